/*
 * Shows a three-column grid of monuments read from a per-language JSON file, lets the user narrow
 * it by a name search typed into the host activity's search box and by district or day spinners,
 * and sends each tap either to a review prompt or to the monument's detail screen. Loading puts
 * the same monument objects, sorted by their order value, into two lists: mList, which the adapter
 * shows, and mListBackup, the untouched full set. A spinner choice writes its result into both
 * mList and mFilteredBackup and sets isFiltered. The name search rebuilds mList from whichever of
 * those two bases is active. Each list change from a spinner or the search box is followed by a
 * new adapter over mList, and the watcher placed on the activity's search box is removed again in
 * onDestroyView.
 */
package com.selnera.ejemplo.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnera.ejemplo.Adapters.MonumentsAdapter;
import com.selnera.ejemplo.DailyItineraries;
import com.selnera.ejemplo.Decorators.SpacesItemDecoration;
import com.selnera.ejemplo.District;
import com.selnera.ejemplo.MainActivity;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.MonumentActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every adapter built here gets this fragment through setListener, so taps on a cell arrive in
 * clickInMonument.
 */
public class MonumentsFragment extends Fragment implements MonumentsAdapter.OnClickInMonument {

    // Instancias
    private RecyclerView recycler;
    /**
     * Grid manager with three columns, created in loadMonuments.
     */
    private RecyclerView.LayoutManager lManager;
    /**
     * A new instance, always over mList, replaces this one whenever the shown list changes; that
     * replacement is how the grid refreshes.
     */
    private MonumentsAdapter adapter;
    private MainActivity mActivity;
    /**
     * The list the adapter displays; filters clear and refill it in place instead of assigning a
     * new list, so the next adapter built over it sees the current contents.
     */
    List<Monument> mList;
    /**
     * Full sorted set of unblocked monuments from the JSON; after loading it is only read, as the
     * base for the unfiltered view and for searching while no spinner filter is active.
     */
    List<Monument> mListBackup;
    /**
     * Monuments chosen by the last district or day selection only, emptied when "none" is picked;
     * it is the search base while isFiltered is true.
     */
    List<Monument> mFilteredBackup;
    /**
     * Each entry holds, for one day, arrays of indexes into mDistrictsList, read by the day
     * spinner's listener.
     */
    List<DailyItineraries> mDailyList;
    /**
     * Districts in the order read from JSON; district spinner positions and the indexes stored in
     * day entries both point into this list.
     */
    List<District> mDistrictsList;
    Spinner spinnerDistricts, spinnerDaily;
    /**
     * Backdrop shown together with the filter panel; tapping it closes the panel.
     */
    RelativeLayout mFilterBackground;
    LinearLayout mFilterLayout;
    /**
     * True while a district or day selection restricts the list; decides whether filter searches
     * mFilteredBackup or mListBackup.
     */
    Boolean isFiltered = false;
    /**
     * Kept so onDestroyView can detach this exact watcher from the activity's search input; stays
     * null if initSearch returned early.
     */
    private TextWatcher mSearchWatcher;

    /**
     * The host is cast to MainActivity, so attaching this fragment to any other activity throws
     * ClassCastException; the search input, clear button and filter button are all reached through
     * this reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    /**
     * The list state is built before the grid: loadJson fills both lists, both are sorted, the
     * search watcher is registered, and only then is the adapter created over the sorted mList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_monuments, container, false);

        // Inicializacion de las vistas correspondientes
        mFilterLayout = rootView.findViewById(R.id.search_filter_layout);
        mFilterBackground = rootView.findViewById(R.id.search_filter_background);

        // Creamos los objetos para la carga de los monumentos
        mList = new ArrayList<>();
        mListBackup = new ArrayList<>();
        mFilteredBackup = new ArrayList<>();
        // Lanzamos la carga del Json
        loadJson(getActivity());

        // Ordenando la lista de monumentos
        Collections.sort(mList, new Comparator<Monument>() {
            @Override
            public int compare(Monument monument, Monument nextMonument) {
                return Integer.compare(monument.getOrder(), nextMonument.getOrder());
            }
        });
        // The backup is a separate list and needs its own sort; without it, clearing a search
        // would bring back JSON order instead of the sorted order.
        Collections.sort(mListBackup, new Comparator<Monument>() {
            @Override
            public int compare(Monument monument, Monument nextMonument) {
                return Integer.compare(monument.getOrder(), nextMonument.getOrder());
            }
        });

        // The watcher touches recycler only when the text changes, and by then loadMonuments below
        // has set it.
        initSearch();
        // Cargamos el listado de monumentos en el recyclerView
        loadMonuments(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // El buscador es de MainActivity: sin esto el fragment sustituido sigue filtrando sin actividad
        if (mSearchWatcher != null) {
            mActivity.getmSearchInput().removeTextChangedListener(mSearchWatcher);
        }
    }

    /**
     * Metodo para la lectura del json con los monumentos
     */
    private void loadJson(Context context) {
        // Reads the file named from the app name, "_obras_" and the stored app language, adding
        // each unblocked monument to both mList and mListBackup as the same object. A
        // JSONException, including one from the asset fallback, is only printed, and whatever was
        // added before it stays.
        String jsonString;

        try {
            PrefManager prefManager = new PrefManager(context);
            JSONObject jsonRootObject;
            try {
                // Any exception while reading or parsing the downloaded copy, not only
                // JSONException, sends control to the bundled asset of the same name.
                jsonRootObject = new JSONObject(
                    GeneralUtils.loadJSONFromDownloaded(getActivity(),
                        getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
            }catch (Exception e){
                jsonRootObject = new JSONObject(
                    GeneralUtils.loadJSONFromAsset(getActivity(),
                        getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
            }

            Iterator<String> iter = jsonRootObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Only object-valued entries become monuments; the entry under key "9999" and
                // plain values such as strings or numbers are skipped.
                if (jsonRootObject.get(key) instanceof JSONObject && !key.equals("9999")) {
                    // getString on an object value returns its JSON text, which Gson then maps
                    // onto Monument.
                    jsonString = jsonRootObject.getString(key);
                    Monument monument = new Gson().fromJson(jsonString, Monument.class);
                    monument.setImage(getActivity());
                    // Save non blocked monuments
                    if(!monument.isBlocked()){
                        mList.add(monument);
                        mListBackup.add(monument);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo para la lectura en el recyclerView de todos los monumentos
     */
    private void loadMonuments(View rootView) {
        // Define y obtiene el recyclerView
        recycler = rootView.findViewById(R.id.recyclerview);
        // Agregamos un espacio entre celdas
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_cards_search);
        // The decoration adds spacing taken from a dimension resource between the cells.
        recycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Utilizaremos un grid layout manager
        lManager = new GridLayoutManager(getActivity(), 3);
        recycler.setLayoutManager(lManager);
        // Es necesario indicarle el adaptador que tendra
        adapter = new MonumentsAdapter(getActivity().getApplicationContext(), mList, 0);
        adapter.setListener(this);
        // Agrega el adaptador definido
        recycler.setAdapter(adapter);
    }

    /**
     * Method to load in List the Districts object
     */
    private void loadDistrictsJson(){
        // Fills mDistrictsList from the districts asset, under "districts" and then under the key
        // given by the language string resource, skipping entries that are not objects. A new list
        // is started on each call, so a parse failure leaves it empty or partly filled instead of
        // holding an earlier load.
        mDistrictsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(GeneralUtils.loadEncryptedJsonFromAssets(getActivity(), "districtsEncrypted"));
            jsonObject = jsonObject.getJSONObject("districts");
            jsonObject = jsonObject.getJSONObject(getResources().getString(R.string.language));
            String key;
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                if (jsonObject.get(key) instanceof JSONObject){
                    String districtString = jsonObject.getString(key);
                    District district = new Gson().fromJson(districtString, District.class);
                    district.setImage(getActivity());
                    mDistrictsList.add(district);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodoa para el control de la barra de busqueda
     */
    private void initSearch() {
        // Without both the search input and the clear button, no watcher is attached and
        // mSearchWatcher stays null.
        if (mActivity.getmSearchInput() == null || mActivity.getmClearInput() == null) {
            return;
        }
        // The assignment inside the call keeps the watcher so onDestroyView can remove the same
        // instance.
        mActivity.getmSearchInput().addTextChangedListener(mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change: it shows the clear button only while there is text,
                // rebuilds mList through filter, then swaps in a new adapter, so each keystroke
                // produces a fresh grid.
                if (s.length() > 0) {
                    mActivity.getmClearInput().setVisibility(View.VISIBLE);
                } else {
                    mActivity.getmClearInput().setVisibility(View.GONE);
                }
                // Call to filterMonuments
                filter(String.valueOf(s));
                // Call to refresh adapter
                adapter = new MonumentsAdapter(getActivity(), mList, 0);
                adapter.setListener(MonumentsFragment.this);
                recycler.setAdapter(adapter);
            }

            // Logs the whole current text after every change, so typing a five-letter word records
            // five entries, each holding the text typed so far.
            @Override
            public void afterTextChanged(Editable s) {
                // Saving for analytics
                SpyUtils.saveActionSpy(getActivity(), "Search for " + s.toString(), "");
            }
        });
        mActivity.getmClearInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged with length zero, which hides this button
                // and restores the base list through filter.
                mActivity.getmSearchInput().setText("");
            }
        });
    }

    /**
     * Method to init the district and day filters and their open/close controls
     * @param rootView
     */
    private void initItinerariesFilter(View rootView) {
        // Getting spinners
        initSpinnerDistricts(rootView);
        // The district spinner is filled from mDistrictsList, so that list has to be loaded before
        // this runs; both spinners must exist before the listeners below, because closing the
        // panel resets their selections.
        initSpinnerDaily(rootView);
        // Setting onClickListeners in the Views
        mActivity.getmFilterInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel. Closing it moves both spinners back to their hint, which
                // their listeners ignore, so the shown list and isFiltered stay as they were.
                if (mFilterLayout.getVisibility() == View.VISIBLE) {
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterBackground.setVisibility(View.GONE);
                    spinnerDistricts.setSelection(spinnerDistricts.getAdapter().getCount());
                    spinnerDaily.setSelection(spinnerDaily.getAdapter().getCount());
                } else {
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mFilterBackground.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the backdrop closes the panel the same way as the close path of the filter
        // button.
        mFilterBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterLayout.setVisibility(View.GONE);
                mFilterBackground.setVisibility(View.GONE);
                spinnerDistricts.setSelection(spinnerDistricts.getAdapter().getCount());
                spinnerDaily.setSelection(spinnerDaily.getAdapter().getCount());
            }
        });
    }

    /**
     * Method to init the spinner with the districts
     * @param rootView
     */
    private void initSpinnerDistricts(View rootView) {
        // The adapter's last item is a hint, after the district names and then "none". getCount
        // reports one less than the items held, which hides the hint from the dropdown and makes
        // getCount() the hint's index. With three districts, names sit at 0 to 2, "none" at 3 and
        // the hint at 4; getCount is 4, and setSelection(4) shows the hint.
        spinnerDistricts = rootView.findViewById(R.id.search_spinner_districts);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // When the closed spinner sits on the hint position, its text is cleared and the
                // hint string is shown as a TextView hint instead.
                if (position == getCount()) {
                    ((TextView)view.findViewById(android.R.id.text1)).setText("");
                    ((TextView)view.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return view;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (District district : mDistrictsList) {
            spinnerArrayAdapter.add(district.getName());
        }
        spinnerArrayAdapter.add(getString(R.string.search_filter_none));
        spinnerArrayAdapter.add(getString(R.string.search_filter_district_hint));
        spinnerDistricts.setAdapter(spinnerArrayAdapter);
        spinnerDistricts.setSelection(spinnerArrayAdapter.getCount()); //display hint
        spinnerDistricts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the hint, which also happens on every programmatic reset to it, does
                // nothing; this keeps the resets below from changing the list.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.search_filter_district_hint))) {
                    // DO nothing
                }else if (position < spinnerDistricts.getAdapter().getCount() - 1) {
                    // Filter monuments in the district
                    List<Monument> filteredObras = new ArrayList<>();
                    // A position maps straight to mDistrictsList because the names were added in
                    // that order; each nuid is loaded through GeneralUtils.loadMonument, not
                    // looked up in mListBackup.
                    for (int nuid : mDistrictsList.get(position).getMonuments()) {
                        // Adding the monument in the filter list
                        filteredObras.add(GeneralUtils.loadMonument(getActivity(), nuid));
                    }
                    mList.clear();
                    mList.addAll(filteredObras);
                    // solo el filtro elegido: no se suma al anterior
                    mFilteredBackup.clear();
                    mFilteredBackup.addAll(filteredObras);
                    // Call to adapter
                    adapter = new MonumentsAdapter(getActivity().getApplicationContext(), mList, 0);
                    adapter.setListener(MonumentsFragment.this);
                    // Agrega el adaptador definido
                    recycler.setAdapter(adapter);
                    // Update filter state
                    isFiltered = true;
                    // Closing the filter
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterBackground.setVisibility(View.GONE);
                    // Reset filters
                    spinnerDistricts.setSelection(position);
                    // Putting the day spinner back on its hint ends any day selection without
                    // filtering again, since that listener ignores the hint.
                    spinnerDaily.setSelection(spinnerDaily.getAdapter().getCount());
                } else {
                    // Restoring all itineraries
                    mList.clear();
                    mList.addAll(mListBackup);
                    mFilteredBackup.clear();
                    // With the flag cleared, later searches start from mListBackup again.
                    isFiltered = false;
                    // Call to set adapter again
                    adapter = new MonumentsAdapter(getActivity().getApplicationContext(), mList, 0);
                    adapter.setListener(MonumentsFragment.this);
                    recycler.setAdapter(adapter);
                    // Closing the filter
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterBackground.setVisibility(View.GONE);
                    // Reset filters
                    spinnerDistricts.setSelection(spinnerDistricts.getAdapter().getCount());
                    spinnerDaily.setSelection(spinnerDaily.getAdapter().getCount());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Method to init the spinner with the days of itineraries
     * @param rootView
     */
    private void initSpinnerDaily(View rootView) {
        // Uses the same hint scheme as the district spinner, holding only "none" and the hint;
        // getCount is then 1 and position 0 is "none".
        spinnerDaily = rootView.findViewById(R.id.search_spinner_days);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView)view.findViewById(android.R.id.text1)).setText("");
                    ((TextView)view.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return view;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter.add(getString(R.string.search_filter_none));
        spinnerArrayAdapter.add(getString(R.string.search_filter_days_hint));
        spinnerDaily.setAdapter(spinnerArrayAdapter);
        spinnerDaily.setSelection(spinnerArrayAdapter.getCount()); //display hint
        spinnerDaily.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint selection, including the resets made by the district listener, leaves
                // the list unchanged.
                if (parent.getItemAtPosition(position).toString().equals(getString(R.string.search_filter_days_hint))) {
                    // DO nothing
                } else if (position < spinnerDaily.getAdapter().getCount() - 1) {
                    // Filter monuments in itineraries
                    List<Monument> filteredObras = new ArrayList<>();
                    // Each index in a day's arrays selects a district in mDistrictsList, and all
                    // of that district's monuments are loaded in turn, so a district listed twice
                    // contributes its monuments twice.
                    for (int[] districtsArray : mDailyList.get(position).getDistricts()) {
                        for (int district : districtsArray) {
                            for (int nuid : mDistrictsList.get(district).getMonuments()) {
                                // Adding the monument in the filter list
                                filteredObras.add(GeneralUtils.loadMonument(getActivity(), nuid));
                            }
                        }
                    }
                    mList.clear();
                    mList.addAll(filteredObras);
                    // solo el filtro elegido: no se suma al anterior
                    mFilteredBackup.clear();
                    mFilteredBackup.addAll(filteredObras);
                    // Call to adapter
                    adapter = new MonumentsAdapter(getActivity().getApplicationContext(), mList, 0);
                    adapter.setListener(MonumentsFragment.this);
                    // Agrega el adaptador definido
                    recycler.setAdapter(adapter);
                    // Update filter state
                    isFiltered = true;
                    // Closing the filter
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterBackground.setVisibility(View.GONE);
                    // Reset filters
                    spinnerDistricts.setSelection(spinnerDistricts.getAdapter().getCount());
                    spinnerDaily.setSelection(position);
                } else {
                    // Restoring all itineraries
                    mList.clear();
                    mList.addAll(mListBackup);
                    mFilteredBackup.clear();
                    isFiltered = false;
                    // Call to set adapter again
                    adapter = new MonumentsAdapter(getActivity().getApplicationContext(), mList, 0);
                    adapter.setListener(MonumentsFragment.this);
                    recycler.setAdapter(adapter);
                    // Closing the filter
                    mFilterLayout.setVisibility(View.GONE);
                    mFilterBackground.setVisibility(View.GONE);
                    // Reset filters
                    spinnerDistricts.setSelection(spinnerDistricts.getAdapter().getCount());
                    spinnerDaily.setSelection(spinnerDaily.getAdapter().getCount());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Filters the shown monuments by name, starting from the active filter or the full list
     * @param text
     */
    public void filter(String text) {
        // Rebuilds mList from a base list: mFilteredBackup while a spinner filter is active,
        // otherwise mListBackup. Empty text restores the whole base; any other text keeps, in base
        // order, the monuments whose lower-cased name contains the lower-cased text, so "TOR"
        // becomes "tor" and matches "Torre Norte". The adapter is left alone, so callers rebuild
        // it.
        if (text.isEmpty()) {
            if (isFiltered) {
                mList.clear();
                mList.addAll(mFilteredBackup);
            } else {
                mList.clear();
                mList.addAll(mListBackup);
            }
        } else {
            List<Monument> result = new ArrayList<>();
            text = text.toLowerCase();
            if (isFiltered) {
                for (Monument item : mFilteredBackup) {
                    if (item.getName().toLowerCase().contains(text)) {
                        result.add(item);
                    }
                }
                mList.clear();
                mList.addAll(result);
            } else {
                for (Monument item : mListBackup) {
                    if (item.getName().toLowerCase().contains(text)) {
                        result.add(item);
                    }
                }
                mList.clear();
                mList.addAll(result);
            }
        }
    }

    /**
     * Chooses between two review prompts and opening the monument. The first prompt needs
     * review-to-unlock active for the app language, no purchase flag, the promo still locked, and
     * either the opened count or the played count equal to its limit. The second needs the promo
     * unlocked and the opened count at its limit. Every other case starts MonumentActivity.
     */
    @Override
    public void clickInMonument(Monument monument) {

        PrefManager prefManager = new PrefManager(getActivity());
        if (getFreeTourByReview(prefManager) && !isBuyer(prefManager) && !prefManager.isPromoUnlocked()
                && (prefManager.getMonumentsOpen().size() == prefManager.getMonumentsToSee() || prefManager.getMonumentsPlay().size() == prefManager.getMonumentsToPlay())) {
            // Reset monument quantity
            if (prefManager.getMonumentsOpen().size() == prefManager.getMonumentsToSee()) {
                prefManager.setMonumentsOpen(String.valueOf(new Random().nextInt(9000) + 1000));
            }
            // Reset audio quantity
            if (prefManager.getMonumentsPlay().size() == prefManager.getMonumentsToPlay()) {
                prefManager.setMonumentsListen(String.valueOf(new Random().nextInt(9000) + 1000));
            }
            askReviewForItinerary(prefManager);
        } else if (prefManager.isPromoUnlocked() && prefManager.getMonumentsOpen().size() == prefManager.getMonumentsToSee()) {
            // Reset quantity of monumentos
            prefManager.setMonumentsOpen(String.valueOf(new Random().nextInt(9000) + 1000));
            // Once the promo is unlocked the first prompt can no longer appear, so this is the
            // only prompt left when the opened limit is reached.
            askReviewForFreeUse(prefManager);
        } else {
            // Launch the new activity
            Intent intent = new Intent(getActivity(), MonumentActivity.class);
            // Enviamos el objeto monumento a la activity
            Bundle b = new Bundle();
            // The monument travels as a Serializable extra under "MONUMENT", with
            // "bottom_position" set to 2.
            b.putSerializable("MONUMENT", monument);
            intent.putExtras(b);
            intent.putExtra("bottom_position", 2);
            // Collecting analytics data
            Bundle bundle = new Bundle();
            GeneralUtils.addUserInfo(getActivity(), bundle);
            // The id is logged twice, as a string under "nuid" and as an int under "monumentId",
            // next to the name and the user info that GeneralUtils adds.
            bundle.putString("nuid", String.valueOf(monument.getNuid()));
            bundle.putString("monumentName", monument.getName());
            bundle.putInt("monumentId", monument.getNuid());
            FirebaseUtils.logEventAnalytics(getActivity(), "click_in_monument", bundle);
            // The analytics event is logged before the activity starts.
            startActivity(intent);
        }
    }

    /**
     * True when review-to-unlock is switched on for the stored app language.
     */
    private boolean getFreeTourByReview(PrefManager prefManager) {
        return prefManager.isReviewtounlockActive(prefManager.getAppLanguage());
    }

    /**
     * Method to ask for review
     *
     * @param prefManager
     */
    private void askReviewForItinerary(PrefManager prefManager) {
        // Logs "ask_review_3" and shows a full-screen translucent dialog whose message depends on
        // the only_audio_app flag. Back, the continue button or a tap on lnDialog dismisses it.
        Bundle bundle = new Bundle();
        GeneralUtils.addUserInfo(getActivity(), bundle);
        FirebaseUtils.logEventAnalytics(getActivity(), "ask_review_3", bundle);
        final Dialog emailDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout lnPopup = emailDialog.findViewById(R.id.lnDialog);
        Button btnIgnore = emailDialog.findViewById(R.id.btnContinue);
        Button btnOk = emailDialog.findViewById(R.id.btnStartNewTour);
        TextView txtPreference = emailDialog.findViewById(R.id.txtPreference);
        if (getResources().getBoolean(R.bool.only_audio_app)) {
            txtPreference.setText(R.string.reward_by_review_audioguide);
        } else {
            txtPreference.setText(R.string.reward_by_review_itineraries);
        }
        btnIgnore.setText(R.string.reward_by_review_continue);
        btnOk.setText(R.string.reward_by_review_rate);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One app name value maps to a fixed store package; in every other case the
                // running app's own package is used.
                String packageName;
                if (getString(R.string.appName).equals("paris")) {
                    packageName = "com.selnera.app";
                } else {
                    packageName = getActivity().getPackageName();
                }
                try {
                    Bundle bundle = new Bundle();
                    GeneralUtils.addUserInfo(getActivity(), bundle);
                    FirebaseUtils.logEventAnalytics(getActivity(), "user_rate_3", bundle);
                    // If no app handles market URIs, startActivity throws before the dismiss and
                    // unlock lines run, and the catch opens the web store page instead; the dialog
                    // then stays open and nothing is unlocked.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
                    emailDialog.dismiss();
                    // Unlock app
                    prefManager.setPromoUnlocked(true);
                    prefManager.setAudioGuidePurchase(true);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });

        lnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });
        emailDialog.show();
    }

    /**
     * Shows the same dialog as askReviewForItinerary with the free-use texts and the
     * "ask_review_4" and "user_rate_4" events; rating from here sets no unlock flags.
     */
    private void askReviewForFreeUse(PrefManager prefManager) {
        Bundle bundle = new Bundle();
        GeneralUtils.addUserInfo(getActivity(), bundle);
        FirebaseUtils.logEventAnalytics(getActivity(), "ask_review_4", bundle);

        final Dialog emailDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout lnPopup = emailDialog.findViewById(R.id.lnDialog);
        Button btnIgnore = emailDialog.findViewById(R.id.btnContinue);
        Button btnOk = emailDialog.findViewById(R.id.btnStartNewTour);
        TextView txtPreference = emailDialog.findViewById(R.id.txtPreference);
        txtPreference.setText(R.string.review_by_free);
        btnIgnore.setText(R.string.review_by_free_continue);
        btnOk.setText(R.string.review_by_free_rate);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName;
                if (getString(R.string.appName).equals("paris")) {
                    packageName = "com.selnera.app";
                } else {
                    packageName = getActivity().getPackageName();
                }
                try {
                    Bundle bundle = new Bundle();
                    GeneralUtils.addUserInfo(getActivity(), bundle);
                    FirebaseUtils.logEventAnalytics(getActivity(), "user_rate_4", bundle);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
                    emailDialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });

        lnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });
        emailDialog.show();
    }

    /**
     * True if any of sixteen itinerary purchase flags or sixteen audioguide itinerary purchase
     * flags is set; the || chain stops at the first true flag.
     */
    private boolean isBuyer(PrefManager mPrefs){
       //Method to check if the user is buyer
        return mPrefs.getFirstItineraryPurchase() ||
                   mPrefs.getSecondItineraryPurchase() ||
                   mPrefs.getThirdItineraryPurchase() ||
                   mPrefs.getFourthItineraryPurchase() ||
                   mPrefs.getFifthItineraryPurchase() ||
                   mPrefs.getSixthItineraryPurchase() ||
                   mPrefs.getSeventhItineraryPurchase() ||
                   mPrefs.getEIghthItineraryPurchase() ||
                   mPrefs.getNinethItineraryPurchase() ||
                   mPrefs.getTenthItineraryPurchase() ||
                   mPrefs.getEleventhItineraryPurchase() ||
                   mPrefs.getTwelfthItineraryPurchase() ||
                   mPrefs.getThirteenthItineraryPurchase() ||
                   mPrefs.getFourteenthItineraryPurchase() ||
                   mPrefs.getFiveteenthItineraryPurchase() ||
                   mPrefs.getSixteenthItineraryPurchase() ||
                   mPrefs.getAudioGuideItinerary1Purchase() ||
                   mPrefs.getAudioGuideItinerary2Purchase() ||
                   mPrefs.getAudioGuideItinerary3Purchase() ||
                   mPrefs.getAudioGuideItinerary4Purchase() ||
                   mPrefs.getAudioGuideItinerary5Purchase() ||
                   mPrefs.getAudioGuideItinerary6Purchase() ||
                   mPrefs.getAudioGuideItinerary7Purchase() ||
                   mPrefs.getAudioGuideItinerary8Purchase() ||
                   mPrefs.getAudioGuideItinerary9Purchase() ||
                   mPrefs.getAudioGuideItinerary10Purchase() ||
                   mPrefs.getAudioGuideItinerary11Purchase() ||
                   mPrefs.getAudioGuideItinerary12Purchase() ||
                   mPrefs.getAudioGuideItinerary13Purchase() ||
                   mPrefs.getAudioGuideItinerary14Purchase() ||
                   mPrefs.getAudioGuideItinerary15Purchase() ||
                   mPrefs.getAudioGuideItinerary16Purchase();
    }

}
