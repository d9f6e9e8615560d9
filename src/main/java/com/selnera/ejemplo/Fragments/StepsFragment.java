/*
 * Renders one page of a step carousel: each instance receives the whole step list as a JSON string
 * plus its own index, picks its step object, and fills the text, image and navigation controls
 * from it. The "next_monument" value of the last step decides the page mode: a target monument to
 * explore, or, when it is missing (-1), the end-of-route controls. Button taps lead to a monument
 * detail screen, the main screen with a highlighted monument, the itinerary list, or a fullscreen
 * dialog that offers to continue or to open a ticket page in the browser. Monument names and ids
 * come from JSON files keyed by app name and stored language, read from downloaded storage first
 * and from bundled assets second. Images are drawable resources looked up by name, with fallbacks.
 * onCreateView relies on the arguments that onCreate parsed, so instances should come from
 * newInstance.
 */
package com.selnera.ejemplo.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.selnera.ejemplo.CarrouselActivity;
import com.selnera.ejemplo.GeneralInfoActivity;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.MainActivity;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.MonumentActivity;
import com.selnera.ejemplo.MyLinearLayout;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsFragment extends Fragment {


    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_POS = "position";
    private static final String ARG_SCALE = "scale";
    private static final String ARG_PERCENT = "percent";
    private static final String ARG_STEPS_ARRAYS = "steps_arrays";

    /**
     * nextMonument holds the "next_monument" of the last step, or -1 when that value can't be
     * read; it chooses between the explore layout and the end-of-route layout.
     */
    private int mPosition,nextMonument ;
    private float mScale;
    private int mPercentage;
    private JSONArray mJarray;
    private JSONObject stepInfo;
    private static JSONArray stepsArrays;
    private static JSONArray stepsNextArrays;
    private RelativeLayout mRelativeExploreTo;
    private TextView mTextContent;
    private ImageView mImageCarrousel, mImageNextMonument;
    private ImageView mButtonInfo, mButtonExplore, mButtonContinue;
    private LinearLayout mContainerDots;
    private ImageView mImgLeftCarrousel, mImgRightCarrousel;
    private boolean initTutorial;
    /**
     * Held in a field so the backdrop click listener inside drawDialog can dismiss the same dialog
     * it belongs to.
     */
    private Dialog mChooserDialog;

    /**
     * Only stepsArray goes into the arguments, as its JSON string, because a Bundle can't hold a
     * JSONArray directly.
     */
    public static Fragment newInstance(int position, float scale, int percent, JSONArray stepsArray, JSONArray nextStepArray ) {
        Fragment fragment = new StepsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POS, position);
        b.putFloat(ARG_SCALE, scale);
        b.putInt(ARG_PERCENT, percent);
        b.putString(ARG_STEPS_ARRAYS, stepsArray.toString());
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POS);
            mScale = getArguments().getFloat(ARG_SCALE);
            mPercentage = getArguments().getInt(ARG_PERCENT);
            // If parsing fails, the exception is only printed and mJarray keeps its current value,
            // which is null on a fresh instance.
            try {
                mJarray = new JSONArray(getArguments().getString(ARG_STEPS_ARRAYS));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout linearLayout;
        // With no parent container there is nowhere to attach the page, so no view is created.
        if (container == null) {
            return null;
        }
        linearLayout = (LinearLayout) inflater.inflate(R.layout.mf, container, false);

        final MyLinearLayout root = (MyLinearLayout) linearLayout.findViewById(R.id.root);
        // Applies the scale passed through newInstance to the page root.
        root.setScaleBoth(mScale);
        try {
            // An out-of-range index is swallowed here, and stepInfo keeps whatever it held before.
            stepInfo = (JSONObject) mJarray.get(mPosition);
        } catch (JSONException e) {
        }
        // -1 marks "no next monument" and stays in place when the last step has no readable
        // next_monument.
        nextMonument = -1;

        try {
            // Reads the last element rather than the current step, so every page built from the
            // same array shows the same target monument.
            nextMonument = (int) ((JSONObject)mJarray.get( mJarray.length() - 1)).get("next_monument");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mImageNextMonument = linearLayout.findViewById(R.id.image_carrousel_next_monument);
        mTextContent = linearLayout.findViewById(R.id.text_carrousel);
        mImageCarrousel = linearLayout.findViewById(R.id.image_carrousel);
        mButtonInfo = linearLayout.findViewById(R.id.button_info);
        mButtonExplore = linearLayout.findViewById(R.id.button_explore);
        mButtonContinue = linearLayout.findViewById(R.id.button_continue);
        mRelativeExploreTo = linearLayout.findViewById(R.id.rlExploreTo);
        mContainerDots = linearLayout.findViewById(R.id.lyDotsContainer);
        mImgLeftCarrousel = linearLayout.findViewById(R.id.imgLeftCarrousel);
        mImgRightCarrousel = linearLayout.findViewById(R.id.imgRightCarrousel);
        // Position 0 is the first page, and it has nothing to its left, so the left arrow is
        // removed.
        if ((mPosition + 1) == 1) {
            mImgLeftCarrousel.setVisibility(View.GONE);
        }

        ((TextView)linearLayout.findViewById(R.id.text_title)).setText(getResources().getString(R.string.carrousel_exploring_title) + getMonumentName(nextMonument));


        try {

            // Loads the next monument picture at the parent's current size, with disk and memory
            // caching off, so each load decodes the drawable again.
            GlideApp.with(getActivity().getApplicationContext())
                    .load(getMonumentImage(getActivity().getApplicationContext(), nextMonument))
                    .centerCrop()
                    .override(((RelativeLayout)mImageNextMonument.getParent()).getWidth(), ((RelativeLayout)mImageNextMonument.getParent()).getHeight())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mImageNextMonument);

            int imgId = (Integer) stepInfo.get("step_image_id");
            // Any missing key from here on jumps to the catch at the end, which skips the rest of
            // this block.
            String text = (String) stepInfo.get("step_text");
            mTextContent.setText(text);

            // Explore passes the last saved tour step and this step's next_monument, as text, to
            // timeToExplore, and logs the action.
            mButtonExplore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefManager prefManager = new PrefManager(getContext());
                    try {
                        timeToExplore(prefManager.getLastTourStep(), String.valueOf(stepInfo.get("next_monument")));
                        SpyUtils.saveActionSpy(getContext(), "Reached next monument: " + stepInfo.get("next_monument"), "");
                    } catch (JSONException e) {
                    }
                }
            });

            // Info opens the detail screen for this step's own next_monument.
            mButtonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        infoFromPiece((Integer) stepInfo.get("next_monument"));
                    } catch (JSONException e) {
                    }
                }
            });

            // With a next monument, Continue opens its details. Otherwise it ends the route: the
            // tutorial dialog when "is_final_tutorial" is true, and endStep when it is false or
            // absent, because a missing key throws into the catch that also calls endStep.
            mButtonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (nextMonument != -1){
                       try {
                           infoFromPiece((Integer) stepInfo.get("next_monument"));
                       } catch (JSONException e) {
                       }
                   }else{
                       try {
                           if ((boolean) stepInfo.get("is_final_tutorial"))
                               endStepTutorial();
                           else
                               endStep();
                       } catch (JSONException e) {
                           endStep();
                       }

                   }
                }
            });

            // All three buttons start hidden, whatever the value of is_final_gallery; only the
            // end-of-route branch below can show Continue again.
            mButtonExplore.setVisibility(View.GONE);
            if ((Boolean)stepInfo.get("is_final_gallery")) {
                mButtonInfo.setVisibility(View.GONE);
                mButtonContinue.setVisibility(View.GONE);
            }
            else {
                mButtonInfo.setVisibility(View.GONE);
                mButtonContinue.setVisibility(View.GONE);
            }

            // Example: when nextMonument is -1 and is_final_gallery is true, the explore area
            // turns invisible but keeps its space, Continue appears and the right arrow is
            // removed. When nextMonument is 5, the explore area is shown and the buttons stay
            // hidden.
            if(nextMonument == -1){
                mRelativeExploreTo.setVisibility(View.INVISIBLE);
                if ((Boolean)stepInfo.get("is_final_gallery")) {
                    mButtonContinue.setVisibility(View.VISIBLE);
                    mImgRightCarrousel.setVisibility(View.GONE);
                } else {
                    mButtonContinue.setVisibility(View.GONE);
                }
                mButtonInfo.setVisibility(View.GONE);
            }else{
                mRelativeExploreTo.setVisibility(View.VISIBLE);
            }

            // Step picture: step_image_id is resolved by getImageID, which falls back to image 0
            // when the named drawable is missing.
            GlideApp.with(getActivity().getApplicationContext())
                    .load(getImageID(getActivity().getApplicationContext(), (Integer) stepInfo.get("step_image_id")))
                    .override(((LinearLayout) mImageCarrousel.getParent()).getWidth(), ((LinearLayout) mImageCarrousel.getParent()).getHeight())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mImageCarrousel);
        } catch (JSONException e) {
            // Reached when a step key is missing or has the wrong JSON type: the three buttons are
            // hidden, and views that were already filled keep their content.
            mButtonExplore.setVisibility(View.GONE);
            mButtonInfo.setVisibility(View.GONE);
            mButtonContinue.setVisibility(View.GONE);
        }

        PrefManager prefManager = new PrefManager(getContext());

        // Tags the page with its index, e.g. "myview2" for position 2, so the view can be found by
        // tag.
        linearLayout.setTag("myview" + mPosition);

        return linearLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a detector in which a right-to-left fling of more than 100 px at more than 100 px/s
     * opens the next monument's details. onDown returns true so the detector keeps receiving the
     * rest of each gesture.
     */
    private void initGestureDetector(View v) {
        final GestureDetector gd = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // Flings that drift more than 250 px vertically are not handled as horizontal
                    // swipes.
                    if (Math.abs(e1.getY() - e2.getY()) > 250)
                        return false;
                    // right to left swipe
                    if (e1.getX() - e2.getX() > 100
                            && Math.abs(velocityX) > 100) {
                        try {
                            infoFromPiece((Integer) stepInfo.get("next_monument"));
                        } catch (JSONException e) {
                        }
                    } else if (e2.getX() - e1.getX() > 100) {
                        //gestionar el slide to right
                        if (Math.abs(velocityX) > 100) {

                        }
                    }
                } catch (Exception e) {
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }



    /**
     * Resets the saved step to 0, marks the itinerary finished and returns to the itinerary
     * screen; CLEAR_TOP removes any activities stacked above an existing instance of it.
     */
    private void endStep() {
        PrefManager prefManager = new PrefManager(getActivity().getApplicationContext());
        prefManager.setLastTourStep(0);
        Intent intent = new Intent(getActivity().getApplicationContext(), ItineraryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The reset happens before this log call, so the logged step is always 0.
        SpyUtils.saveActionSpy(getContext(), "End itinerary, welcome back itinerary list " + prefManager.getLastTourStep(), "");
        prefManager.setItineraryFinish(true);
        startActivity(intent);
    }

    private void endStepTutorial() {
       drawDialog();
    }

    /**
     * Fullscreen translucent chooser. A tap on the backdrop layout dismisses it, and because it is
     * cancelable, back also closes it.
     */
    private void drawDialog(){
        mChooserDialog = new Dialog(getContext(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Removes the title for the Alert Dialog
        mChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mChooserDialog.setCancelable(true);
        mChooserDialog.setContentView(R.layout.fragment_dialog);
        LinearLayout linearLayout = (LinearLayout)  mChooserDialog.findViewById(R.id.lnDialog);
        Button buttonContinue  = (Button)  mChooserDialog.findViewById(R.id.btnContinue);
        Button buttonBuyTicket = (Button)  mChooserDialog.findViewById(R.id.btnStartNewTour);
        TextView textViewQuestion = (TextView) mChooserDialog.findViewById(R.id.txtPreference);

        buttonContinue.setText(R.string.continue_inapp);
        buttonBuyTicket.setText(R.string.ticket_dialog);
        textViewQuestion.setText(R.string.ask_about_ticket);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChooserDialog.dismiss();
            }
        });

        // Resets the saved step and clears the first-launch flag if set; both branches open the
        // same general info screen with CLEAR_TOP.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefManager prefManager = new PrefManager(getActivity().getApplicationContext());
                prefManager.setLastTourStep(0);
                Intent intent;
                if (prefManager.isFirstTimeLaunch()) {
                    intent = new Intent(getActivity().getApplicationContext(), GeneralInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    prefManager.setFirstTimeLaunch(false);
                } else {
                    intent = new Intent(getActivity().getApplicationContext(), GeneralInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                SpyUtils.saveActionSpy(getContext(), "Click on Continue dialog", "");
                startActivity(intent);

            }

        });

        // Clears the first-launch flag, logs the click and an analytics event, then opens a ticket
        // page in the browser. The page is built from the stored language and the URL-encoded city
        // path.
        buttonBuyTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefManager prefManager = new PrefManager(getContext());
                if (prefManager.isFirstTimeLaunch()) {
                    prefManager.setFirstTimeLaunch(false);
                }

                SpyUtils.saveActionSpy(getContext(), "Click on Buy Tickets dialog", "");
                Bundle bundle = new Bundle();
                GeneralUtils.addUserInfo(getContext(), bundle);
                bundle.putString("url","https://www.tiqets.com/"
                        + prefManager.getAppLanguage() +  "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=example_partner&tq_campaign=android_" + getString(R.string.appName));
                bundle.putString("title", "TICKET EN " + getContext().getPackageName());
                FirebaseUtils.logEventAnalytics(getContext(), "click_in_ticket", new Bundle());
                Uri uri = Uri.parse("https://www.tiqets.com/"
                        + prefManager.getAppLanguage() +  "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=example_partner&tq_campaign=android_" + getString(R.string.appName));

                // When the city path resource is already a full http address, it is used as the
                // base instead, with the same query appended.
                if(getString(R.string.tiqets_city_path).contains("http")){
                    uri = Uri.parse(getString(R.string.tiqets_city_path) + "?partner=example_partner&tq_campaign=android_" + getString(R.string.appName));
                }

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });

        mChooserDialog.show();
    }

    /**
     * Reads "<appName>_uids_<language>.json": the downloaded copy first, and the asset copy if
     * loading the downloaded one throws anything. Returns the int stored under the given key, or 0
     * when the key is absent or the JSON is invalid.
     */
    private int getMonumentId(String defaultUid) {
        try {
            PrefManager prefManager = new PrefManager(getContext());
            String f = getString(R.string.appName)+"_uids" + "_" + prefManager.getAppLanguage() +".json";
            JSONObject obj;
            try {
                 obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getContext(), f));
            }catch (Exception e){
                obj = new JSONObject(GeneralUtils.loadJSONFromAsset(getContext(), f));
            }
            return obj.getInt(defaultUid);
        } catch (JSONException e) {

        }
        return 0;
    }

    /**
     * Saves the step, opens the carousel and finishes the current activity, so the new carousel
     * replaces it instead of stacking on it.
     */
    public void continueStep(int step){
        PrefManager prefManager = new PrefManager(getActivity().getApplicationContext());
        prefManager.setLastTourStep(step);
        Intent i =  new Intent(getActivity().getApplicationContext(), CarrouselActivity.class);
        SpyUtils.saveActionSpy(getContext(), "Next step number " + prefManager.getLastTourStep(), "");
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Stores the monument text and its image for the main screen, then opens it with showMustSee
     * set. An unknown uid maps to id 0 through getMonumentId, and getMonumentImage then falls back
     * to image 1.
     */
    public void timeToExplore(int step, String monument) {

        Intent explore = new Intent(getContext(), MainActivity.class);
        explore.putExtra("showMustSee", true);
        PrefManager prefManager = new PrefManager(getContext());
        prefManager.setMustSeeText(monument);
        prefManager.setMustSeePicture(getMonumentImage(getContext(), getMonumentId(monument)));
        startActivity(explore);
    }

    /**
     * Does nothing when no monument matches the id.
     */
    public void infoFromPiece(int defaultUid) {
        Monument monument = loadMonumentfromId(String.valueOf(defaultUid));
        if (monument !=null)
            startMonumentActivity(monument);
    }

    /**
     * Looks up the drawable "<appName>_<imgId>". Example: for id 7 it tries "<appName>_7", and if
     * that resolves to 0 it uses "<appName>_0". The result is still 0 when the fallback is missing
     * too.
     */
    public int getImageID(Context context, int imgId) {
        String f = getString(R.string.appName)+ "_" + String.valueOf(imgId);

        try {
            int imgResId = context.getResources().getIdentifier(f, "drawable", context.getPackageName());

            if ( context.getResources().getIdentifier(f, "drawable", context.getPackageName()) == 0 ){
                 f = getString(R.string.appName)+ "_" + 0;
                imgResId = context.getResources().getIdentifier(f, "drawable", context.getPackageName());
            }
            return imgResId;
        } catch (Exception e) {
            f = getString(R.string.appName)+ "_" + 0;
            return context.getResources().getIdentifier(f, "drawable", context.getPackageName());
        }

    }

    /**
     * Scans every object entry of "<appName>_obras_<language>.json", skipping key "9999". It
     * parses each entry with Gson and returns the name of the first whose nuid equals the id, or
     * "" when none matches or the JSON fails.
     */
    public String getMonumentName(int defaultUid) {
        try {
            String f = "";
            PrefManager prefManager = new PrefManager(getActivity());
            f = getString(R.string.appName)+ "_obras_" + prefManager.getAppLanguage() + ".json";
            JSONObject obj;
            try {
                 obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getActivity(), f));
            }catch (Exception e){
                obj = new JSONObject(GeneralUtils.loadJSONFromAsset(getActivity(), f));
            }
            Iterator iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (obj.get(key) instanceof JSONObject && !key.equals("9999")) {
                    Gson gson = new Gson();
                    Monument m = gson.fromJson(obj.getString(key), Monument.class);
                    if (m.getNuid() == defaultUid)
                        return m.getName();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resolves "<appName>_obra_<id>" and falls back to id 1. For id -1, "<appName>_obra_-1" yields
     * 0, so "<appName>_obra_1" is used; the result is 0 only when both are missing.
     */
    public int getMonumentImage(Context context, int defaultUid) {
        String f = getString(R.string.appName)+ "_obra_" + String.valueOf(defaultUid);
        int imgResId = context.getResources().getIdentifier(f, "drawable", context.getPackageName());
        if (imgResId == 0) {
            f = getString(R.string.appName)+ "_obra_" + 1;
            imgResId = context.getResources().getIdentifier(f, "drawable", context.getPackageName());
        }
        return imgResId;
    }

    /**
     * Unlike getMonumentName, this matches the JSON key rather than the nuid field. It returns
     * null when no key matches, and sets the image of a found monument from the activity.
     */
    private Monument loadMonumentfromId(String defaultUid) {
        JSONObject obj;
        Iterator iterator;
        Gson gson;
        Monument monument = null;
        try {
            String f = "";
            PrefManager prefManager = new PrefManager(getContext());
            f = getString(R.string.appName)+ "_obras_" + prefManager.getAppLanguage() + ".json";
            try {
                obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getActivity(), f));
            }catch (Exception e){
                obj = new JSONObject(GeneralUtils.loadJSONFromAsset(getActivity(), f));
            }
            iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (obj.get(key) instanceof JSONObject && key.equals(defaultUid)) {
                    gson = new Gson();
                    monument = gson.fromJson(obj.getString(key), Monument.class);
                    monument.setImage(getActivity());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return monument;
    }
    /**
     * Sends the monument as a Serializable under "MONUMENT", together with a "BACKSTACK" value of
     * 2, to the detail screen.
     */
    private void startMonumentActivity(Monument monument) {
        Intent intent = new Intent(getActivity(), MonumentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MONUMENT", monument);
        bundle.putInt("BACKSTACK", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    public View getButtomExplore(){
        return mButtonExplore;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache, since this fragment's images are loaded with memory caching
        // skipped.
        GlideApp.get(getActivity().getApplicationContext()).clearMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears Glide's memory cache again when the fragment leaves its activity.
        GlideApp.get(getActivity().getApplicationContext()).clearMemory();
    }

}
