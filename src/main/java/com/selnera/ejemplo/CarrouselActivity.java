package com.selnera.ejemplo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.selnera.ejemplo.Adapters.ItineraryDrawerAdapter;
import com.selnera.ejemplo.Adapters.MyPagerAdapter;
import com.selnera.ejemplo.SwipeHelper.OnSwipeTouchListener;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarrouselActivity extends AppCompatActivity implements ItineraryDrawerAdapter.OnClickInItem {

    public static final int LOOPS = 1;
    public static int FIRST_PAGE; // Elemento inicial que debe mostrarse del ViewPager
    public static int PAGES; // Número de elementos del ViewPager

    public MyPagerAdapter adapter;

    public ViewPager pager;
    private TabLayout tab;
    private ImageView mButtomExplore;
    private LinearLayout lnGoBack;
    private InterstitialAd mInterstitialAd;

    private ItineraryDrawerAdapter navigationAdapter;
    private RecyclerView recyclerView;
    private List<Monument> dataNav;
    private List<Integer> listUIDS;
    private int lastStep;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private ActionBarDrawerToggle toggle;
    private PrefManager prefManager;
    private JSONObject steps;
    private JSONArray totalSteps;
    private JSONArray totalNextSteps;
    private GsonItinerary currentItinerary;
    private ImageView mImage;
    private ImageView mButtonInfo;
    private ImageView mButtonNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrousel);
        prefManager = new PrefManager(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        lnGoBack = findViewById(R.id.lnGoBack);
        setSupportActionBar(toolbar);
        listUIDS = new ArrayList<>();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        if ((prefManager.getVideoCredit() <= 0) && getString(R.string.ads).equals("true")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                    prefManager.setVideoCredit(prefManager.getVideoCredit() + 1);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } else if (prefManager.getVideoCredit() > 0) {
            prefManager.setVideoCredit(prefManager.getVideoCredit() - 1);
        }

        pager = (ViewPager) findViewById(R.id.myviewpager);
        lastStep = prefManager.getLastTourStep();
        currentItinerary = loadCurrentItinerary();

        loadDataFromCurrentItinerary();
        initNavigationView();

        View v = getLayoutInflater().inflate(R.layout.tab_dots, null);
        tab = v.findViewById(R.id.tabDots);
        tab.setupWithViewPager(pager, true);

        adapter = new MyPagerAdapter(getSupportFragmentManager(), totalSteps, totalNextSteps);
        PAGES = totalSteps.length();
        configureViewPager();

        if (currentItinerary.getId() == 9998) {
            getSupportActionBar().setTitle(R.string.nav_tutorial);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.nav_carrousel);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            }
        }
    }

    /**
     * Carga el json de pasos del itinerario actual; cada clave es el UID de un paso y se queda con la lista de pasos del último paso visitado
     */
    private void loadDataFromCurrentItinerary() {
        try {
            String assetName = currentItinerary.getStepsFile() + ".json";
            try {
                steps = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getBaseContext(), assetName));
            } catch (Exception e) {
                steps = new JSONObject(GeneralUtils.loadJSONFromAsset(getBaseContext(), assetName));
            }
            Iterator<String> iter = steps.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                listUIDS.add(Integer.parseInt(key));
                if (key.equals(String.valueOf(lastStep))) {
                    totalSteps = steps.optJSONArray(key);
                }
            }
        } catch (JSONException e) {
            totalNextSteps = null;
        }
    }

    /**
     * Toma los pasos del itinerario y llena el carrousel de pestañas
     */
    private void configureViewPager() {
        pager.setAdapter(adapter);
        pager.setPageTransformer(false, adapter);
        pager.setOffscreenPageLimit(10);

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                View v = pager.findViewWithTag("myview" + pager.getCurrentItem());

                final ImageView mImageCarrousel = v.findViewById(R.id.image_carrousel);
                final TextView mTextDescription = v.findViewById(R.id.text_carrousel);

                if (position == adapter.getCount() - 1) {
                    OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(CarrouselActivity.this) {
                        public void onSwipeLeft() {
                            super.onSwipeLeft();
                            try {
                                final Monument monument = getMonument(position, totalSteps);
                                if (monument != null) {
                                    Intent i = new Intent(CarrouselActivity.this, MonumentActivity.class);
                                    Bundle b = new Bundle();
                                    b.putSerializable("MONUMENT", monument);
                                    b.putInt("BACKSTACK", 2);
                                    i.putExtra("bottom_position", 9999);
                                    i.putExtras(b);
                                    startActivity(i);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    pager.setOnTouchListener(onSwipeTouchListener);
                    mImageCarrousel.setOnTouchListener(new OnSwipeTouchListener(CarrouselActivity.this) {
                        public void onClick() {
                            super.onClick();
                            SpyUtils.saveActionSpy(CarrouselActivity.this, "Click on image", "");
                            try {
                                JSONObject step = (JSONObject) totalSteps.get(position);
                                int imageId = (int) step.get("step_image_id");
                                Dialog dialog = buildDialogImageView(getImageID(CarrouselActivity.this, imageId), mTextDescription.getText().toString());
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        public void onSwipeLeft() {
                            super.onSwipeLeft();
                            try {
                                final Monument monument = getMonument(position, totalSteps);
                                if (monument != null) {
                                    Intent i = new Intent(CarrouselActivity.this, MonumentActivity.class);
                                    Bundle b = new Bundle();
                                    b.putSerializable("MONUMENT", monument);
                                    b.putInt("BACKSTACK", 2);
                                    i.putExtras(b);
                                    startActivity(i);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    View.OnTouchListener onSwipeTouchListener = new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    };
                    pager.setOnTouchListener(onSwipeTouchListener);

                    mImageCarrousel.setOnTouchListener(new OnSwipeTouchListener(CarrouselActivity.this) {
                        public void onClick() {
                            super.onClick();
                            SpyUtils.saveActionSpy(CarrouselActivity.this, "Click on image", "");
                            try {
                                JSONObject step = (JSONObject) totalSteps.get(position);
                                int imageId = (int) step.get("step_image_id");
                                Dialog dialog = buildDialogImageView(getImageID(CarrouselActivity.this, imageId), mTextDescription.getText().toString());
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                ImageView mLeft = v.findViewById(R.id.imgLeftCarrousel);
                ImageView mRight = v.findViewById(R.id.imgRightCarrousel);

                mLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                    }
                });

                mRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position == adapter.getCount() - 1) {
                            try {
                                final Monument monument = getMonument(position, totalSteps);
                                if (monument != null) {
                                    Intent i = new Intent(CarrouselActivity.this, MonumentActivity.class);
                                    Bundle b = new Bundle();
                                    b.putSerializable("MONUMENT", monument);
                                    b.putInt("BACKSTACK", 2);
                                    i.putExtra("bottom_position", 9999);
                                    i.putExtras(b);
                                    startActivity(i);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                    }
                });

                LinearLayout lmDots = v.findViewById(R.id.lyDotsContainer);
                lmDots.removeAllViews();
                tab.setupWithViewPager(null); // quita del pager los listeners de la tira anterior
                v = getLayoutInflater().inflate(R.layout.tab_dots, null);
                tab = v.findViewById(R.id.tabDots);
                tab.setupWithViewPager(pager, true);
                lmDots.addView(tab);
            }
        };

        pager.addOnPageChangeListener(pageChangeListener);

        // Fuerza un llamado a onPageSelected() para configurar la primera página
        pager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(0);
            }
        });

        // Margen negativo para que las páginas vecinas se vean a los lados
        int pageMargin = ((GeneralUtils.getWidthScreen(this) / 2) - 400);
        pager.setPageMargin(pageMargin * -1);

        adapter.notifyDataSetChanged();
    }

    private Monument getMonument(int position, JSONArray totalSteps) throws JSONException {
        JSONObject step = (JSONObject) totalSteps.get(position);
        int nextMonument = (int) step.get("next_monument");
        for (Monument m : dataNav) {
            if (m.getNuid() == nextMonument) {
                return m;
            }
        }
        return null;
    }

    public int getImageID(Context context, int value) {
        String nombreWeb = getString(R.string.appName) + "_" + String.valueOf(value);
        try {
            int res = context.getResources().getIdentifier(nombreWeb, "drawable", context.getPackageName());
            if (context.getResources().getIdentifier(nombreWeb, "drawable", context.getPackageName()) == 0) {
                nombreWeb = getString(R.string.appName) + "_" + "0";
                res = context.getResources().getIdentifier(nombreWeb, "drawable", context.getPackageName());
            }
            return res;
        } catch (Exception e) {
            nombreWeb = getString(R.string.appName) + "_" + "0";
            return context.getResources().getIdentifier(nombreWeb, "drawable", context.getPackageName());
        }
    }


    @Override
    protected void onResume() {

        super.onResume();

        PAGES = totalSteps.length();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.right_side_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SpyUtils.saveActionSpy(getApplicationContext(), "Go back", "");
        if (pager.getAdapter() != null) {
            int pos = pager.getAdapter().getCount() - 1;

            try {
                Monument monument = getMonument(pos, totalSteps);
                // sin monumento siguiente (p. ej. la clave 9999): al itinerario, como un nuid fuera de listUIDS
                int index = monument != null ? listUIDS.indexOf(monument.getNuid()) : -1;
                Bundle b = new Bundle();
                Monument prev =null;
                for (Monument m : dataNav) {
                    if (m.getNuid() == listUIDS.get(index-1)) {
                        prev = m;
                    }
                }

                if (prev != null) {
                    Intent i = new Intent(CarrouselActivity.this, MonumentActivity.class);
                    i.putExtra("bottom_position", 9999);
                    i.putExtra("MONUMENT", prev);
                    prefManager.setLastTourStep(listUIDS.get(index-2));
                    startActivity(i);

                } else {
                    Intent i = new Intent(CarrouselActivity.this, ItineraryActivity.class);
                    startActivity(i);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Intent i = new Intent(CarrouselActivity.this, ItineraryActivity.class);
                startActivity(i);
            } catch (IndexOutOfBoundsException e){
                Intent i = new Intent(CarrouselActivity.this, ItineraryActivity.class);
                startActivity(i);
            }
        }
        finish();
    }

    private ArrayList<GsonItinerary> loadItineraries() {
        Gson gson = new Gson();
        ArrayList<GsonItinerary> itineraries = new ArrayList<>();
        PrefManager localPrefManager = new PrefManager(getApplicationContext());

        try {
            Type listType = new TypeToken<ArrayList<GsonItinerary>>() {
            }.getType();
            String fileName = getString(R.string.appName) + "_itineraries_" + localPrefManager.getAppLanguage() + ".json";
            try (JsonReader reader = new JsonReader(new InputStreamReader(getAssets().open(fileName), "UTF-8"))) {
                itineraries = gson.fromJson(reader, listType);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return itineraries;
    }

    private GsonItinerary loadCurrentItinerary() {
        PrefManager localPrefManager = new PrefManager(getApplicationContext());
        ArrayList<GsonItinerary> itineraries = loadItineraries();
        for (GsonItinerary itinerary : itineraries) {
            if (itinerary.getId().intValue() == localPrefManager.getCurrentTour()) {
                return itinerary;
            }
        }
        return null;
    }

    void initNavigationView() {
        drawer = findViewById(R.id.drawer_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerNav);

        dataNav = new ArrayList<>();
        ArrayList<Integer> today = new ArrayList<>();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                if (item != null && item.getItemId() == R.id.btnMyMenu) {

                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                        drawer.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawer.openDrawer(Gravity.RIGHT);

                    }
                    return true;
                }
                return false;
            }
        };

        drawer.addDrawerListener(toggle);

        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        lnGoBack = navigationView.getHeaderView(0).findViewById(R.id.lnGoBack);
        lnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CarrouselActivity.this, ItineraryActivity.class);
                startActivity(i);
            }
        });
        dataNav = loadJson();
        List<Monument> monuments = filterMonumentByUID(dataNav, listUIDS);

        navigationAdapter = new ItineraryDrawerAdapter();
        navigationAdapter.setSelected(prefManager.getLastTourStep());
        navigationAdapter.setOnClickInItemListener(this);
        recyclerView.setAdapter(navigationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        navigationAdapter.setData(monuments);
    }

    private List<Monument> filterMonumentByUID(List<Monument> monuments, List<Integer> listUIDS) {
        List<Monument> filtered = new ArrayList<>();
        for (Integer uid : listUIDS) {
            for (Monument monument : monuments) {
                if (uid.equals(monument.getNuid())) {
                    filtered.add(monument);
                }
            }
        }
        return filtered;
    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.btnMyMenu) {

            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                drawer.closeDrawer(Gravity.RIGHT);
                SpyUtils.saveActionSpy(getApplicationContext(), "Close navigation itinerary", "");

            } else {
                drawer.openDrawer(Gravity.RIGHT);
                SpyUtils.saveActionSpy(getApplicationContext(), "Open navigation itinerary", "");
            }
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataNav != null) {
            dataNav.clear();
            dataNav = null;
        }
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        pager = null;
    }

    @Override
    public void clickInItem(Monument monument, int position) {
        if (position != 0) {
            prefManager.setLastTourStep(monument.getNuid());
        } else {
            prefManager.setLastTourStep(position);
        }
        Intent i = new Intent(CarrouselActivity.this, CarrouselActivity.class);
        SpyUtils.saveActionSpy(getApplicationContext(), "Select tour step in nav " + position, "");
        startActivity(i);
        finish();
    }

    private List<Monument> loadJson() {
        List<Monument> monuments = new ArrayList<>();
        JSONObject obj = null;
        try {
            PrefManager prefManager = new PrefManager(this);
            if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(this, getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                } catch (Exception e) {
                    obj = new JSONObject(GeneralUtils.loadJSONFromAsset(this, getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                }

            } else {
                try {
                    obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(this, getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                } catch (Exception e) {
                    obj = new JSONObject(GeneralUtils.loadJSONFromAsset(this, getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                }
            }
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (obj.get(key) instanceof JSONObject && !key.equals("9999")) {
                    JSONObject value = new JSONObject(obj.getString(key));
                    Gson gson = new Gson();
                    Monument monument = gson.fromJson(String.valueOf(value), Monument.class);
                    monument.setImage(this);
                    monuments.add(monument);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return monuments;
    }

    private Dialog buildDialogImageView(int image, String text) {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alertDialog.setContentView(R.layout.custom_imageview);

        ImageView imgShowImage = alertDialog.findViewById(R.id.imgShowImage);
        TextView txtDescription = alertDialog.findViewById(R.id.txtDescription);
        imgShowImage.setImageResource(image);
        txtDescription.setText(text);
        setupDialogControls(alertDialog);

        return alertDialog;
    }

    private void setupDialogControls(final Dialog alertDialog) {
        //Controles
        Button btnClose = alertDialog.findViewById(R.id.btnClose);
        //Acciones para los Controles
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private int getNextStep() {
        return 1;

    }


    int[][] stepsForSwipe = {{4, 3, 2, 3, 3, 2, 4, 2, 2, 1, 5, 4, 1, 5, 2, 1},
            {4, 3, 2, 3, 3, 2, 4, 2, 2, 1, 5, 4, 1, 5, 2, 1},
            {4, 3, 2, 3, 3, 2, 4, 2, 2, 1, 5, 4, 1, 5, 2, 1}};

}
