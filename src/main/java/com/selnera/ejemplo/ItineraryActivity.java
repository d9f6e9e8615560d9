/*
 * Shows the list of city itineraries and manages everything that unlocks them. It loads
 * itineraries and monument data from JSON, sets up in-app billing, works out which products the
 * user owns, runs purchases and starts audio downloads once something is bought. onCreate builds
 * the list, schedules two reminder jobs, puts the list fragment in the frame and starts billing
 * setup. The inventory query then fills userInventory, dismisses the loading dialog and hands the
 * owned skus to the fragment tagged MAIN. Fragments call back to open a detail screen or buy a
 * sku, and mPurchaseFinishedListener saves each purchase in PrefManager, then either restarts the
 * activity or downloads audio for the ids already placed in idsMonument.
 */
package com.selnera.ejemplo;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.esafirm.imagepicker.features.ImagePicker;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.selnera.ejemplo.BillingUtils.IabHelper;
import com.selnera.ejemplo.BillingUtils.IabResult;
import com.selnera.ejemplo.BillingUtils.Inventory;
import com.selnera.ejemplo.BillingUtils.Purchase;
import com.selnera.ejemplo.BillingUtils.SkuDetails;
import com.selnera.ejemplo.Fragments.ChooseAudioguideFragment;
import com.selnera.ejemplo.Fragments.ChooseCivitatisTourFragment;
import com.selnera.ejemplo.Fragments.ChooseItineraryFragment;
import com.selnera.ejemplo.Fragments.ItinerariesFragment;
import com.selnera.ejemplo.Services.LocationUserService;
import com.selnera.ejemplo.Services.NotificationService;
import com.selnera.ejemplo.Utils.DownloadContentUtils;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the itinerary fragments and receives their callbacks. The list fragment reports a tapped
 * itinerary, the choose fragment reports back presses and buy requests, and the download utility
 * reports when audio files are in place. Every screen change replaces the single frame
 * R.id.frlMain without addToBackStack, so leaving a detail screen is done by restarting the whole
 * activity rather than by popping a fragment.
 */
public class ItineraryActivity extends BaseActivityNavigator implements
        ItinerariesFragment.OnSelectItineraryFromList,
        ChooseItineraryFragment.OnBackPressedInChooseItinerary,
        ChooseItineraryFragment.OnBuyNewItinerary,
        DownloadContentUtils.OnCompletionDownloadListener {

    /**
     * Intent extra key. Tab position 2, in a regular build, puts it as true on the intent that
     * opens MainActivity.
     */
    public static final String ARG_FROM_ITINERARY = "ItineraryActivity";

    //region UI Views
    private FrameLayout frmMain;
    /**
     * Bottom tab bar, rebuilt from scratch by initBottomBar on every onStart.
     */
    private AHBottomNavigation bottomNavigation;
    //endregion
    // UI Views

    //region Variables
    private ArrayList<GsonItinerary> mList;
    /**
     * True once a detail fragment has replaced the list. While it is set, onBackPressed and tab 0
     * restart the activity, which shows the list again, instead of leaving the screen.
     */
    private boolean isChoosed;
    /**
     * Loading dialog shown in onCreate. mGotInventoryListener is the only place that dismisses it,
     * so it stays up until the billing inventory query reports back.
     */
    private ProgressDialog load;
    // Skus the user has already purchased
    private ArrayList<String> userInventory;
    //endregion
    // Variables

    //region In-App Payments
    private IabHelper mHelper;
    /**
     * Log tag for the billing setup messages.
     */
    private static final String TAG_BILLING = "TAG_BILLING";
    /**
     * Maps each sku to its localized price string. It stays null until billing setup succeeds and
     * is passed as-is to the detail fragments, so they can receive null. A sku the store returned
     * no details for maps to a null price.
     */
    private HashMap<String, String> productsSku;
    //endregion
    // In-App Payments

    private PrefManager prefManager;
    /**
     * Request code compared in onActivityResult for image picker results. Purchase flows here use
     * 100, so the two codes do not collide.
     */
    public static final int REQUEST_CODE_PICKER = 0x00;
    /**
     * Extra key under which picked images are forwarded to MainActivity.
     */
    public static final String IMAGES_PICKER = "images_picker";
    /**
     * Extra key telling MainActivity which tab was chosen; only tab position 2 in a regular build
     * sets it.
     */
    public static final String BOTTOM_POSITION = "bottom_position";

    //region Download advise purchase
    private FirebaseJobDispatcher mJobScheduler;
    /**
     * Intent that mConnection passes to startService when the service connects and to stopService
     * when it disconnects.
     */
    private Intent intentLocationRunning;
    /**
     * Service instance taken from the LocalBinder in onServiceConnected.
     */
    private LocationUserService mService;
    /**
     * True between onServiceConnected and either onServiceDisconnected or onStop. onStop only
     * unbinds when it is set, because unbinding a connection that is not bound throws.
     */
    private boolean mBound;
    /**
     * Spinner shown after a download starts. A new one is created for each download, and
     * completionDownloadListener dismisses whichever was created last.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Monument nuids as strings. buyNewItineraryWithAudio or buyNewItineraryWithAudioMix fills it
     * before a purchase flow or a direct download. The purchase listener reads it later through
     * addBoughtMonuments and initDownloadFiles, and initDownloadFiles empties it.
     */
    private List<String> idsMonument;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById and before the fragment transaction that
        // targets R.id.frlMain.
        setContentView(R.layout.activity_leads);

        //Init UI
        frmMain = (FrameLayout) findViewById(R.id.frlMain);

        //Init Variables
        mList = loadItineraries();
        // A fresh instance always starts on the list, including each restart after a purchase or a
        // back press.
        isChoosed = false;
        // Kept in a field because the billing listeners, which run later on callbacks, read and
        // write purchase flags through it.
        prefManager = new PrefManager(this);

        // Purchased items
        if (prefManager != null && (prefManager.getAllPurchase() || prefManager.isPromoUnlocked())) {
            // When everything is already unlocked, by the full purchase or the promo, the entry
            // with id 0 is dropped from the list. Only the first id-0 entry is removed. If there
            // is none, buyAllItinerary stays null and ArrayList.remove(null) just returns false.
            GsonItinerary buyAllItinerary = null;
            for (GsonItinerary item : mList) {
                if (item.getId() == 0) {
                    buyAllItinerary = item;
                    break;
                }
            }
            mList.remove(buyAllItinerary);
        }

        // Starts empty, so the list fragment created below begins with no known owned skus.
        // mGotInventoryListener fills it and passes it again through setBoughtItems.
        userInventory = new ArrayList<>();
        // end

        //Init select Job
        mJobScheduler = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // Both reminder jobs are scheduled on every creation, including each restart after a
        // purchase, a back press or a language change.
        newScheduleJobRate();
        newScheduleJobDownload();

        load = new ProgressDialog(this);
        // Created here but shown only after billing setup has been started.
        load.setMessage(getString(R.string.splash_loading));

        //Show the list of itineraries
        getSupportFragmentManager().beginTransaction().replace(R.id.frlMain, ItinerariesFragment.newInstance(mList, userInventory), "MAIN").commit();

        // The key is read and the helper created here. The owned-sku list is filled by
        // mGotInventoryListener once setup and the inventory query complete, which can be after
        // onCreate returns.
        setUpInAppBilling();

        // Stays visible until mGotInventoryListener dismisses it. That listener is only registered
        // when billing setup reports success.
        load.show();

        // Parses every monument synchronously on the main thread so each gets its image set before
        // onCreate returns.
        loadJson();

        // First time the itinerary is finished
        boolean itineraryFinished = getIntent().getBooleanExtra("askreview", false);
        // Read from the intent that started this activity.
        if (itineraryFinished) {
            // The extra is removed before the dialog is shown. onBackPressed restarts the activity
            // with this same intent, and the removal stops that restart from asking again.
            getIntent().removeExtra("askreview");
            askReviewForItinerary();
        }


        // Records the screen visit through SpyUtils with an empty detail string.
        SpyUtils.saveActionSpy(getApplicationContext(), "Load list of itineraries", "");
    }

    /**
     * Shows a full-screen rating request. The continue button is hidden, so the dialog closes
     * through the rate button, a tap on the background layout, or the back key, since it is
     * cancelable.
     */
    private void askReviewForItinerary() {

        // The translucent full-screen theme with no title lets fragment_dialog cover the whole
        // screen, so lnDialog acts as the tap-outside area.
        final Dialog emailDialog = new Dialog(ItineraryActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout lnDialog = (LinearLayout) emailDialog.findViewById(R.id.lnDialog);
        Button btnContinue = (Button) emailDialog.findViewById(R.id.btnContinue);
        Button btnRate = (Button) emailDialog.findViewById(R.id.btnStartNewTour);
        TextView txtMessage = (TextView) emailDialog.findViewById(R.id.txtPreference);

        txtMessage.setText(R.string.review_by_promo);
        btnContinue.setVisibility(View.GONE);
        btnRate.setText(R.string.review_by_promo_rate);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app;
                // For the build whose appName resource equals "paris", the rating link points to a
                // fixed package id instead of this app's own package. Every other build links to
                // its own store page.
                if (getString(R.string.appName).equals("paris")) {
                    app = "com.example.guideapp";
                } else {
                    app = getApplicationContext().getPackageName();
                }
                // The market scheme is tried first. If no app handles it, startActivity throws
                // ActivityNotFoundException and the same page opens as an https store URL in a
                // browser. The analytics event is logged before the attempt, so it is recorded on
                // both paths.
                try {
                    Bundle bndl = new Bundle();
                    GeneralUtils.addUserInfo(getBaseContext(), bndl);
                    FirebaseUtils.logEventAnalytics(getBaseContext(), "user_rate_2",
                            bndl);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
                    // Reached only when startActivity returns without throwing. On the browser
                    // path the dialog is not dismissed here.
                    emailDialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
                }
            }
        });

        // Tapping the full-screen background closes the dialog, as the hidden continue button
        // would.
        lnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });

        //Display the dialog
        emailDialog.show();
    }

    /***
     * Get existing itineraries
     */
    private ArrayList<GsonItinerary> loadItineraries() {

        Gson gson = new Gson();
        ArrayList<GsonItinerary> list = new ArrayList<>();
        // A separate PrefManager on the application context. onCreate calls this method before it
        // assigns the prefManager field.
        PrefManager prefManager = new PrefManager(getApplicationContext());

        // The asset name is built from the appName resource and the stored language. For example,
        // appName "paris" with language "es" gives paris_itineraries_es.json. try-with-resources
        // closes the reader whether parsing succeeds or fails.
        try (JsonReader reader = new JsonReader(new InputStreamReader(getAssets().open(getString(R.string.appName) + "_itineraries_" + prefManager.getAppLanguage() + ".json"), "UTF-8"))) {
            // The TypeToken keeps the generic element type so Gson builds GsonItinerary objects
            // rather than plain maps.
            Type collectionType = new TypeToken<ArrayList<GsonItinerary>>() {
            }.getType();
            list = gson.fromJson(reader, collectionType);

            GsonItinerary remove = null;

            // The loop does not break, so if several entries have id 9998 the last one is kept and
            // only that one is removed.
            for (GsonItinerary itinerary : list) {
                if (itinerary.getId() == 9998)
                    remove = itinerary;
            }

            if (remove != null)
                list.remove(remove);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Only printed. When the asset cannot be opened, list is still the empty ArrayList
            // created above, so onCreate continues with no itineraries. Gson parse errors are
            // runtime exceptions and are not caught by either clause.
            e.printStackTrace();
        }

        return list;
    }


    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, so the checks below see flags
        // set while another screen was in front.
        super.onResume();

        Bundle bndl = new Bundle();
        GeneralUtils.addUserInfo(this, bndl);
        // Logged on every resume, including the one just before a language restart.
        FirebaseUtils.logEventAnalytics(this, "open_itineraries_list", bndl);
        // When the language has changed, the flag is cleared first so the new instance does not
        // restart again. The restart makes onCreate reload the itinerary and monument files, whose
        // names include the stored language.
        if (prefManager.getUpdateLanguage()) {
            prefManager.setUpdateLanguage(false);
            startActivity(new Intent(this, ItineraryActivity.class));
            finish();
        }

        // Cleared before the dialog is shown, so the first-tour dialog appears once each time the
        // flag is set, even though onResume runs on every return.
        if (prefManager.getItineraryFinish()) {
            prefManager.setItineraryFinish(false);
            askFirstTimeTourFinished();
        }
    }


    /***
     * Config SDK InApp
     */
    private void setUpInAppBilling() {
        // Base64 public key read from a string resource and given to the helper, which uses it to
        // check purchase signatures.
        String base64EncodedPublicKey = getString(R.string.arg_bill);
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous. On failure only a log line is written, so productsSku stays null,
        // userInventory stays empty and the inventory listener never runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG_BILLING, "In-app Billing setup failed: " + result);
                } else {
                    Log.d(TAG_BILLING, "In-app Billing is set up OK");
                    // Created before the query, so productsSku is non-null from here on even
                    // before prices arrive. The listener then replaces it with a filled map when
                    // it receives an inventory.
                    productsSku = new HashMap<>();
                    ArrayList<String> skuProductsList = getArrayStringProducts();
                    // The true flag asks for sku details as well as purchases; getMapSkuProducts
                    // needs those details for prices. All 50 ids from getArrayStringProducts are
                    // queried.
                    mHelper.queryInventoryAsync(true, skuProductsList, mGotInventoryListener);
                }
            }
        });
    }

    /**
     * Forces the app resources to the given language code and recreates the activity. recreate
     * runs the full lifecycle again, so every view is inflated again with strings from the new
     * locale.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        recreate();
    }

    /**
     * Uses the same dialog layout as askReviewForItinerary, here with both buttons shown: continue
     * closes the dialog, rate opens the store page. Showing the dialog and clicking rate are
     * logged as two separate analytics events.
     */
    private void askFirstTimeTourFinished() {
        Bundle bndl = new Bundle();
        GeneralUtils.addUserInfo(this, bndl);
        FirebaseUtils.logEventAnalytics(this, "ask_review_1", bndl);

        final Dialog emailDialog = new Dialog(ItineraryActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout lnDialog = (LinearLayout) emailDialog.findViewById(R.id.lnDialog);
        Button btnContinue = (Button) emailDialog.findViewById(R.id.btnContinue);
        Button btnRate = (Button) emailDialog.findViewById(R.id.btnStartNewTour);
        TextView txtMessage = (TextView) emailDialog.findViewById(R.id.txtPreference);

        txtMessage.setText(R.string.finish_first_itinerary_title);
        btnContinue.setText(R.string.finish_first_itinerary_continue);
        btnRate.setText(R.string.finish_first_itinerary_rate);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app;
                // Same package choice as in askReviewForItinerary: one fixed id for the "paris"
                // build, otherwise this app's package.
                if (getString(R.string.appName).equals("paris")) {
                    app = "com.example.guideapp";
                } else {
                    app = getApplicationContext().getPackageName();
                }
                // Same market-then-https fallback as the other rating dialog. The dialog is
                // dismissed only when the market intent starts.
                try {
                    Bundle bndlRate = new Bundle();
                    GeneralUtils.addUserInfo(ItineraryActivity.this, bndlRate);
                    FirebaseUtils.logEventAnalytics(ItineraryActivity.this, "user_rate_1", bndlRate);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
                    emailDialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
                }
            }
        });

        // The background layout closes the dialog without logging anything.
        lnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });

        //Display the dialog
        emailDialog.show();
    }

    /***
     * Load the monuments and set their images
     */
    private void loadJson() {
        try {
            // Local instance on the application context. onCreate has already assigned the field
            // by this point, but this method builds its own.
            PrefManager prefManager = new PrefManager(getApplicationContext());
            JSONObject jsonMain;
            // Both permission branches load in the same way. The downloaded copy of
            // appName_obras_language.json is read first, and the bundled asset of the same name is
            // used if that throws. A JSONException from the asset fallback goes to the outer
            // catch, and no monument gets its image set.
            if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    jsonMain = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                } catch (Exception e) {
                    jsonMain = new JSONObject(GeneralUtils.loadJSONFromAsset(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                }
            } else {
                try {
                    jsonMain = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                } catch (Exception e) {
                    jsonMain = new JSONObject(GeneralUtils.loadJSONFromAsset(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
                }
            }
            // JSONObject.keys gives no fixed order, so the setImage calls below run in no
            // particular sequence.
            Iterator<String> keys = jsonMain.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Only object values are parsed, and the key "9999" is skipped; primitive or array
                // values are ignored. getString on an object value returns its JSON text, which
                // Gson reads back into a Monument.
                if (jsonMain.get(key) instanceof JSONObject && !key.equals("9999")) {
                    String value = jsonMain.getString(key);
                    // The Monument is not kept. setImage(this) is called for its effect and the
                    // object is then dropped.
                    new Gson().fromJson(value, Monument.class).setImage(this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load the items the user has already purchased
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        // Runs once for the queryInventoryAsync started in setUpInAppBilling. It refreshes prices,
        // rebuilds userInventory from one of two sources, then dismisses the loading dialog and
        // pushes the list to the MAIN fragment.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Prices are taken whenever an inventory object arrives, even if the result also
            // reports failure.
            if (inventory != null) {
                // Replaces the empty map from setUpInAppBilling with one holding an entry for
                // every queried sku.
                productsSku = getMapSkuProducts(inventory);
            }

            // When the query fails, or the promo is unlocked, ownership comes only from the saved
            // PrefManager flags and nothing is written back. Otherwise the else branch merges
            // store ownership with the flags and saves the result.
            if (result.isFailure() || prefManager.isPromoUnlocked()) {
                // Use the purchases saved in preferences
                if (prefManager.getFirstItineraryPurchase() ) {
                    // Fallback list built purely from saved flags. Each flag adds its own sku
                    // string, which must match the strings in the purchase listener and
                    // getArrayStringProducts.
                    userInventory.add("itinerary_one");
                }
                if (prefManager.getSecondItineraryPurchase() ) {
                    userInventory.add("itinerary_two");
                }
                if (prefManager.getThirdItineraryPurchase()) {
                    userInventory.add("itinerary_third");
                }

                // FOURTHTH ITINERARY
                if ( prefManager.getFourthItineraryPurchase() ) {
                    userInventory.add("itinerary_fourth");
                }
                // FIFTH ITINERARY
                if ( prefManager.getFifthItineraryPurchase() ) {
                    userInventory.add("itinerary_fifth");
                }

                // SIX ITINERARY
                if ( prefManager.getSixthItineraryPurchase()) {
                    userInventory.add("itinerary_sixth");
                }

                // SEVEN ITINERARY
                if ( prefManager.getSeventhItineraryPurchase() ) {
                    userInventory.add("itinerary_seven");

                }

                // EiGHTH ITINERARY
                if ( prefManager.getEIghthItineraryPurchase()  ) {
                    userInventory.add("itinerary_eight");
                }

                // NINETH ITINERARY
                if ( prefManager.getNinethItineraryPurchase()  ) {
                    userInventory.add("itinerary_nine");
                }

                // TENTH ITINERARY
                if ( prefManager.getTenthItineraryPurchase()  ) {
                    userInventory.add("itinerary_ten");
                }

                // ELEVEN ITINERARY
                if ( prefManager.getEleventhItineraryPurchase() ) {
                    userInventory.add("itinerary_eleven");
                }

                // TWELFTH ITINERARY
                if ( prefManager.getTwelfthItineraryPurchase() ) {
                    userInventory.add("itinerary_twelve");
                }

                // THIRTEEN ITINERARY
                if ( prefManager.getThirteenthItineraryPurchase()  ) {
                    userInventory.add("itinerary_thirteen");
                }

                // FOURTEEN ITINERARY
                if (prefManager.getFourteenthItineraryPurchase()  ) {
                    userInventory.add("itinerary_fourteen");
                }

                // FIVETEEN ITINERARY
                if (prefManager.getFiveteenthItineraryPurchase()  ) {
                    userInventory.add("itinerary_fiveteen");
                }

                // SIXTEENTH ITINERARY
                if ( prefManager.getSixteenthItineraryPurchase() ) {
                    userInventory.add("itinerary_sixteen");
                }

                // AUDIOGUIDE ITINERARIES
                if (prefManager.getAudioGuideItinerary1Purchase()  ) {
                    // Audioguide-itinerary flags, numbered 1 to 16, map to skus
                    // audioguide_itinerary1 to audioguide_itinerary16.
                    userInventory.add("audioguide_itinerary1");
                }

                if ( prefManager.getAudioGuideItinerary2Purchase() ) {
                    userInventory.add("audioguide_itinerary2");
                }

                if ( prefManager.getAudioGuideItinerary3Purchase()  ) {
                    userInventory.add("audioguide_itinerary3");
                }

                if ( prefManager.getAudioGuideItinerary4Purchase()  ) {
                    userInventory.add("audioguide_itinerary4");
                }

                if ( prefManager.getAudioGuideItinerary5Purchase() ) {
                    userInventory.add("audioguide_itinerary5");
                }

                if (prefManager.getAudioGuideItinerary6Purchase()  ) {
                    userInventory.add("audioguide_itinerary6");
                }

                if ( prefManager.getAudioGuideItinerary7Purchase() ) {
                    userInventory.add("audioguide_itinerary7");
                }

                if ( prefManager.getAudioGuideItinerary8Purchase() ) {
                    userInventory.add("audioguide_itinerary8");
                }

                if ( prefManager.getAudioGuideItinerary9Purchase() ) {
                    userInventory.add("audioguide_itinerary9");
                }

                if ( prefManager.getAudioGuideItinerary10Purchase()) {
                    userInventory.add("audioguide_itinerary10");
                }

                if (prefManager.getAudioGuideItinerary11Purchase() ) {
                    userInventory.add("audioguide_itinerary11");
                }

                if ( prefManager.getAudioGuideItinerary12Purchase() ) {
                    userInventory.add("audioguide_itinerary12");
                }

                if ( prefManager.getAudioGuideItinerary13Purchase() ) {
                    userInventory.add("audioguide_itinerary13");
                }

                if ( prefManager.getAudioGuideItinerary14Purchase() ) {
                    userInventory.add("audioguide_itinerary14");
                }

                if ( prefManager.getAudioGuideItinerary15Purchase() ) {
                    userInventory.add("audioguide_itinerary15");
                }

                if ( prefManager.getAudioGuideItinerary16Purchase() ) {
                    userInventory.add("audioguide_itinerary16");
                }

                // SINGLES AUDIOGUDES
                if ( prefManager.getAudioGuide1Purchase() ) {
                    // Single audioguide flags, numbered 1 to 16, map to skus audioguide1 to
                    // audioguide16.
                    userInventory.add("audioguide1");
                }

                if ( prefManager.getAudioGuide2Purchase() ) {
                    userInventory.add("audioguide2");
                }

                if (prefManager.getAudioGuide3Purchase() ) {
                    userInventory.add("audioguide3");
                }

                if ( prefManager.getAudioGuide4Purchase()) {
                    userInventory.add("audioguide4");
                }

                if ( prefManager.getAudioGuide5Purchase() ) {
                    userInventory.add("audioguide5");
                }

                if (prefManager.getAudioGuide6Purchase() ) {
                    userInventory.add("audioguide6");
                }

                if ( prefManager.getAudioGuide7Purchase() ) {
                    userInventory.add("audioguide7");
                }

                if ( prefManager.getAudioGuide8Purchase()  ) {
                    userInventory.add("audioguide8");
                }

                if ( prefManager.getAudioGuide9Purchase()) {
                    userInventory.add("audioguide9");
                }

                if ( prefManager.getAudioGuide10Purchase()) {
                    userInventory.add("audioguide10");
                }

                if (prefManager.getAudioGuide11Purchase() ) {
                    userInventory.add("audioguide11");
                }

                if ( prefManager.getAudioGuide12Purchase()  ) {
                    userInventory.add("audioguide12");
                }

                if ( prefManager.getAudioGuide13Purchase() ) {
                    userInventory.add("audioguide13");
                }

                if ( prefManager.getAudioGuide14Purchase() ) {
                    userInventory.add("audioguide14");
                }

                if ( prefManager.getAudioGuide15Purchase() ) {
                    userInventory.add("audioguide15");
                }

                if ( prefManager.getAudioGuide16Purchase() ) {
                    userInventory.add("audioguide16");
                }

                // ALL ITINERARIES
                if (prefManager.getAllPurchase()) {
                    // In this branch buy_all is listed only when its flag is saved.
                    userInventory.add("buy_all");
                }

                // AUDIOGUIDE PACKAGE
                userInventory.add("robot_audioguide");
                // robot_audioguide has already been added just above whatever the flag says, so
                // with this flag set it appears twice. isSKUBuyedBefore uses contains, so the
                // duplicate does not change its answer.
                if (prefManager.getAudioGuidePurchase()) {
                    userInventory.add("robot_audioguide");
                }

            } else {

                // ALL ITINERARIES
                if (inventory.hasPurchase("buy_all") || prefManager.getAllPurchase()) {
                    // Owning buy_all in the store, or through the saved flag, unlocks everything.
                    // Both package skus are added and every itinerary, audioguide-itinerary and
                    // package flag is saved as true. The per-sku checks below then see those flags
                    // and add each itinerary and audioguide-itinerary sku too, but not the single
                    // audioguide skus, whose flags buy_all does not set.
                    userInventory.add("buy_all");
                    userInventory.add("robot_audioguide");
                    prefManager.setAllPurchase(true);
                    prefManager.setAudioGuidePurchase(true);
                    // All itineraries
                    prefManager.setFirstItineraryPurchase(true);
                    prefManager.setSecondItineraryPurchase(true);
                    prefManager.setThirdItineraryPurchase(true);
                    prefManager.setFourthItineraryPurchase(true);
                    prefManager.setFifthItineraryPurchase(true);
                    prefManager.setSixthItineraryPurchase(true);
                    prefManager.setSeventhItineraryPurchase(true);
                    prefManager.setEighthItineraryPurchase(true);
                    prefManager.setNinethItineraryPurchase(true);
                    prefManager.setTenthItineraryPurchase(true);
                    prefManager.setEleventhItineraryPurchase(true);
                    prefManager.setTwelfthItineraryPurchase(true);
                    prefManager.setThirteenthItineraryPurchase(true);
                    prefManager.setFourteenthItineraryPurchase(true);
                    prefManager.setFiveteenthItineraryPurchase(true);
                    prefManager.setSixteenthItineraryPurchase(true);
                    prefManager.setAllPurchase(true);
                    prefManager.setAudioGuidePurchase(true);
                    // All Audioguide itineraries
                    prefManager.setAudioGuideItinerary1Purchase(true);
                    prefManager.setAudioGuideItinerary2Purchase(true);
                    prefManager.setAudioGuideItinerary3Purchase(true);
                    prefManager.setAudioGuideItinerary4Purchase(true);
                    prefManager.setAudioGuideItinerary5Purchase(true);
                    prefManager.setAudioGuideItinerary5Purchase(true);
                    prefManager.setAudioGuideItinerary6Purchase(true);
                    prefManager.setAudioGuideItinerary7Purchase(true);
                    prefManager.setAudioGuideItinerary8Purchase(true);
                    prefManager.setAudioGuideItinerary9Purchase(true);
                    prefManager.setAudioGuideItinerary10Purchase(true);
                    prefManager.setAudioGuideItinerary11Purchase(true);
                    prefManager.setAudioGuideItinerary12Purchase(true);
                    prefManager.setAudioGuideItinerary13Purchase(true);
                    prefManager.setAudioGuideItinerary14Purchase(true);
                    prefManager.setAudioGuideItinerary15Purchase(true);
                    prefManager.setAudioGuideItinerary16Purchase(true);
                    prefManager.setAudioGuidePurchase(true);
                }

                // AUDIOGUIDE PACKAGE
                if (inventory.hasPurchase("robot_audioguide")) {
                    // The package purchase saves only its own flag; the audioguide-itinerary flags
                    // are left as they are.
                    userInventory.add("robot_audioguide");
                    prefManager.setAudioGuidePurchase(true);
                }

                // FIRST ITINERARY
                if ( inventory.hasPurchase("itinerary_one") || prefManager.getFirstItineraryPurchase() ) {
					// Each pair below follows one rule: a sku owned in the store or already
					// flagged is added and its flag saved as true. Flags are never set back to
					// false here, so an unlock saved locally survives a store inventory that no
					// longer lists the sku.
					userInventory.add("itinerary_one");
                    prefManager.setFirstItineraryPurchase(true);
                }
                // SECOND ITINERARY
                if ( inventory.hasPurchase("itinerary_two") || prefManager.getSecondItineraryPurchase() ) {
					userInventory.add("itinerary_two");
					prefManager.setSecondItineraryPurchase(true);
                }
                // THIRD ITINERARY
                if ( inventory.hasPurchase("itinerary_third") || prefManager.getThirdItineraryPurchase() ) {
					userInventory.add("itinerary_third");
					prefManager.setThirdItineraryPurchase(true);
                }

                // FOURTHTH ITINERARY
                if ( inventory.hasPurchase("itinerary_fourth") || prefManager.getFourthItineraryPurchase() ) {
					userInventory.add("itinerary_fourth");
					prefManager.setFourthItineraryPurchase(true);
                }
                // FIFTH ITINERARY
                if ( inventory.hasPurchase("itinerary_fifth") || prefManager.getFifthItineraryPurchase() ) {
					userInventory.add("itinerary_fifth");
					prefManager.setFifthItineraryPurchase(true);
                }

                // SIX ITINERARY
                if ( inventory.hasPurchase("itinerary_sixth") || prefManager.getSixthItineraryPurchase()) {
					userInventory.add("itinerary_sixth");
					prefManager.setSixthItineraryPurchase(true);
                }

                // SEVEN ITINERARY
                if ( inventory.hasPurchase("itinerary_seven") || prefManager.getSeventhItineraryPurchase() ) {
					userInventory.add("itinerary_seven");
					prefManager.setSeventhItineraryPurchase(true);

                }

                // EiGHTH ITINERARY
                if ( inventory.hasPurchase("itinerary_eight") || prefManager.getEIghthItineraryPurchase()  ) {
					// The getter is spelled getEIghthItineraryPurchase while the setter is
					// setEighthItineraryPurchase; both must be used exactly as written.
					userInventory.add("itinerary_eight");
                    prefManager.setEighthItineraryPurchase(true);
                }

                // NINETH ITINERARY
                if ( inventory.hasPurchase("itinerary_nine") || prefManager.getNinethItineraryPurchase()  ) {
					userInventory.add("itinerary_nine");
					prefManager.setNinethItineraryPurchase(true);
                }

                // TENTH ITINERARY
                if ( inventory.hasPurchase("itinerary_ten") || prefManager.getTenthItineraryPurchase()  ) {
					userInventory.add("itinerary_ten");
					prefManager.setTenthItineraryPurchase(true);
                }

                // ELEVEN ITINERARY
                if ( inventory.hasPurchase("itinerary_eleven") || prefManager.getEleventhItineraryPurchase() ) {
					userInventory.add("itinerary_eleven");
					prefManager.setEleventhItineraryPurchase(true);
                }

                // TWELFTH ITINERARY
                if ( inventory.hasPurchase("itinerary_twelve") || prefManager.getTwelfthItineraryPurchase() ) {
					userInventory.add("itinerary_twelve");
					prefManager.setTwelfthItineraryPurchase(true);
                }

                // THIRTEEN ITINERARY
                if ( inventory.hasPurchase("itinerary_thirteen") || prefManager.getThirteenthItineraryPurchase()  ) {
					userInventory.add("itinerary_thirteen");
					prefManager.setThirteenthItineraryPurchase(true);
                }

                // FOURTEEN ITINERARY
                if (inventory.hasPurchase("itinerary_fourteen") || prefManager.getFourteenthItineraryPurchase()  ) {
					userInventory.add("itinerary_fourteen");
					prefManager.setFourteenthItineraryPurchase(true);
                }

                // FIVETEEN ITINERARY
                if (inventory.hasPurchase("itinerary_fiveteen") || prefManager.getFiveteenthItineraryPurchase()  ) {
					userInventory.add("itinerary_fiveteen");
					prefManager.setFiveteenthItineraryPurchase(true);
                }

                // SIXTEENTH ITINERARY
                if (inventory.hasPurchase("itinerary_sixteen") || prefManager.getSixteenthItineraryPurchase() ) {
					userInventory.add("itinerary_sixteen");
					prefManager.setSixteenthItineraryPurchase(true);
                }

                // AUDIOGUIDE ITINERARIES
                if (inventory.hasPurchase("audioguide_itinerary1") || prefManager.getAudioGuideItinerary1Purchase()  ) {
					// Audioguide-itinerary skus follow the same store-or-flag rule. Each flag
					// saved here is what the failed-query branch above reads next time.
					userInventory.add("audioguide_itinerary1");
					prefManager.setAudioGuideItinerary1Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary2") || prefManager.getAudioGuideItinerary2Purchase() ) {
					userInventory.add("audioguide_itinerary2");
					prefManager.setAudioGuideItinerary2Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary3") || prefManager.getAudioGuideItinerary3Purchase()  ) {
					userInventory.add("audioguide_itinerary3");
					prefManager.setAudioGuideItinerary3Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary4") || prefManager.getAudioGuideItinerary4Purchase()  ) {
					userInventory.add("audioguide_itinerary4");
					prefManager.setAudioGuideItinerary4Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary5") || prefManager.getAudioGuideItinerary5Purchase() ) {
					userInventory.add("audioguide_itinerary5");
					prefManager.setAudioGuideItinerary5Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary6") || prefManager.getAudioGuideItinerary6Purchase()  ) {
					userInventory.add("audioguide_itinerary6");
					prefManager.setAudioGuideItinerary6Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary7") || prefManager.getAudioGuideItinerary7Purchase() ) {
					userInventory.add("audioguide_itinerary7");
					prefManager.setAudioGuideItinerary7Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary8") || prefManager.getAudioGuideItinerary8Purchase() ) {
					userInventory.add("audioguide_itinerary8");
					prefManager.setAudioGuideItinerary8Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary9") || prefManager.getAudioGuideItinerary9Purchase() ) {
					userInventory.add("audioguide_itinerary9");
					prefManager.setAudioGuideItinerary9Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary10") || prefManager.getAudioGuideItinerary10Purchase()) {
					userInventory.add("audioguide_itinerary10");
					prefManager.setAudioGuideItinerary10Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary11") || prefManager.getAudioGuideItinerary11Purchase() ) {
					userInventory.add("audioguide_itinerary11");
					prefManager.setAudioGuideItinerary11Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary12") || prefManager.getAudioGuideItinerary12Purchase() ) {
					userInventory.add("audioguide_itinerary12");
					prefManager.setAudioGuideItinerary12Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary13") || prefManager.getAudioGuideItinerary13Purchase() ) {
					userInventory.add("audioguide_itinerary13");
					prefManager.setAudioGuideItinerary13Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary14") || prefManager.getAudioGuideItinerary14Purchase() ) {
					userInventory.add("audioguide_itinerary14");
					prefManager.setAudioGuideItinerary14Purchase(true);
                }

                if (inventory.hasPurchase("audioguide_itinerary15") || prefManager.getAudioGuideItinerary15Purchase() ) {
					userInventory.add("audioguide_itinerary15");
					prefManager.setAudioGuideItinerary15Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide_itinerary16") || prefManager.getAudioGuideItinerary16Purchase() ) {
					userInventory.add("audioguide_itinerary16");
					prefManager.setAudioGuideItinerary16Purchase(true);
                }

                // SINGLES AUDIOGUDES
                if ( inventory.hasPurchase("audioguide1") || prefManager.getAudioGuide1Purchase() ) {
					// Single audioguide skus use the same rule. They are also the flags that
					// buyNewItineraryWithAudio saves when no purchase is needed.
					userInventory.add("audioguide1");
					prefManager.setAudioGuide1Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide2") || prefManager.getAudioGuide2Purchase() ) {
					userInventory.add("audioguide2");
					prefManager.setAudioGuide2Purchase(true);
                }

                if (inventory.hasPurchase("audioguide3") || prefManager.getAudioGuide3Purchase() ) {
					userInventory.add("audioguide3");
					prefManager.setAudioGuide3Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide4") || prefManager.getAudioGuide4Purchase()) {
					userInventory.add("audioguide4");
					prefManager.setAudioGuide4Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide5") || prefManager.getAudioGuide5Purchase() ) {
					userInventory.add("audioguide5");
					prefManager.setAudioGuide5Purchase(true);
                }

                if (inventory.hasPurchase("audioguide6") || prefManager.getAudioGuide6Purchase() ) {
					userInventory.add("audioguide6");
					prefManager.setAudioGuide6Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide7") || prefManager.getAudioGuide7Purchase() ) {
					userInventory.add("audioguide7");
					prefManager.setAudioGuide7Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide8") || prefManager.getAudioGuide8Purchase()  ) {
					userInventory.add("audioguide8");
					prefManager.setAudioGuide8Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide9") || prefManager.getAudioGuide9Purchase()) {
					userInventory.add("audioguide9");
					prefManager.setAudioGuide9Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide10") || prefManager.getAudioGuide10Purchase()) {
					userInventory.add("audioguide10");
					prefManager.setAudioGuide10Purchase(true);
                }

                if (inventory.hasPurchase("audioguide11") || prefManager.getAudioGuide11Purchase() ) {
					userInventory.add("audioguide11");
					prefManager.setAudioGuide11Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide12") || prefManager.getAudioGuide12Purchase()  ) {
					userInventory.add("audioguide12");
					prefManager.setAudioGuide12Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide13") || prefManager.getAudioGuide13Purchase() ) {
					userInventory.add("audioguide13");
					prefManager.setAudioGuide13Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide14") || prefManager.getAudioGuide14Purchase() ) {
					userInventory.add("audioguide14");
					prefManager.setAudioGuide14Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide15") || prefManager.getAudioGuide15Purchase() ) {
					userInventory.add("audioguide15");
					prefManager.setAudioGuide15Purchase(true);
                }

                if ( inventory.hasPurchase("audioguide16") || prefManager.getAudioGuide16Purchase() ) {
					userInventory.add("audioguide16");
					prefManager.setAudioGuide16Purchase(true);
                }
            }

			// Closes the dialog opened in onCreate; this is the only place it is dismissed.
			load.dismiss();

            // Refresh the available items
            ItinerariesFragment itinerariesFragment = (ItinerariesFragment) getSupportFragmentManager().findFragmentByTag("MAIN");
            // Looked up by the MAIN tag from onCreate. Once a detail fragment has replaced the
            // list, the lookup returns null and the refresh is skipped; the next restart rebuilds
            // both.
            if (itinerariesFragment != null) {
                itinerariesFragment.setBoughtItems(userInventory);
            }
        }
    };

    /**
     * Handle the result of a purchase
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        // Receives the result of launchPurchaseFlow. A successful purchase saves its flag and is
        // recorded through SpyUtils and FirebaseUtils.saveDB with the order id. Then buy_all
        // downloads audio for every unblocked monument, a single itinerary restarts the activity,
        // and any audioguide sku downloads the ids held in idsMonument.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // A failed result only logs; no flag changes and nothing is downloaded.
            if (result.isFailure()) {
                Log.d("BILLING", "Error purchasing: " + result);
            } else {
                // buy_all saves the same flags as the inventory listener's buy_all branch. A later
                // failed inventory query reads only these flags, so the unlock stays visible then
                // too.
                if (purchase.getSku().equals("buy_all")) {
                    prefManager.setAllPurchase(true);
                    prefManager.setAudioGuidePurchase(true);
					// All itineraries
					prefManager.setFirstItineraryPurchase(true);
					prefManager.setSecondItineraryPurchase(true);
					prefManager.setThirdItineraryPurchase(true);
					prefManager.setFourthItineraryPurchase(true);
					prefManager.setFifthItineraryPurchase(true);
					prefManager.setSixthItineraryPurchase(true);
					prefManager.setSeventhItineraryPurchase(true);
					prefManager.setEighthItineraryPurchase(true);
					prefManager.setNinethItineraryPurchase(true);
					prefManager.setTenthItineraryPurchase(true);
					prefManager.setEleventhItineraryPurchase(true);
					prefManager.setTwelfthItineraryPurchase(true);
					prefManager.setThirteenthItineraryPurchase(true);
					prefManager.setFourteenthItineraryPurchase(true);
					prefManager.setFiveteenthItineraryPurchase(true);
					prefManager.setSixteenthItineraryPurchase(true);
					// All Audioguide itineraries
					prefManager.setAudioGuideItinerary1Purchase(true);
					prefManager.setAudioGuideItinerary2Purchase(true);
					prefManager.setAudioGuideItinerary3Purchase(true);
					prefManager.setAudioGuideItinerary4Purchase(true);
					prefManager.setAudioGuideItinerary5Purchase(true);
					prefManager.setAudioGuideItinerary5Purchase(true);
					prefManager.setAudioGuideItinerary6Purchase(true);
					prefManager.setAudioGuideItinerary7Purchase(true);
					prefManager.setAudioGuideItinerary8Purchase(true);
					prefManager.setAudioGuideItinerary9Purchase(true);
					prefManager.setAudioGuideItinerary10Purchase(true);
					prefManager.setAudioGuideItinerary11Purchase(true);
					prefManager.setAudioGuideItinerary12Purchase(true);
					prefManager.setAudioGuideItinerary13Purchase(true);
					prefManager.setAudioGuideItinerary14Purchase(true);
					prefManager.setAudioGuideItinerary15Purchase(true);
					prefManager.setAudioGuideItinerary16Purchase(true);
					prefManager.setAudioGuidePurchase(true);

                    // Every branch records the sku through SpyUtils.
                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    // saveDB receives the stored login details, a true flag and the store order
                    // id.
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                    // Download all audioguides
                    initAllDownloadFiles();
                } else if (purchase.getSku().equals("itinerary_one") ) {
                    // A single itinerary saves its flag and then restarts the activity, because
                    // the list and userInventory are built only in onCreate and the inventory
                    // listener.
                    prefManager.setFirstItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    // finish() only marks this instance to close, so starting the new instance
                    // after it still runs. The new instance goes through onCreate and a fresh
                    // inventory query.
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);

                }

                // SECOND ITINERARY
                else if (purchase.getSku().equals("itinerary_two") ) {
                    prefManager.setSecondItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // THIRD ITINERARY
                else if (purchase.getSku().equals("itinerary_third")) {
                    prefManager.setThirdItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // FOURTHTH ITINERARY
                else if (purchase.getSku().equals("itinerary_fourth") ) {
                    prefManager.setFourthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }
                // FIFTH ITINERARY
                else if (purchase.getSku().equals("itinerary_fifth") ) {
                    prefManager.setFifthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // SIX ITINERARY
                else if (purchase.getSku().equals("itinerary_sixth") ) {
                    prefManager.setSixthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // SEVEN ITINERARY
                else if (purchase.getSku().equals("itinerary_seven") ) {
                    prefManager.setSeventhItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // EiGHTH ITINERARY
                else if (purchase.getSku().equals("itinerary_eight") ) {
                    prefManager.setEighthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // NINETH ITINERARY
                else if (purchase.getSku().equals("itinerary_nine") ) {
                    prefManager.setNinethItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // TENTH ITINERARY
                else if (purchase.getSku().equals("itinerary_ten") ) {
                    prefManager.setTenthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // ELEVEN ITINERARY
                else if (purchase.getSku().equals("itinerary_eleven")) {
                    prefManager.setEleventhItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // TWELFTH ITINERARY
                else if (purchase.getSku().equals("itinerary_twelve")) {
                    prefManager.setTwelfthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // THIRTEEN ITINERARY
                else if (purchase.getSku().equals("itinerary_thirteen") ) {
                    prefManager.setThirteenthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // FOURTEEN ITINERARY
                else if (purchase.getSku().equals("itinerary_fourteen") ) {
                    prefManager.setFourteenthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // FIVETEEN ITINERARY
                else if (purchase.getSku().equals("itinerary_fiveteen") ) {
                    prefManager.setFiveteenthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // SIXTEENTH ITINERARY
                else if (purchase.getSku().equals("itinerary_sixteen") ) {
                    prefManager.setSixteenthItineraryPurchase(true);

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());

                    // User is finished, let's reload page
                    finish();
                    Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                    startActivity(intent);
                }

                // FIRST AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary1") ) {
                    // The ids in idsMonument are saved as bought monuments first, because
                    // initDownloadFiles empties that same list after starting the download.
                    prefManager.setAudioGuideItinerary1Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // SECOND AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary2") ) {
                    prefManager.setAudioGuideItinerary2Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // THIRD AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary3") ) {
                    prefManager.setAudioGuideItinerary3Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // FOURTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary4") ) {
                    prefManager.setAudioGuideItinerary4Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // FIFTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary5") ) {
                    prefManager.setAudioGuideItinerary5Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // SIXTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary6") ) {
                    prefManager.setAudioGuideItinerary6Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // SENVEN AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary7") ) {
                    prefManager.setAudioGuideItinerary7Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // EIGHT AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary8") ) {
                    prefManager.setAudioGuideItinerary8Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // NINTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary9") ) {
                    prefManager.setAudioGuideItinerary9Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // TENHT AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary10") ) {
                    prefManager.setAudioGuideItinerary10Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // ELEVENTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary11")) {
                    prefManager.setAudioGuideItinerary11Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // TWELFTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary12") ) {
                    prefManager.setAudioGuideItinerary12Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // THIRTEENTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary13")) {
                    prefManager.setAudioGuideItinerary13Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // FOURTEENTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary14") ) {
                    prefManager.setAudioGuideItinerary14Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // FIVETEENTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary15") ) {
                    prefManager.setAudioGuideItinerary15Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // SIXTEENTH AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide_itinerary16") ) {
                    prefManager.setAudioGuideItinerary16Purchase(true);
                    addBoughtMonuments();
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide1") ) {
                    // A single audioguide only downloads. The monuments are not saved as bought
                    // for these skus.
                    prefManager.setAudioGuide1Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide2") ) {
                    prefManager.setAudioGuide2Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide3") ) {
                    prefManager.setAudioGuide3Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide4") ) {
                    prefManager.setAudioGuide4Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide5")) {
                    prefManager.setAudioGuide5Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide6") ) {
                    prefManager.setAudioGuide6Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide7") ) {
                    prefManager.setAudioGuide7Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide8") ) {
                    prefManager.setAudioGuide8Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide9") ) {
                    prefManager.setAudioGuide9Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide10") ) {
                    prefManager.setAudioGuide10Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide11")) {
                    prefManager.setAudioGuide11Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide12") ) {
                    prefManager.setAudioGuide12Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide13") ) {
                    prefManager.setAudioGuide13Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide14") ) {
                    prefManager.setAudioGuide14Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide15")) {
                    prefManager.setAudioGuide15Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE
                else if (purchase.getSku().equals("audioguide16")) {
                    prefManager.setAudioGuide16Purchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // AUDIOGUIDE ITINERARY
                else if (purchase.getSku().equals("robot_audioguide")) {
                    // The package sku saves its flag and downloads the ids in idsMonument, like a
                    // single audioguide.
                    prefManager.setAudioGuidePurchase(true);
                    initDownloadFiles();

                    SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + purchase.getSku(), "");
                    FirebaseUtils.saveDB(getApplicationContext(), prefManager.getLoginChannel(), prefManager.getLoginId(),
                            prefManager.getLoginName(), prefManager.getLoginMail(), true, purchase.getOrderId());
                }

                // Analytics is sent for every purchase that reaches this branch, including a sku
                // that matches none of the cases above. The sku and order id are put into the
                // bundle only when they are non-null.
                if (result.isSuccess()) {
                    Bundle bndl = new Bundle();
                    GeneralUtils.addUserInfo(getApplicationContext(), bndl);
                    if (purchase.getSku() != null)
                        bndl.putString("skuId", purchase.getSku());
                    if (purchase.getOrderId() != null)
                        bndl.putString("orderId", purchase.getOrderId());

                    FirebaseUtils.logEventAnalytics(getApplicationContext(),
                            "buy_itinerary", bndl);
                }

            }
        }
    };

    /***
     * Get a list of available products
     *
     * @return Collection of string
     */
    private ArrayList<String> getArrayStringProducts() {
        // Fixed list of the 50 product ids queried from the store: 16 itineraries, 16 audioguide
        // itineraries, 16 single audioguides, buy_all and the package sku. These strings must stay
        // identical to those tested in both billing listeners and in getMapSkuProducts.
        ArrayList<String> skuProductsList = new ArrayList<>();


        // ITINERAIRES
        skuProductsList.add("itinerary_one");
        skuProductsList.add("itinerary_two");
        skuProductsList.add("itinerary_third");
        skuProductsList.add("itinerary_fourth");
        skuProductsList.add("itinerary_fifth");
        skuProductsList.add("itinerary_sixth");
        skuProductsList.add("itinerary_seven");
        skuProductsList.add("itinerary_eight");
        skuProductsList.add("itinerary_nine");
        skuProductsList.add("itinerary_ten");
        skuProductsList.add("itinerary_eleven");
        skuProductsList.add("itinerary_twelve");
        skuProductsList.add("itinerary_thirteen");
        skuProductsList.add("itinerary_fourteen");
        skuProductsList.add("itinerary_fiveteen");
        skuProductsList.add("itinerary_sixteen");
        // AUDIO ITINERARIES
        skuProductsList.add("audioguide_itinerary1");
        skuProductsList.add("audioguide_itinerary2");
        skuProductsList.add("audioguide_itinerary3");
        skuProductsList.add("audioguide_itinerary4");
        skuProductsList.add("audioguide_itinerary5");
        skuProductsList.add("audioguide_itinerary6");
        skuProductsList.add("audioguide_itinerary7");
        skuProductsList.add("audioguide_itinerary8");
        skuProductsList.add("audioguide_itinerary9");
        skuProductsList.add("audioguide_itinerary10");
        skuProductsList.add("audioguide_itinerary11");
        skuProductsList.add("audioguide_itinerary12");
        skuProductsList.add("audioguide_itinerary13");
        skuProductsList.add("audioguide_itinerary14");
        skuProductsList.add("audioguide_itinerary15");
        skuProductsList.add("audioguide_itinerary16");
        // AUDIOS
        skuProductsList.add("audioguide1");
        skuProductsList.add("audioguide2");
        skuProductsList.add("audioguide3");
        skuProductsList.add("audioguide4");
        skuProductsList.add("audioguide5");
        skuProductsList.add("audioguide6");
        skuProductsList.add("audioguide7");
        skuProductsList.add("audioguide8");
        skuProductsList.add("audioguide9");
        skuProductsList.add("audioguide10");
        skuProductsList.add("audioguide11");
        skuProductsList.add("audioguide12");
        skuProductsList.add("audioguide13");
        skuProductsList.add("audioguide14");
        skuProductsList.add("audioguide15");
        skuProductsList.add("audioguide16");
        // ALL PRODUCTS
        skuProductsList.add("buy_all");
        // Paquete
        skuProductsList.add("robot_audioguide");

        // Returns a new list on each call; setUpInAppBilling passes it straight to the inventory
        // query.
        return skuProductsList;
    }

    /***
     * Generate a map with the available products for the current user
     *
     * @param inventory In app products
     * @return Key value for available products
     */
    private HashMap<String, String> getMapSkuProducts(Inventory inventory) {
        // Holds one entry for each of the same 50 ids. A sku with no store details maps to null
        // instead of being left out, so containsKey is true for all 50.
        HashMap<String, String> mapSkuProducts = new HashMap<>();
        // itineraries individuals
        mapSkuProducts.put("itinerary_one", getPriceSkuProduct(inventory.getSkuDetails("itinerary_one")));
        mapSkuProducts.put("itinerary_two", getPriceSkuProduct(inventory.getSkuDetails("itinerary_two")));
        mapSkuProducts.put("itinerary_third", getPriceSkuProduct(inventory.getSkuDetails("itinerary_third")));
        mapSkuProducts.put("itinerary_fourth", getPriceSkuProduct(inventory.getSkuDetails("itinerary_fourth")));
        mapSkuProducts.put("itinerary_fifth", getPriceSkuProduct(inventory.getSkuDetails("itinerary_fifth")));
        mapSkuProducts.put("itinerary_sixth", getPriceSkuProduct(inventory.getSkuDetails("itinerary_sixth")));
        mapSkuProducts.put("itinerary_seven", getPriceSkuProduct(inventory.getSkuDetails("itinerary_seven")));
        mapSkuProducts.put("itinerary_eight", getPriceSkuProduct(inventory.getSkuDetails("itinerary_eight")));
        mapSkuProducts.put("itinerary_nine", getPriceSkuProduct(inventory.getSkuDetails("itinerary_nine")));
        mapSkuProducts.put("itinerary_ten", getPriceSkuProduct(inventory.getSkuDetails("itinerary_ten")));
        mapSkuProducts.put("itinerary_eleven", getPriceSkuProduct(inventory.getSkuDetails("itinerary_eleven")));
        mapSkuProducts.put("itinerary_twelve", getPriceSkuProduct(inventory.getSkuDetails("itinerary_twelve")));
        mapSkuProducts.put("itinerary_thirteen", getPriceSkuProduct(inventory.getSkuDetails("itinerary_thirteen")));
        mapSkuProducts.put("itinerary_fourteen", getPriceSkuProduct(inventory.getSkuDetails("itinerary_fourteen")));
        mapSkuProducts.put("itinerary_fiveteen", getPriceSkuProduct(inventory.getSkuDetails("itinerary_fiveteen")));
        mapSkuProducts.put("itinerary_sixteen", getPriceSkuProduct(inventory.getSkuDetails("itinerary_sixteen")));
        // audio itineraries individuals
        mapSkuProducts.put("audioguide_itinerary1", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary1")));
        mapSkuProducts.put("audioguide_itinerary2", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary2")));
        mapSkuProducts.put("audioguide_itinerary3", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary3")));
        mapSkuProducts.put("audioguide_itinerary4", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary4")));
        mapSkuProducts.put("audioguide_itinerary5", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary5")));
        mapSkuProducts.put("audioguide_itinerary6", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary6")));
        mapSkuProducts.put("audioguide_itinerary7", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary7")));
        mapSkuProducts.put("audioguide_itinerary8", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary8")));
        mapSkuProducts.put("audioguide_itinerary9", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary9")));
        mapSkuProducts.put("audioguide_itinerary10", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary10")));
        mapSkuProducts.put("audioguide_itinerary11", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary11")));
        mapSkuProducts.put("audioguide_itinerary12", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary12")));
        mapSkuProducts.put("audioguide_itinerary13", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary13")));
        mapSkuProducts.put("audioguide_itinerary14", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary14")));
        mapSkuProducts.put("audioguide_itinerary15", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary15")));
        mapSkuProducts.put("audioguide_itinerary16", getPriceSkuProduct(inventory.getSkuDetails("audioguide_itinerary16")));
        // audios individuals
        mapSkuProducts.put("audioguide1", getPriceSkuProduct(inventory.getSkuDetails("audioguide1")));
        mapSkuProducts.put("audioguide2", getPriceSkuProduct(inventory.getSkuDetails("audioguide2")));
        mapSkuProducts.put("audioguide3", getPriceSkuProduct(inventory.getSkuDetails("audioguide3")));
        mapSkuProducts.put("audioguide4", getPriceSkuProduct(inventory.getSkuDetails("audioguide4")));
        mapSkuProducts.put("audioguide5", getPriceSkuProduct(inventory.getSkuDetails("audioguide5")));
        mapSkuProducts.put("audioguide6", getPriceSkuProduct(inventory.getSkuDetails("audioguide6")));
        mapSkuProducts.put("audioguide7", getPriceSkuProduct(inventory.getSkuDetails("audioguide7")));
        mapSkuProducts.put("audioguide8", getPriceSkuProduct(inventory.getSkuDetails("audioguide8")));
        mapSkuProducts.put("audioguide9", getPriceSkuProduct(inventory.getSkuDetails("audioguide9")));
        mapSkuProducts.put("audioguide10", getPriceSkuProduct(inventory.getSkuDetails("audioguide10")));
        mapSkuProducts.put("audioguide11", getPriceSkuProduct(inventory.getSkuDetails("audioguide11")));
        mapSkuProducts.put("audioguide12", getPriceSkuProduct(inventory.getSkuDetails("audioguide12")));
        mapSkuProducts.put("audioguide13", getPriceSkuProduct(inventory.getSkuDetails("audioguide13")));
        mapSkuProducts.put("audioguide14", getPriceSkuProduct(inventory.getSkuDetails("audioguide14")));
        mapSkuProducts.put("audioguide15", getPriceSkuProduct(inventory.getSkuDetails("audioguide15")));
        mapSkuProducts.put("audioguide16", getPriceSkuProduct(inventory.getSkuDetails("audioguide16")));
        // all packets
        mapSkuProducts.put("buy_all", getPriceSkuProduct(inventory.getSkuDetails("buy_all")));
        // paquete
        mapSkuProducts.put("robot_audioguide", getPriceSkuProduct(inventory.getSkuDetails("robot_audioguide")));

        return mapSkuProducts;
    }

    /***
     * Get the final price of the respective product
     *
     * @param skuDetails Type skudetails of in app products
     * @return Price of product with locale
     */
    private String getPriceSkuProduct(SkuDetails skuDetails) {
        // Missing details give a null price instead of an exception.
        String price = null;
        if (skuDetails != null) {
            price = skuDetails.getPrice();
        }
        return price;
    }


    /**
     * Handles a tap in the list. An itinerary with a non-empty link refers to another app and
     * opens its store page. Otherwise the sku id picks one of three detail fragments, which
     * replaces the list and sets isChoosed. The three sku arguments and the price map are passed
     * through unchanged.
     */
    @Override
    public void selectItineraryFromList(GsonItinerary itinerary, String sku, String skuAudioguide, String skuOnlyAudio) {

        //Select and show the informacion about the itinerary
        if (!itinerary.getLink().isEmpty()) {
            String appPackageName = itinerary.getLink();

            // Market scheme first; if no app handles it, the https store page is opened in a
            // browser instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            // This path leaves the list in place and does not set isChoosed, so back still leaves
            // the screen normally.
            SpyUtils.saveActionSpy(getApplicationContext(), "Select link " + itinerary.getLink(), "");
        } else {
            // Show civitatis content
            if (itinerary.getSkuId().contains("/")) {
                // A '/' anywhere in the sku id selects the tour fragment. The package sku selects
                // the audioguide fragment, and any other id the standard itinerary fragment. For
                // example, "robot_audioguide" goes to ChooseAudioguideFragment, and
                // "itinerary_two" to ChooseItineraryFragment. productsSku is null if billing setup
                // has not succeeded.
                getSupportFragmentManager().beginTransaction().replace(R.id.frlMain, ChooseCivitatisTourFragment.newInstance(itinerary, sku, skuAudioguide, skuOnlyAudio, productsSku)).commit();
            } else if (itinerary.getSkuId().equals("robot_audioguide")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frlMain, ChooseAudioguideFragment.newInstance(itinerary, sku, skuAudioguide, skuOnlyAudio, productsSku)).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frlMain, ChooseItineraryFragment.newInstance(itinerary, sku, skuAudioguide, skuOnlyAudio, productsSku)).commit();
            }
            // Set only after a fragment replacement. From now on, back and tab 0 restart the
            // activity to return to the list.
            isChoosed = true;

            // Logs which itinerary was opened, with its title and sku id.
            Bundle bndl = new Bundle();
            GeneralUtils.addUserInfo(this, bndl);
            bndl.putString("title", itinerary.getTitle());
            bndl.putString("skuId", itinerary.getSkuId());
            FirebaseUtils.logEventAnalytics(this, "click_in_itinerary", bndl);

            SpyUtils.saveActionSpy(getApplicationContext(), "Select itinerary " + itinerary.getId(), "");
        }
    }


    @Override
    public void onBackPressed() {
        // The detail fragment replaced the list without a back stack entry, so returning to the
        // list means restarting. From the list itself, the default behaviour closes the activity.
        if (isChoosed) {
            finish();
            // Started after finish(), which only schedules the close. The new instance reruns
            // onCreate and reloads the list and owned skus.
            startActivity(getIntent());

        } else {
            super.onBackPressed();
        }

        // Logged on both paths.
        SpyUtils.saveActionSpy(getApplicationContext(), "Go back", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dispose releases the helper's connection to the billing service. The field is then set
        // to null.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    public void backPressedInChooseItinerary() {
        // Uses the same restart logic as the system back key. The content view is then invalidated
        // to request a redraw.
        onBackPressed();
        getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
    }

    //region Menu - Tabs inferior
    @Override
    protected void onStart() {
        // The bottom bar is rebuilt on every start, so returning from another activity resets the
        // selected tab to position 0.
        super.onStart();

        initBottomBar();

        loadDataInNavigation();
    }

    /***
     * Inicializar las pestañas en la parte inferior de la Actividad
     */
    private void initBottomBar() {
        //Items del Menu
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.tab_history, R.drawable.ic_itineraries, R.color.colorPrimary);
        // The monuments item is built in every build but added only in regular builds.
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_monuments, R.drawable.ic_action_search, R.color.colorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_capture, R.drawable.ic_general_info, R.color.colorPrimary);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_tickets, R.drawable.ic_euro, R.color.colorPrimary);

        // removeAllItems comes first so that repeated onStart calls do not append duplicate tabs.
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.removeAllItems();

        // Alpha builds rename the first tab and leave out the monuments tab.
        if (getResources().getBoolean(R.bool.alpha_app)) {
            item1.setTitle(R.string.tab_activities_alpha);
        }

        // Insertion order sets the tab positions. Regular build: 0 itineraries, 1 general info, 2
        // monuments, 3 tickets. Alpha build: 0 itineraries, 1 general info, 2 tickets. Position 2
        // therefore means different things, and the listener checks alpha_app for it.
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item3);
        if (!getResources().getBoolean(R.bool.alpha_app))
            bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item4);
        // Disable the translation inside the CoordinatorLayout
        bottomNavigation.setBehaviorTranslationEnabled(false);
        // Change colors
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.black));
        // Selected tab in red, others in black; force tint also applies these colors to the icons.
        bottomNavigation.setAccentColor(getResources().getColor(R.color.Red));
        bottomNavigation.setForceTint(true);
        // Always marks this screen's tab as selected, since the bar belongs to the itinerary list.
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.colorBackground));

        //Obtener el evento al seleccionar el elemento correspondiente
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                //Obtener evento
                Intent intent = new Intent(ItineraryActivity.this,MainActivity.class);
                // Default target for positions that keep this intent. Only position 2 in a regular
                // build uses it, adding its extras. Position 0 returns early, and the other
                // positions replace it.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                switch (position) {
                    // The first tab is this screen. If a detail fragment is showing, it goes back
                    // to the list through the restart in onBackPressed; no activity is started
                    // either way.
                    case 0: {
                        if (isChoosed)
                            onBackPressed();
                        return true;
                    }
                    case 1: {
                        // Replaces the default intent, so the brought-to-front flag set above does
                        // not apply here.
                        intent = new Intent(ItineraryActivity.this, GeneralInfoActivity.class);
                        SpyUtils.saveActionSpy(getApplicationContext(), "Open GeneralInfo activity", "");
                        break;
                    }
                    // Position 2 is monuments in regular builds and tickets in alpha builds,
                    // matching the insertion order above.
                    case 2: {
                        if (!getResources().getBoolean(R.bool.alpha_app)) {
                            intent.putExtra(BOTTOM_POSITION, 2);
                            intent.putExtra(ARG_FROM_ITINERARY, true);
                            SpyUtils.saveActionSpy(getApplicationContext(), "Open Monuments Search", "");

                            Bundle bndl = new Bundle();
                            GeneralUtils.addUserInfo(ItineraryActivity.this, bndl);
                            FirebaseUtils.logEventAnalytics(getApplicationContext(), "open_monuments_list", bndl);
                        }
                        else {
                            // Usar para las tickets

                            Bundle bndl = new Bundle();
                            GeneralUtils.addUserInfo(getApplicationContext(), bndl);
                            // The city path string resource is either a full URL, used as it is
                            // with the partner query appended, or a path segment. A segment is
                            // URL-encoded and placed after the ticket site root and the app
                            // language. For example, segment "city" with language "en" gives
                            // root/en/city followed by the query, whose campaign ends with the
                            // appName.
                            if (getString(R.string.tiqets_city_path).contains("http"))
                                bndl.putString("url", getString(R.string.tiqets_city_path)+"?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                            else
                                bndl.putString("url", "https://www.tiqets.com/" + prefManager.getAppLanguage() + "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                            bndl.putString("title", "TICKET EN " + getApplicationContext().getPackageName());
                            FirebaseUtils.logEventAnalytics(ItineraryActivity.this, "click_in_ticket", bndl);
                            // The uri is first built in the relative form and replaced when the
                            // path contains http, so it matches the url that was just logged.
                            Uri uri = Uri.parse("https://www.tiqets.com/" + prefManager.getAppLanguage() + "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                            if (getString(R.string.tiqets_city_path).contains("http"))
                                uri = Uri.parse(getString(R.string.tiqets_city_path) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                            // ACTION_VIEW with an https uri opens the ticket page in whatever app
                            // handles web links.
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                        }
                        break;
                    }
                    // Only regular builds reach this position. Alpha builds have three tabs, so
                    // positions stop at 2. The logged url always uses the relative form, even when
                    // the opened uri is the full one.
                    case 3: {
                        Bundle bndl = new Bundle();
                        GeneralUtils.addUserInfo(getApplicationContext(), bndl);
                        bndl.putString("url", "https://www.tiqets.com/" + prefManager.getAppLanguage() + "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                        bndl.putString("title", "TICKET EN " + getApplicationContext().getPackageName());
                        FirebaseUtils.logEventAnalytics(ItineraryActivity.this, "click_in_ticket", bndl);
                        Uri uri = Uri.parse("https://www.tiqets.com/" + prefManager.getAppLanguage() + "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                        if (getString(R.string.tiqets_city_path).contains("http"))
                            uri = Uri.parse(getString(R.string.tiqets_city_path) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        break;
                    }
                    // An unknown position reports the selection as not handled and starts nothing.
                    default:
                        return false;
                }
                // Reached only after a case with break, which always leaves an intent to start.
                startActivity(intent);
                return true;
            }
        });
    }
    //endregion
    // Menu - Tabs inferior

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the nested block belongs to the picker check. Picker results with RESULT_OK and
        // data are forwarded to MainActivity as a Parcelable list under IMAGES_PICKER.
        if (requestCode == REQUEST_CODE_PICKER)
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Parcelable> images = data.getParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
                Intent intent = new Intent(ItineraryActivity.this, MainActivity.class);
                intent.putParcelableArrayListExtra(IMAGES_PICKER, images);
                startActivity(intent);
            }

        // Every result, picker ones included, goes to the billing helper first. Only results the
        // helper reports as not handled are passed to super.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /***
     * Trigger the purchase flow
     *
     * @param idProduct Id of the product
     */
    @Override
    public void buyNewItinerary(String idProduct) {

        // flagEndAsync runs first so a leftover asynchronous helper operation, such as the
        // inventory query, does not block the new flow. Request code 100 is what onActivityResult
        // passes on to the helper, and the empty string is the extra payload.
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }
        mHelper.launchPurchaseFlow(this, idProduct, 100, mPurchaseFinishedListener, "");
    }

    /***
     * Trigger the purchase flow, or download the audios if already available
     *
     * @param monumentsAudio Monuments whose audio is downloaded
     */
    @Override
    public void buyNewItineraryWithAudio(List<Monument> monumentsAudio, String idProduct, boolean isFree) {
        // The nuids are stored before anything else, because both paths below read idsMonument:
        // initDownloadFiles straight away, or the purchase listener once the store flow ends.
        idsMonument = new ArrayList<>();
        for (Monument m : monumentsAudio)
            idsMonument.add(String.valueOf(m.getNuid()));

        // Free content, or a sku already in userInventory, skips the store. The download starts at
        // once and the matching single-audioguide or package flag is saved. Three separate
        // if-chains cover audioguide1 to 5, 6 to 10, and 11 to 16, so at most one flag matches.
        // For example, "audioguide7" misses the first chain, sets the seventh flag in the second
        // and matches nothing in the third. Other skus, such as audioguide_itinerary ones, only
        // download.
        if (isFree || isSKUBuyedBefore(idProduct)) {
            initDownloadFiles();
            if (idProduct.equals("audioguide1")) {
                prefManager.setAudioGuide1Purchase(true);
            } else

            if (idProduct.equals("audioguide2")) {
                prefManager.setAudioGuide2Purchase(true);
            } else if (idProduct.equals("audioguide3")) {
                prefManager.setAudioGuide3Purchase(true);
            } else if (idProduct.equals("audioguide4")) {
                prefManager.setAudioGuide4Purchase(true);
            } else if (idProduct.equals("audioguide5")) {
                prefManager.setAudioGuide5Purchase(true);
            }

            if (idProduct.equals("audioguide6")) {
                prefManager.setAudioGuide6Purchase(true);
            } else if (idProduct.equals("audioguide7")) {
                prefManager.setAudioGuide7Purchase(true);
            } else if (idProduct.equals("audioguide8")) {
                prefManager.setAudioGuide8Purchase(true);
            } else if (idProduct.equals("audioguide9")) {
                prefManager.setAudioGuide9Purchase(true);
            } else if (idProduct.equals("audioguide10")) {
                prefManager.setAudioGuide10Purchase(true);
            }

            if (idProduct.equals("audioguide11")) {
                prefManager.setAudioGuide11Purchase(true);
            } else if (idProduct.equals("audioguide12")) {
                prefManager.setAudioGuide12Purchase(true);
            } else if (idProduct.equals("audioguide13")) {
                prefManager.setAudioGuide13Purchase(true);
            } else if (idProduct.equals("audioguide14")) {
                prefManager.setAudioGuide14Purchase(true);
            } else if (idProduct.equals("audioguide15")) {
                prefManager.setAudioGuide15Purchase(true);
            } else if (idProduct.equals("audioguide16")) {
                prefManager.setAudioGuide16Purchase(true);
            }

            if (idProduct.equals("robot_audioguide")) {
                prefManager.setAudioGuidePurchase(true);
            }

        } else {
            // Not owned and not free: the store flow starts, and mPurchaseFinishedListener later
            // saves the flag and downloads using idsMonument.
            if (mHelper != null) {
                mHelper.flagEndAsync();
            }
            mHelper.launchPurchaseFlow(this, idProduct, 100, mPurchaseFinishedListener, "");
        }
    }


    /***
     * Trigger the purchase flow, or download the audios if already available
     *
     * @param monumentsAudio Ids of the monuments whose audio is downloaded
     */
    @Override
    public void buyNewItineraryWithAudioMix(List<Integer> monumentsAudio, String idProduct, boolean isFree) {
        // Same flow as buyNewItineraryWithAudio, but the caller passes nuids directly as Integers.
        idsMonument = new ArrayList<>();
        for (Integer nuid : monumentsAudio)
            idsMonument.add(String.valueOf(nuid));

        // Unlike buyNewItineraryWithAudio, there is no case for robot_audioguide here, so a free
        // or owned package sku only downloads.
        if (isFree || isSKUBuyedBefore(idProduct)) {
            initDownloadFiles();
            if (idProduct.equals("audioguide1")) {
                prefManager.setAudioGuide1Purchase(true);
            } else

                if (idProduct.equals("audioguide2")) {
                    prefManager.setAudioGuide2Purchase(true);
                } else if (idProduct.equals("audioguide3")) {
                    prefManager.setAudioGuide3Purchase(true);
                } else if (idProduct.equals("audioguide4")) {
                    prefManager.setAudioGuide4Purchase(true);
                } else if (idProduct.equals("audioguide5")) {
                    prefManager.setAudioGuide5Purchase(true);
                }

            if (idProduct.equals("audioguide6")) {
                prefManager.setAudioGuide6Purchase(true);
            } else if (idProduct.equals("audioguide7")) {
                prefManager.setAudioGuide7Purchase(true);
            } else if (idProduct.equals("audioguide8")) {
                prefManager.setAudioGuide8Purchase(true);
            } else if (idProduct.equals("audioguide9")) {
                prefManager.setAudioGuide9Purchase(true);
            } else if (idProduct.equals("audioguide10")) {
                prefManager.setAudioGuide10Purchase(true);
            }

            if (idProduct.equals("audioguide11")) {
                prefManager.setAudioGuide11Purchase(true);
            } else if (idProduct.equals("audioguide12")) {
                prefManager.setAudioGuide12Purchase(true);
            } else if (idProduct.equals("audioguide13")) {
                prefManager.setAudioGuide13Purchase(true);
            } else if (idProduct.equals("audioguide14")) {
                prefManager.setAudioGuide14Purchase(true);
            } else if (idProduct.equals("audioguide15")) {
                prefManager.setAudioGuide15Purchase(true);
            } else if (idProduct.equals("audioguide16")) {
                prefManager.setAudioGuide16Purchase(true);
            }

        } else {
            if (mHelper != null) {
                mHelper.flagEndAsync();
            }
            mHelper.launchPurchaseFlow(this, idProduct, 100, mPurchaseFinishedListener, "");
        }
    }

    /***
     * Verify if the user has purchased before the respective product
     * @param idProduct ID of the product
     * @return True - The user has already bought the product
     */
    private boolean isSKUBuyedBefore(String idProduct) {
        // Relies on mGotInventoryListener having filled userInventory. Before the inventory query
        // completes, or if setup failed, the list is empty and every sku counts as not bought.
        return userInventory.contains(idProduct);
    }

    /**
     * Download audioguide with the purchased ids
     */
    private void initDownloadFiles() {

        // ids is the same list object as idsMonument, not a copy.
        List<String> ids = idsMonument;

        // Files go to an audioguide folder under the app's private files directory.
        String path = this.getFilesDir().getAbsolutePath() + File.separator + "audioguide";
        DownloadContentUtils.downloadDirectoryAudioGuide(this, path, ids);

        // Clearing ids also clears idsMonument. Any step that needs the ids, such as
        // addBoughtMonuments, must therefore run before this method.
        ids.clear();

        // A new spinner is created on each call and stored in the field.
        // completionDownloadListener dismisses whichever one was created last.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.please_wait);
        mProgressDialog.show();
    }

    /**
     * Download the audioguides of all the unblocked monuments
     */
    private void initAllDownloadFiles() {

        // Builds its own id list from the monument file instead of using idsMonument, so buy_all
        // covers every monument that is not blocked.
        List<String> ids = new ArrayList<>();

        try {
            JSONObject jsonMain;
            try {
                // Same source order as loadJson: the downloaded file first, the bundled asset if
                // that throws. A JSONException from the asset goes to the outer catch, and the
                // download then starts with an empty list.
                jsonMain = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
            } catch (Exception e) {
                jsonMain = new JSONObject(GeneralUtils.loadJSONFromAsset(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
            }
            Iterator<String> keys = jsonMain.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // A JSONException on one key is printed and that key skipped, so one unreadable
                // entry does not stop the rest. Unlike loadJson, no key is excluded.
                try {
                    String value = jsonMain.getString(key);
                    Gson gson = new Gson();
                    Monument m = gson.fromJson(value, Monument.class);
                    // Only unblocked monuments are queued; their nuids are stored as strings, as
                    // in idsMonument.
                    if (!m.isBlocked())
                        ids.add(String.valueOf(m.getNuid()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String path = this.getFilesDir().getAbsolutePath() + File.separator + "audioguide";
        DownloadContentUtils.downloadDirectoryAudioGuide(this, path, ids);

        // Clears only the local list, after the download call has received it.
        ids.clear();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.please_wait);
        mProgressDialog.show();
    }

    /**
     * Saves the current idsMonument through PrefManager. It must be called before
     * initDownloadFiles, which empties that list.
     */
    private void addBoughtMonuments() {
        prefManager.setMonumentsBought(idsMonument);
    }

    //region Customer Eval -> Job Schedule
    public void newScheduleJobRate() {
        // One-off job for NotificationService, tagged customerRate, with an execution window of 3
        // to 4 hours from now: 10800 to 14400 seconds. mustSchedule throws instead of returning an
        // error code if scheduling fails.
        final Job myJob = mJobScheduler.newJobBuilder()
                .setService(NotificationService.class)
                .setTag("customerRate")
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow((int) TimeUnit.HOURS.toSeconds(3), (int) TimeUnit.HOURS.toSeconds(4)))
                .build();

        mJobScheduler.mustSchedule(myJob);
    }


    public void newScheduleJobDownload() {
        // Same as the rate job but tagged customerLink, with a window of 5 to 6 hours, 18000 to
        // 21600 seconds, so it falls after the rate job's window.
        final Job myJob = mJobScheduler.newJobBuilder()
                .setService(NotificationService.class)
                .setTag("customerLink")
                .setRecurring(false)
                .setTrigger(Trigger.executionWindow((int) TimeUnit.HOURS.toSeconds(5), (int) TimeUnit.HOURS.toSeconds(6)))
                .build();

        mJobScheduler.mustSchedule(myJob);
    }
    //endregion

    //region Service
    private ServiceConnection mConnection = new ServiceConnection() {

        // Keeps the service instance from the LocalBinder and starts the service with
        // intentLocationRunning. As a started service, it then keeps running after this activity
        // unbinds in onStop.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //We've bound to LocalService, cast the IBinder and get LocalService instance
            LocationUserService.LocalBinder binder = (LocationUserService.LocalBinder) service;
            mService = binder.getServerInstance();
            mBound = true;
            startService(intentLocationRunning);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service's process is lost, not on a normal unbind; the started
            // service is then stopped as well.
            mBound = false;
            stopService(intentLocationRunning);
        }
    };


    @Override
    protected void onStop() {
        super.onStop();

        // unbindService does not trigger onServiceDisconnected, so mBound is cleared here by hand.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }
    //endregion


    @Override
    public void completionDownloadListener() {
        // Called through the download utility's completion listener once a download finishes. It
        // expects initDownloadFiles or initAllDownloadFiles to have created mProgressDialog first.
        mProgressDialog.dismiss();
        allAudioDownloaded();
    }

    /**
     * Confirms the download. The continue button is hidden, and both the visible button and the
     * background restart the activity so the list and owned skus are loaded again. Because the
     * dialog is cancelable, the back key only dismisses it.
     */
    private void allAudioDownloaded() {

        final Dialog emailDialog = new Dialog(ItineraryActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout lnDialog = (LinearLayout) emailDialog.findViewById(R.id.lnDialog);
        Button btnContinue = (Button) emailDialog.findViewById(R.id.btnContinue);
        Button btnRate = (Button) emailDialog.findViewById(R.id.btnStartNewTour);
        TextView txtMessage = (TextView) emailDialog.findViewById(R.id.txtPreference);

        txtMessage.setText(R.string.download_complete_text);
        btnContinue.setText(R.string.download_complete_ok);
        btnContinue.setVisibility(View.GONE);
        btnRate.setText(R.string.download_complete_ok);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() before startActivity gives the same restart used after a
                // single-itinerary purchase.
                finish();
                Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                startActivity(intent);
            }
        });

        lnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(ItineraryActivity.this, ItineraryActivity.class);
                startActivity(intent);
            }
        });

        //Display the dialog
        emailDialog.show();
    }
}
