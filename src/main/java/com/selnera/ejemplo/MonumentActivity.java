/*
 * Shows one monument's detail screen: a header picture, a pager with an info page plus optional
 * video and map pages, and an audio guide. onCreate reads the Monument extra, counts pages in
 * initMonument, builds SectionPageAdapter and the tab views, and starts a 300 ms poll that copies
 * the player position to the seek bar. clickOnPlayPause chooses among a local mp3, the video
 * guide, a streamed or purchased file and text-to-speech, passing its choice through FILENAME,
 * mProcessed and mInitializeMedia to initializeMediaPlayer and playMediaPlayer. destroyMediaItems
 * releases the player, speech engine and poller, while billing, rewarded ads and a location
 * broadcast feed purchases, credits and the map page.
 */
package com.selnera.ejemplo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.BillingUtils.IabHelper;
import com.selnera.ejemplo.BillingUtils.IabResult;
import com.selnera.ejemplo.BillingUtils.Purchase;
import com.selnera.ejemplo.Services.LocationUserService;
import com.selnera.ejemplo.Utils.DownloadContentUtils;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SmartFragmentStatePagerAdapter;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the rewarded-ad callbacks, the camera and video click callbacks raised by its
 * fragments, and the download completion callback, so those components call straight back into
 * this activity.
 */
public class MonumentActivity extends AppCompatActivity implements RewardedVideoAdListener, MonumentTakePhotoFragment.OnClickInCameraImage, MonumentYoutubeFragment.onClickinYoutubeVideo, DownloadContentUtils.OnCompletionDownloadListener {



    /**
     * Intent extra keys: TAB_POSITION picks the start page in setupTabLayout, while ARG_TAKE_PHOTO
     * and ARG_MONUMENT go on the intent that clickInCamera sends to MainActivity.
     */
    public static final String ARG_MONUMENT = "monument";
    public static final String TAB_POSITION = "tab_position";
    public static final String ARG_TAKE_PHOTO = "take_photo";
    private static final String TAG_BILLING = "TAG_BILLING";
    /**
     * Request code for the photo started from clickInCamera; onActivityResult still offers every
     * result to the billing helper first, which also owns request code 100 from the purchase flow.
     */
    private static final int requestCuriousPhoto = 1;
    /**
     * Static, so it is shared by every instance of this activity; onCreate overwrites it from the
     * PATH extra on each launch, and null means the header shows the monument's drawable instead
     * of a file.
     */
    private static String PATH;
    /**
     * Zero-based tab indices: getItem returns the info page for position 0, so SECOND_PAGE is
     * index 1 and THIRD_PAGE index 2.
     */
    private final int SECOND_PAGE = 1;
    private final int THIRD_PAGE = 2;
    private final int FOURTH_PAGE = 3;
    /**
     * Values of mwithScroll set by the app bar offset listener; the field starts at 0, which
     * matches neither, until the first offset callback arrives.
     */
    private final int STATE_TOP = 1;
    private final int STATE_SCROLLING = 2;
    /**
     * The leading separator matters because names are appended straight to the audioguide
     * directory or URL, e.g. filesDir + "/audioguide" + "/wpta_tts2.wav".
     */
    private final String DEFAULT_FILENAME_SPEECH = "/wpta_tts2.wav";
    /**
     * Page count: 1 for info, plus 1 when the monument has videos and 1 when it has GPS and
     * showMap is set, so initMonument yields 1 to 3. The tab listener, tab setup and location
     * receiver all branch on this value.
     */
    private int PAGES;
    private SectionPageAdapter spa;
    /**
     * Kept from onCreateOptionsMenu so the scroll listener and configureMediaButtons can change
     * the control item after the menu has been built.
     */
    private Menu mOptionsMenu;
    private int mainActivityStack;
    private ViewPager mViewpager;
    private Monument mMonument;
    private ImageView mPicture;
    private TextToSpeech textToSpeech;
    private MediaPlayer mMediaPlayer;
    private RewardedVideoAd mRewardedVideoAd;
    private ProgressDialog mProgressDialog;
    /**
     * Set once a named audio file is selected or synthesis has finished; clickOnPlayPause and the
     * choosers start or resume the player only while it is true.
     */
    private boolean mProcessed;
    /**
     * Gate for seeking: opened when the user releases the seek bar, closed after the one seek it
     * allows, so the periodic progress updates from the poller don't seek the player.
     */
    private boolean fromUser;
    private int synthesizeStatus;
    private TabLayout mTabLayout;
    /**
     * Set by the chooser dialogs when play was requested before audio was ready; the synthesis
     * completion handler in setupSpeech starts the player if it finds it set.
     */
    private boolean mNeedtoPlay;
    /**
     * True while the player holds a prepared or preparing source. It is reset on a network
     * failure, the download hand-off, a player error or a data source exception, so the next click
     * prepares again instead of calling start.
     */
    private boolean mInitializeMedia;
    PrefManager prefManager;
    private int mwithScroll;
    private boolean mwithMap;
    private boolean mwithFilms;
    private boolean mwithTips;
    private boolean mwithFilmsFlag;
    /**
     * Records whether the menu is in its expanded-bar form with the control item hidden, so
     * onCreateOptionsMenu only rebuilds on a change of state and not on every offset callback.
     */
    private boolean inTopState;
    private Toolbar toolbar;
    private IabHelper mHelper;
    Button mButtonContinueItinerary;
    /**
     * Latest location from the broadcast; handed to map fragments when they are created and pushed
     * to an attached one as updates arrive.
     */
    private Location lastLocation;
    private BroadcastReceiverActivity mBroadcastReceiver;
    /**
     * Set when OK is pressed in a chooser; after that clickOnPlayPause stops offering the chooser
     * for the rest of this activity's life, even when nothing was remembered.
     */
    private boolean firstTimeAudioGuideDialog;
    /**
     * isFailure is checked first, so the && stops before info is read on a failed purchase. A
     * successful purchase of the audio guide product stores the purchase flag, logs it and starts
     * downloading the audio for every unblocked monument.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (!result.isFailure() && info.getSku().equals("robot_audioguide")) {
                prefManager.setAudioGuidePurchase(true);
                SpyUtils.saveActionSpy(getApplicationContext(), "Buy " + info.getSku(), "");
                initDownloadFiles();
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the poller it runs updates
     * views on that thread; destroyMediaItems removes the poller and sets this to null.
     */
    private Handler mHandler = new Handler();
    private InterstitialAd mInterstitialAd;
    /**
     * Speech readiness as seen by clickOnPlayPause, which requires SUCCESS or a local mp3 before
     * it goes past choosing a source.
     */
    private int mStatus = TextToSpeech.SUCCESS;
    /**
     * Name appended to the audioguide directory or streaming URL: the synthesized wav by default,
     * or "/<nuid>.mp3" once a recorded guide is picked, e.g. "/42.mp3" for monument 42.
     */
    private String FILENAME = DEFAULT_FILENAME_SPEECH;
    private ImageView btnPlayPause;
    private SeekBar seekControl;
    /**
     * Where the user released the seek bar, in milliseconds, because onPrepared sets the bar's
     * maximum to the track duration in ms.
     */
    public int currentSeekControlProgress;
    private Runnable runnableOnUi;
    /**
     * When false the map page is left out even if the monument has GPS coordinates.
     */
    private boolean showMap = true;
    private LinearLayout mInformationLayout;

    /**
     * Builds the list of unblocked monument ids from the works JSON and asks DownloadContentUtils
     * to fetch their audio into filesDir/audioguide, then shows a cancelable spinner that
     * completionDownloadListener dismisses. It runs after a successful purchase and from
     * initializeMediaPlayer when the user owns the guide.
     */
    private void initDownloadFiles() {

        List<String> listUids = new ArrayList<>();

        try {

            JSONObject object;
            // Prefers the downloaded copy of e.g. "<appName>_obras_es.json" and falls back to the
            // bundled asset on any exception, including a missing file.
            try {
                object = new JSONObject(GeneralUtils.loadJSONFromDownloaded(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
            } catch (Exception e) {
                object = new JSONObject(GeneralUtils.loadJSONFromAsset(getApplicationContext(), getString(R.string.appName) + "_obras_" + prefManager.getAppLanguage() + ".json"));
            }

            // Each top-level key maps to one monument's JSON; a value that fails getString is
            // logged and skipped without ending the loop.
            Iterator<String> iterator = object.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();

                try {
                    String jsonMonumentByUid = object.getString(key);

                    Gson gson = new Gson();
                    Monument monument = gson.fromJson(jsonMonumentByUid, Monument.class);

                    // Blocked monuments are kept out of the download list.
                    if (!monument.isBlocked()) {
                        listUids.add(String.valueOf(monument.getNuid()));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Files land in the same audioguide directory that clickOnPlayPause checks for
        // "<nuid>.mp3".
        DownloadContentUtils.downloadDirectoryAudioGuide(MonumentActivity.this, getFilesDir().getAbsolutePath() + File.separator + "audioguide", listUids);

        listUids.clear();

        // Replaces the field, so the dialog dismissed by completionDownloadListener is this one
        // and not the one built in setupControls.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.please_wait);
        mProgressDialog.show();
    }


    /**
     * The billing helper gets first look at every result so the purchase launched with request
     * code 100 can complete; only results it does not claim reach the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (!mHelper.handleActivityResult(requestCode, responseCode, intent)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView or the platform throws, which
        // is why this call comes first.
        initAnimationSettings();

        setContentView(R.layout.activity_monument);

        mViewpager = findViewById(R.id.viewpagerMonument);
        mTabLayout = findViewById(R.id.tablayoutMonument);
        seekControl = findViewById(R.id.skTime);
        btnPlayPause = findViewById(R.id.btnPlayPause);

        // Fixed, fill-width tabs so the 1 to 3 pages share the bar evenly.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Setup TabLayout
        mTabLayout.setupWithViewPager(mViewpager);

        // The ads SDK is initialized before the rewarded and interstitial ad objects below are
        // created.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The rewarded ad reports back through this activity's RewardedVideoAdListener methods at
        // the end of the class.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");


        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        // Page counter and feature flags are reset here because initMonument only ever adds to
        // them.
        PAGES = 1;
        mwithMap = false;
        mwithFilms = false;
        mwithTips = false;
        mwithFilmsFlag = false;
        inTopState = false;
        firstTimeAudioGuideDialog = false;

        // These three run before prefManager is created; setupControls reads the intent because
        // mMonument has not been read yet either.
        initMediaVariables();

        setupControls();

        setUpInAppBilling();

        // Every later path that reads preferences, including the purchase listener, tab setup and
        // playback code, depends on this assignment having run.
        prefManager = new PrefManager(this);

        // The stored app language is applied only after the user has been asked for one; otherwise
        // the system locale stays.
        if (prefManager.hasLanguageAsked()) {
            GeneralUtils.setLocale(getApplicationContext(), prefManager.getAppLanguage());
        }

        mPicture = findViewById(R.id.imgMonument);

        // Receives local "send_location" broadcasts for the map page; onDestroy unregisters it.
        mBroadcastReceiver = new BroadcastReceiverActivity();
        IntentFilter intentFilter = new IntentFilter("send_location");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);

        mButtonContinueItinerary = findViewById(R.id.button_monumentinfo_explore);
        // Hidden by default and shown further down only when the monument belongs to the current
        // tour.
        mButtonContinueItinerary.setVisibility(View.GONE);

        mButtonContinueItinerary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueStep(v);
            }
        });

        initToolbar();

        // Logs the selection, expands the app bar for the tab at SECOND_PAGE, and for the map tab
        // collapses the bar and warns when no network is connected.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SpyUtils.saveActionSpy(getApplicationContext(), "Select tab " + tab.getPosition(), "");
                if (tab.getPosition() == SECOND_PAGE) {
                    AppBarLayout appBar = findViewById(R.id.app_bar);
                    appBar.setExpanded(true);
                } else {
                    // With 3 pages and a map, videos sit at index 1 and the map at index 2, so
                    // index 2 is the tab that needs the network.
                    if (PAGES == 3 && mwithMap) {
                        if (tab.getPosition() == THIRD_PAGE) {
                            AppBarLayout appBar = findViewById(R.id.app_bar);
                            appBar.setExpanded(false);

                            ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            // If the connectivity service is unavailable no dialog appears; a null
                            // active network or one that is not connected shows the
                            // internet-required dialog.
                            if (connec != null) {
                                NetworkInfo networkInfo = connec.getActiveNetworkInfo();
                                if (networkInfo == null) {
                                    buildInternetNeededDialog();
                                } else {
                                    if (!networkInfo.isConnected()) {
                                        buildInternetNeededDialog();
                                    }
                                }
                            }
                        }
                    } else if (PAGES == 4) {
                        // Same collapse-and-check handling as above, applied to a fourth page when
                        // PAGES is 4.
                        if (tab.getPosition() == FOURTH_PAGE) {
                            AppBarLayout appBar = findViewById(R.id.app_bar);
                            appBar.setExpanded(false);

                            ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            if (connec != null) {
                                NetworkInfo networkInfo = connec.getActiveNetworkInfo();
                                if (networkInfo == null) {
                                    buildInternetNeededDialog();
                                } else {
                                    if (!networkInfo.isConnected()) {
                                        buildInternetNeededDialog();
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other tab, such as the info page at index 0, gets the expanded bar.
                        AppBarLayout appBar = findViewById(R.id.app_bar);
                        appBar.setExpanded(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A deselected tab gets a white background on its custom view.
                setSelectedTabColor(tab.getPosition(), getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Extras are read without a null check, and mMonument is used further down outside the
        // MONUMENT branch, so launching this activity requires the MONUMENT extra.
        Bundle extras = getIntent().getExtras();
        if (extras.getSerializable("MONUMENT") != null) {
            mMonument = (Monument) extras.getSerializable("MONUMENT");
            // -1 means no tour is in progress; otherwise the current itinerary is loaded from
            // assets and its uid list searched for this monument's nuid.
            if (prefManager.getCurrentTour() != -1) {

                GsonItinerary mGsonItinerary = loadCurrentGsonItinerary();
                if (mGsonItinerary != null) {
                    List<Integer> listIds = mGsonItinerary.getUids();
                    if (listIds != null) {
                        boolean isTourMonument = false;
                        for (int uid : listIds) {
                            if (mMonument.getNuid() == uid) {
                                isTourMonument = true;
                                break;
                            }
                        }

                        // A match reveals the continue button, whose click runs continueStep.
                        if (isTourMonument) {
                            mButtonContinueItinerary.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Runs after the button check; it counts pages and builds the pager and tabs.
            initMonument();
        }
        // Checked with getSerializable but read with getInt; the value is only logged here.
        if (extras.getSerializable("BACKSTACK") != null) {
            mainActivityStack = extras.getInt("BACKSTACK");
            Log.d("BACK", String.valueOf(mainActivityStack));
        }
        PATH = extras.getString("PATH");

        if (PATH == null) {
            // The drawable is decoded once just to learn its pixel size, and Picasso then loads
            // the same resource center-cropped to that size.
            Bitmap bitmap = BitmapFactory.decodeResource(MonumentActivity.this.getResources(), mMonument.getImage());
            Picasso.with(getApplicationContext()).load(mMonument.getImage()).centerCrop().resize(bitmap.getWidth(), bitmap.getHeight()).into(mPicture);
        } else {
            // A path that points to no file leaves the header as the layout set it.
            initPicture();
        }


        // Records this monument as opened before logging the open action.
        prefManager.setMonumentsOpen(String.valueOf(mMonument.getNuid()));

        SpyUtils.saveActionSpy(getApplicationContext(), "Open Monument " + String.valueOf(mMonument.getNuid()), "");

        // The scroll listener drives the toolbar menu, and setupSpeech2 creates the speech engine
        // that clickOnPlayPause speaks with.
        configureMediaScrolling();
        setupSpeech2();

        // runOnUiThread runs the poller at once because onCreate is already on the UI thread; each
        // run copies the player position in ms to the seek bar and reposts itself after 300 ms
        // until destroyMediaItems removes it.
        runOnUiThread(runnableOnUi=new Runnable() {
            @Override
            public void run() {
                // The null check covers the time after destroyMediaItems has released the player.
                if (mMediaPlayer!=null) {
                    int mCurrentPosition = mMediaPlayer.getCurrentPosition(); // In milliseconds
                    seekControl.setProgress(mCurrentPosition);
                }


                mHandler.postDelayed(runnableOnUi, 300);
            }
        });
    }

    /**
     * Requests a rewarded video; onRewardedVideoAdLoaded shows it and the other callbacks adjust
     * the video credit.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * The adapter keeps the PAGES value passed here, so this must run after initMonument has
     * finished counting.
     */
    private void setupViewPager(LinkedHashMap<String, List<String>> mContentInfo) {
        spa = new SectionPageAdapter(getSupportFragmentManager(), mMonument.getName(), mContentInfo, mMonument.getYoutube(), mMonument.getNuid(), PAGES);
        mViewpager.setAdapter(spa);
    }

    /**
     * Selects the requested start page, then gives each tab a custom icon-and-label view. The
     * views are applied only when the TabLayout already has exactly PAGES tabs, created by
     * setupWithViewPager from the adapter count. Example: videos and map give 3 tabs with info at
     * 0, videos at 1 and map at 2, and the pager then moves to the video page, overriding any
     * TAB_POSITION choice.
     */
    private void setupTabLayout() {
        if (mTabLayout != null) {
            // -1 is the default when no TAB_POSITION extra was sent and leaves the pager on page
            // 0.
            int showTab = getIntent().getExtras().getInt(TAB_POSITION, -1);
            if (showTab != -1) {
                mViewpager.setCurrentItem(showTab);
            }

            if (mTabLayout.getTabCount() == PAGES) {
                View ActivityTake = this.getLayoutInflater().inflate(R.layout.tab_monument, null);
                ImageView iconTakePhoto = ActivityTake.findViewById(R.id.icon);
                iconTakePhoto.setImageResource(R.drawable.ic_tab_takeselfie);

                View ActivityInfo = this.getLayoutInflater().inflate(R.layout.tab_monument, null);
                ImageView iconMonumentData = ActivityInfo.findViewById(R.id.icon);
                iconMonumentData.setImageResource(R.drawable.ic_tab_info);
                ((TextView) ActivityInfo.findViewById(R.id.txtTab)).setText(R.string.tab_monument_info);

                View ActivityMap = this.getLayoutInflater().inflate(R.layout.tab_monument, null);
                ImageView iconMonumentMap = ActivityMap.findViewById(R.id.icon);
                iconMonumentMap.setImageResource(R.drawable.ic_maps);
                ((TextView) ActivityMap.findViewById(R.id.txtTab)).setText(R.string.tab_monument_map);

                View ActivityYoutube = this.getLayoutInflater().inflate(R.layout.tab_monument, null);
                ImageView iconMonumentYoutube = ActivityYoutube.findViewById(R.id.icon);
                iconMonumentYoutube.setImageResource(R.drawable.ic_tab_video);
                ((TextView) ActivityYoutube.findViewById(R.id.txtTab)).setText(R.string.tab_monument_videos);

                View ActivityVideoAd = this.getLayoutInflater().inflate(R.layout.tab_monument, null);
                ImageView iconVideoAd = ActivityVideoAd.findViewById(R.id.icon);
                iconVideoAd.setImageResource(R.drawable.ic_cash);

                // SECOND_PAGE-1 is index 0, the info tab.
                mTabLayout.getTabAt(SECOND_PAGE-1).setCustomView(ActivityInfo);

                // With 2 pages the second tab is either videos or map; when videos are present the
                // pager also opens on that page.
                if (PAGES == 2) {
                    if (mwithFilms) {
                        mTabLayout.getTabAt(SECOND_PAGE).setCustomView(ActivityYoutube);
                        mViewpager.setCurrentItem(SECOND_PAGE);
                    }
                    if (mwithMap) {
                        mTabLayout.getTabAt(SECOND_PAGE).setCustomView(ActivityMap);
                    }
                }

                // With 3 pages both exist: videos at SECOND_PAGE and the map at THIRD_PAGE.
                if (PAGES == 3) {
                    if (mwithFilms) {
                        mTabLayout.getTabAt(SECOND_PAGE).setCustomView(ActivityYoutube);
                        mViewpager.setCurrentItem(SECOND_PAGE);
                    }
                    if (mwithMap) {
                        mTabLayout.getTabAt(THIRD_PAGE).setCustomView(ActivityMap);
                    }
                }
            }
        }
    }

    /**
     * Colors the lnBody of a tab's custom view; tabs without a custom view are left as they are.
     */
    private void setSelectedTabColor(int position, int color) {
        if (mTabLayout != null) {
            View tabView = mTabLayout.getTabAt(position).getCustomView();
            if (tabView != null) {
                LinearLayout lnBody = tabView.findViewById(R.id.lnBody);
                lnBody.setBackgroundColor(color);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied each time the screen returns, so a language chosen elsewhere in the meantime
        // takes effect here.
        if (prefManager.hasLanguageAsked()) {
            GeneralUtils.setLocale(getApplicationContext(), prefManager.getAppLanguage());
        }
    }

    /**
     * Content and activity transitions exist from Lollipop on; older versions skip the window
     * features and the shared-element enter transition.
     */
    private void initAnimationSettings() {
        //TRANSITIONS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setAllowReturnTransitionOverlap(true);

            TransitionInflater inflater = TransitionInflater.from(this);

            Transition transitionEnter = inflater.inflateTransition(R.transition.shared_element_transition);

            getWindow().setSharedElementEnterTransition(transitionEnter);
        }
    }

    /**
     * Builds the grouped info content, drops empty groups, then counts the extra pages before
     * creating the adapter and tabs. Example: a monument with two videos and GPS goes from 1 to 3
     * pages with mwithFilms and mwithMap set, while one with neither stays at 1. getYoutube must
     * return a list, since size is called on it.
     */
    private void initMonument() {
        LinkedHashMap<String, List<String>> mContentInfo;
        mContentInfo = mMonument.getGroupedAttributesHashMap(this);
        List<YoutubeThumb> mVideos = mMonument.getYoutube();
        cleanEmptyFields(mContentInfo);

        if (mVideos.size() > 0) {
            PAGES += 1;
            mwithFilms = true;
        }

        if (mMonument.getGps() != null && showMap) {
            PAGES += 1;
            mwithMap = true;
        }

        setupViewPager(mContentInfo);
        setupTabLayout();
    }


    /**
     * Loads the header from the file at PATH.
     */
    private void initPicture() {
        File file = new File(PATH);
        if (file.exists()) {
            Picasso.with(getApplicationContext())
                    .load(file)
                    .into(mPicture);
        }
    }

    /**
     * Shows an empty title and an up arrow; the arrow arrives in onOptionsItemSelected as
     * android.R.id.home.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar control item acts like the big play button: it shows the seek bar and
        // toggles playback.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_control:
                seekControl.setVisibility(View.VISIBLE);
                clickOnPlayPause();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Finishes the screen, releases media, then routes by the bottom_position extra: -1 means none
     * was sent, 9999 opens the carousel, and any other value reopens MainActivity with CLEAR_TOP
     * on the same tab, e.g. 2 returns to tab 2.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        destroyMediaItems();
        SpyUtils.saveActionSpy(getApplicationContext(), "Go back", "");
        int bottomNavItem = getIntent().getIntExtra("bottom_position", -1);
        if (bottomNavItem != -1 && bottomNavItem != 9999) {
            Intent intent = new Intent(MonumentActivity.this, MainActivity.class);
            intent.putExtra("bottom_position", bottomNavItem);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

        if (bottomNavItem == 9999) {
            Intent intent = new Intent(MonumentActivity.this, CarrouselActivity.class);
            startActivity(intent);
        }
    }

    public void timeToExplore(View view) {
        // Click handler that shares the back navigation.
        onBackPressed();
    }

    /**
     * Advancing the tour releases media, costs one video credit, stores this monument's nuid as
     * the last tour step and replaces this screen with the carousel.
     */
    public void continueStep(View view) {
        destroyMediaItems();
        prefManager.setVideoCredit(prefManager.getVideoCredit() - 1);
        SpyUtils.saveActionSpy(getApplicationContext(), "Continue step", "");

        PrefManager manager = new PrefManager(getApplicationContext());
        manager.setLastTourStep(mMonument.getNuid());

        startActivity(new Intent(getApplicationContext(), CarrouselActivity.class));
        finish();
    }

    @Override
    public void clickInCamera() {

        // Hands photo capture to MainActivity with the monument and ARG_TAKE_PHOTO set, expecting
        // a result under requestCuriousPhoto.
        SpyUtils.saveActionSpy(getApplicationContext(), "Click on camera curious picture", "");

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(ARG_TAKE_PHOTO, 0);
        intent.putExtra(ARG_MONUMENT, mMonument);
        startActivityForResult(intent, requestCuriousPhoto);

    }

    @Override
    public void clickInYoutubeVideo(YoutubeThumb videoContent) {

        // Pauses any playing audio first so it does not overlap the video.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                playMediaPlayer(1);
                configureMediaButtons(1);
            }
        }

        // Access is granted when this monument was bought, everything was purchased, a promo is
        // unlocked, or fewer than 2 monuments have been played; e.g. with one played monument any
        // video opens. Otherwise the buy dialog appears.
        if (prefManager.getMonumentsBought().contains(Integer.toString(mMonument.getNuid())) ||
                prefManager.getAllPurchase() || prefManager.isPromoUnlocked() || prefManager.getMonumentsPlay().size() < 2) {
            prefManager.setMonumentsListen(String.valueOf(mMonument.getNuid()));

            Intent intent = new Intent(this, YoutubeActivity.class);
            intent.putExtra("videoContent", videoContent);
            Bundle bundle = new Bundle();
            GeneralUtils.addUserInfo(this, bundle);
            bundle.putString("title", videoContent.getTitle());
            FirebaseUtils.logEventAnalytics(this, "click_in_youtube_video", bundle);
            SpyUtils.saveActionSpy(getApplicationContext(), "Click on youtube video " + videoContent.getTitle(), "");
            startActivity(intent);
        } else {
            askToBuyAudio();
        }

    }

    private void setUpInAppBilling() {
        // The public key comes from a string resource and is passed to the helper unchanged.
        String base64EncodedPublicKey = getString(R.string.arg_bill);

        //Inappbilling creation
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous; a failure is only logged, and the helper is kept for purchases,
        // onActivityResult and onDestroy.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG_BILLING, "In-app Billing setup failed: " + result);
                }
            }
        });

    }

    /**
     * Collects the nuid of each monument object in the works JSON, skipping key "9999" and any
     * value that is not an object. The coarse-location permission picks between two branches that
     * both read the downloaded file first and fall back to the asset. A parse error is logged and
     * the ids gathered so far are returned.
     */
    private List<String> loadJsonIds() {
        List<String> listUids = new ArrayList<>();

        try {

            JSONObject object;
            PrefManager manager = new PrefManager(this);
            if (ActivityCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    object = new JSONObject(GeneralUtils.loadJSONFromDownloaded(this, getString(R.string.appName) + "_obras_" + manager.getAppLanguage() + ".json"));
                } catch (Exception e) {
                    object = new JSONObject(GeneralUtils.loadJSONFromAsset(this, getString(R.string.appName) + "_obras_" + manager.getAppLanguage() + ".json"));
                }
            } else {
                try {
                    object = new JSONObject(GeneralUtils.loadJSONFromDownloaded(this, getString(R.string.appName) + "_obras_" + manager.getAppLanguage() + ".json"));
                } catch (Exception e) {
                    object = new JSONObject(GeneralUtils.loadJSONFromAsset(this, getString(R.string.appName) + "_obras_" + manager.getAppLanguage() + ".json"));
                }
            }

            Iterator<String> iterator = object.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                //Do check for key validity
                if (object.get(key) instanceof JSONObject) {
                    // if key is build in, ignore
                    if (key.equals("9999")) {
                        continue;
                    }
                    String jsonMonumentByUid = object.getString(key);
                    Gson gson = new Gson();
                    Monument monument = gson.fromJson(jsonMonumentByUid, Monument.class);
                    listUids.add(String.valueOf(monument.getNuid()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listUids;
    }


    @Override
    public void completionDownloadListener() {
        // Called by DownloadContentUtils when the audio download ends, closing the spinner shown
        // by initDownloadFiles.
        mProgressDialog.dismiss();
    }


    /**
     * Reads the language's tickets file from assets as a list and returns the first ticket whose
     * nuid matches, or null when none matches or the asset cannot be read, in which case the list
     * stays empty.
     */
    private GsonTicket readTicketFromMonument(long monumentUid) {
        Gson gson = new Gson();
        ArrayList<GsonTicket> array = new ArrayList<>();

        PrefManager prefManager = new PrefManager(getApplicationContext());

        try {
            Type listType = new TypeToken<ArrayList<GsonTicket>>() {
            }.getType();
            array = gson.fromJson(new JsonReader(new InputStreamReader(this.getAssets().open(getString(R.string.appName) + "_tickets_" + prefManager.getAppLanguage() + ".json"), "UTF-8")), listType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        GsonTicket mTicket = null;

        for (GsonTicket ticket : array) {
            if (ticket.getNuid() == monumentUid) {
                mTicket = ticket;
                break;
            }
        }

        return mTicket;
    }

    /**
     * Removes groups whose first value is empty, through the iterator so removal during the walk
     * does not throw ConcurrentModificationException. Each list needs at least one element,
     * because get(0) throws on an empty list.
     */
    private void cleanEmptyFields(LinkedHashMap<String, List<String>> mContentInfo) {
        Iterator<Map.Entry<String, List<String>>> it = mContentInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> pair = it.next();
            if (pair.getValue().get(0).isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Removes each empty string from the list in place, again through the iterator.
     */
    private void cleanEmptyFields(List<String> mContentInfo) {
        Iterator<String> iterator = mContentInfo.iterator();
        while (iterator.hasNext()) {
            String tag = iterator.next();
            if (tag.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Try-with-resources closes the reader even when parsing fails. Returns the itinerary whose id
     * equals the current tour id, or null when the asset is unreadable or no id matches.
     */
    private GsonItinerary loadCurrentGsonItinerary() {
        Gson gson = new Gson();
        ArrayList<GsonItinerary> array = new ArrayList<>();

        PrefManager prefManager = new PrefManager(getApplicationContext());

        try {
            Type listType = new TypeToken<ArrayList<GsonItinerary>>() {
            }.getType();
            try (JsonReader reader = new JsonReader(new InputStreamReader(this.getAssets().open(getString(R.string.appName) + "_itineraries_" + prefManager.getAppLanguage() + ".json"), "UTF-8"))) {
                array = gson.fromJson(reader, listType);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        GsonItinerary mItinerary = null;

        for (GsonItinerary itinerary : array) {
            if (itinerary.getId().intValue() == prefManager.getCurrentTour()) {
                mItinerary = itinerary;
                break;
            }
        }

        return mItinerary;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides clearing the adapter, this releases media for exits that skip back and continue;
        // destroyMediaItems skips the player and handler when they are already null, then the
        // billing helper is disposed and the receiver unregistered.
        spa.clearItems();
        // también si se cierra sin back ni continuar
        destroyMediaItems();
        mHelper.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * Informational only: OK has no listener, so the caller alone decides whether to go on.
     */
    private void buildInternetNeededDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.internet_required));
        dialog.setPositiveButton(R.string.upload_ok, null);
        dialog.show();
    }

    /**
     * The offset is 0 when fully expanded and -totalScrollRange when fully collapsed. The
     * collapsed value is ignored, so mwithScroll keeps STATE_SCROLLING from the last partial
     * offset, and each handled change rebuilds the menu through onCreateOptionsMenu.
     */
    private void configureMediaScrolling() {
        final AppBarLayout appBar = findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (Math.abs(i) != appBarLayout.getTotalScrollRange()) {
                    if (i == 0)  // état complètement étendu de la barre d'application
                    {
                        mwithScroll = STATE_TOP;
                        if (mOptionsMenu != null) {
                            onCreateOptionsMenu(mOptionsMenu);
                        }
                    } else {
                        mwithScroll = STATE_SCROLLING;
                        if (mOptionsMenu != null) {
                            onCreateOptionsMenu(mOptionsMenu);
                        }
                    }
                }
            }
        });
    }


    /**
     * Starting state: nothing processed or prepared, no pending play, and the seek gate open, so
     * the first progress change seeks to currentSeekControlProgress, which is 0.
     */
    private void initMediaVariables() {
        mProcessed = false;
        fromUser = true;
        synthesizeStatus = TextToSpeech.SUCCESS;
        mNeedtoPlay = false;
        mInitializeMedia = false;
    }

    /**
     * Creates the player and spinner and wires the play button and seek bar. It runs before
     * mMonument is set, hence the intent check; the monument variant reads mMonument only when
     * clicked, swapping the header to the second image before toggling playback.
     */
    private void setupControls() {
        mProgressDialog = new ProgressDialog(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.seekTo(0);

        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.please_wait);

        // mMonument aún no está leído aquí: se mira el intent
        if (getIntent().getSerializableExtra("MONUMENT") != null) {
            btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Bitmap bitmap = BitmapFactory.decodeResource(MonumentActivity.this.getResources(), mMonument.getImage2());
                    Picasso.with(getApplicationContext()).load(mMonument.getImage2()).centerCrop().resize(bitmap.getWidth(), bitmap.getHeight()).into(mPicture);
                    seekControl.setVisibility(View.VISIBLE);
                    clickOnPlayPause();
                }
            });
        } else {
            btnPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    seekControl.setVisibility(View.VISIBLE);
                    clickOnPlayPause();
                }
            });
        }

        // Seeking happens in onProgressChanged rather than on release: the release stores the
        // position and opens the gate, and the next progress change seeks there once and closes
        // it. Example: dragging to 30000 and releasing seeks to 30 s, and the later 300 ms updates
        // do not seek.
        seekControl.setProgress(0);

        seekControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mMediaPlayer != null && MonumentActivity.this.fromUser) {
                    mMediaPlayer.seekTo(currentSeekControlProgress);
                    MonumentActivity.this.fromUser = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fromUser = true;
                currentSeekControlProgress = seekBar.getProgress();
            }
        });
    }


    /**
     * Readable means mounted read-write or read-only; initializeMediaPlayer does nothing at all
     * otherwise.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        // Only a read-write mount counts; the choosers check this before waiting on synthesis with
        // the spinner.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Synthesizes the monument's audio text, or its description when that is empty, into
     * filesDir/audioguide + FILENAME under utterance id "wpta". When that utterance finishes, a
     * main-thread handler waits 1 s, marks the audio processed and starts the local player if a
     * chooser asked to play while waiting.
     */
    private void setupSpeech() {


        TextToSpeech.OnInitListener mListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(getString(R.string.language_code)));
                    mStatus = TextToSpeech.SUCCESS;

                    HashMap<String, String> params = new HashMap<>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wpta");

                    // The directory is created first so synthesizeToFile has somewhere to write.
                    File directory = new File(getFilesDir() + File.separator + "audioguide");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    String destFileName = getFilesDir() + File.separator + "audioguide" + FILENAME;
                    if (mMonument.getAudiotext().isEmpty()) {
                        synthesizeStatus = textToSpeech.synthesizeToFile(mMonument.getDescription(), params, destFileName);
                    } else {
                        synthesizeStatus = textToSpeech.synthesizeToFile(mMonument.getAudiotext(), params, destFileName);
                    }

                    // A failed synthesis is only logged; mProcessed then stays false because
                    // onDone is not reached for it.
                    if (synthesizeStatus != TextToSpeech.SUCCESS) {
                        Log.e("TTS ERROR", "Error writing file");
                    }
                }
            }
        };

        textToSpeech = new TextToSpeech(getApplicationContext(), mListener);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onDone(final String s) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (s.equals("wpta")) {
                            mProcessed = true;
                            if (mNeedtoPlay) {
                                initializeMediaPlayer(0, false);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onError(String s) {
            }
        });
    }


    /**
     * Creates the engine and sets its language from a string resource, without writing any file;
     * clickOnPlayPause uses it to speak text directly. It replaces whatever engine textToSpeech
     * held.
     */
    private void setupSpeech2() {


        TextToSpeech.OnInitListener mListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale(getString(R.string.language_code)));
                }
            }
        };

        textToSpeech = new TextToSpeech(getApplicationContext(), mListener);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onDone(final String s) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(String s) {
            }
        });
    }



    /**
     * State 1 pauses and returns; state 0 also counts a listen for this monument; any other state
     * logs analytics and starts playback. The spinner is dismissed first in every case, ending a
     * wait started by a chooser.
     */
    private void playMediaPlayer(int state) {
        mProgressDialog.dismiss();

        if (state == 1) {
            // pausa: no es una escucha ni hay que arrancar
            mMediaPlayer.pause();
            return;
        }
        if (state == 0) {
            prefManager.setMonumentsListen(String.valueOf(mMonument.getNuid()));
        }
        Bundle bundle = new Bundle();
        GeneralUtils.addUserInfo(this, bundle);
        bundle.putString("nuid", String.valueOf(mMonument.getNuid()));
        bundle.putString("name", mMonument.getName());
        FirebaseUtils.logEventAnalytics(this, "click_in_audioguide", bundle);

        SpyUtils.saveActionSpy(getApplicationContext(), "User listening to audioguide for monument " + mMonument.getName(), "");

        mMediaPlayer.start();
    }

    /**
     * Picks a source, resets the player and prepares it asynchronously; playback begins in
     * onPrepared with the given state. Remote needs a connected network, then streams from the
     * server for users without purchase or promo, or, for owners, starts the download and returns
     * without playing. Local plays filesDir/audioguide + FILENAME through a file URI.
     */
    private void initializeMediaPlayer(final int state, boolean isRemote) {
        if (isExternalStorageReadable()) {
            // Set before any early return so a second click during preparation resumes instead of
            // preparing twice; each failure path below clears it again.
            mInitializeMedia = true;
            Uri streamUri = null;
            if (isRemote) {
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager != null) {

                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    if (networkInfo == null) {
                        buildInternetNeededDialog();
                        mInitializeMedia = false;
                        return;
                    } else {
                        if (!networkInfo.isConnected()) {
                            buildInternetNeededDialog();
                            mInitializeMedia = false;
                            return;
                        }
                    }
                }
                // URL example: server_url + "audioguide/" + appName + "/fr" + "/42.mp3" for French
                // with FILENAME "/42.mp3"; the zh_CN preference maps to the "zh-CN" folder.
                if (!prefManager.getAudioGuidePurchase() && !prefManager.isPromoUnlocked()) {
                    if (prefManager.getAppLanguage().equals("zh_CN")) {
                        streamUri = Uri.parse(getString(R.string.server_url) + "audioguide/" + getString(R.string.appName) + "/zh-CN" + FILENAME);
                    } else {
                        streamUri = Uri.parse(getString(R.string.server_url) + "audioguide/" + getString(R.string.appName) + "/" + prefManager.getAppLanguage() + FILENAME);
                    }
                } else {
                    // Purchased or unlocked: download the audio guide files
                    initDownloadFiles();
                    mInitializeMedia = false;
                    return;
                }
            } else {
                String path = getFilesDir().getAbsolutePath() + File.separator + "audioguide" + FILENAME;
                streamUri = Uri.parse("file://" + path);
            }
            // Reset returns the player to the idle state, the only state in which setDataSource is
            // accepted.
            mMediaPlayer.reset(); // tras un fallo anterior
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mMediaPlayer.setDataSource(getApplicationContext(), streamUri);
                // sin bloquear la pantalla mientras llega del servidor
                mMediaPlayer.prepareAsync();

                // onPrepared sets the seek bar range to the duration in ms, then plays or pauses
                // according to state and updates both icons.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        seekControl.setMax(mMediaPlayer.getDuration());
                        seekControl.setProgress(0);
                        playMediaPlayer(state);
                        configureMediaButtons(state);
                    }
                });
                // At the end the icons show play and the player rewinds to 0 paused, so the next
                // click replays from the start without preparing again.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        configureMediaButtons(1);
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.pause();
                    }
                });
                // Returning true marks the error handled, so the player does not go on to call the
                // completion listener.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // no se pudo preparar: la próxima pulsación lo prepara de nuevo
                        mInitializeMedia = false;
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // sin fuente no hay nada preparado: la próxima pulsación lo intenta de nuevo
                mInitializeMedia = false;
            }
        }
    }


    /**
     * Stops, releases and nulls the player, stops and shuts down the speech engine, and removes
     * the 300 ms poller; later calls skip the player and handler because they are null.
     */
    private void destroyMediaItems() {


        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        if(mHandler!= null)
        {
            mHandler.removeCallbacks(runnableOnUi);
            mHandler = null;
        }
    }


    /**
     * Also called by the scroll listener. In STATE_TOP it inflates the menu once, removing an old
     * control item first so it is not duplicated, sets the pause icon if audio plays and hides the
     * control while the big play button is visible. The first STATE_SCROLLING after that shows the
     * item again; while mwithScroll is still 0 nothing is inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mOptionsMenu = menu;

        if (mwithScroll == STATE_SCROLLING) {
            if (inTopState) {
                menu.findItem(R.id.action_control).setVisible(true);
                inTopState = false;
            }
        } else {
            if (mwithScroll == STATE_TOP && !inTopState) {
                if (menu.findItem(R.id.action_control) != null) {
                    menu.removeItem(R.id.action_control);
                }
                getMenuInflater().inflate(R.menu.activity_monument_menu, menu);

                MenuItem mediaToShare = menu.findItem(R.id.action_control);
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mediaToShare.setIcon(android.R.drawable.ic_media_pause);
                    }
                }
                mediaToShare.setVisible(false);
                inTopState = true;
            }
        }

        return true;
    }

    /**
     * State 0 means playing and shows pause icons; any other state shows play icons, on the
     * toolbar item when inflated and on the big button.
     */
    private void configureMediaButtons(int state) {
        if (state == 0) {
            if (mOptionsMenu != null) {
                MenuItem item = mOptionsMenu.findItem(R.id.action_control);
                if (item != null) {
                    item.setIcon(android.R.drawable.ic_media_pause);
                }
            }
            btnPlayPause.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_media_pause));
        } else {
            if (mOptionsMenu != null) {
                MenuItem item = mOptionsMenu.findItem(R.id.action_control);
                if (item != null) {
                    item.setIcon(android.R.drawable.ic_media_play);
                }
            }
            btnPlayPause.setImageDrawable(this.getResources().getDrawable(android.R.drawable.ic_media_play));
        }
    }

    /**
     * Decides what play/pause does from whether filesDir/audioguide/<nuid>.mp3 exists, the
     * remembered guide preferences and purchase state. With a local file and no remembered choice
     * it offers the guide-type chooser once per activity, unless only_pay_audio is "true" and
     * there are no videos, in which case it remembers local voice and plays nothing on this click.
     */
    private void clickOnPlayPause() {
        boolean audioguideExists = new File(getFilesDir() + File.separator + "audioguide", mMonument.getNuid() + ".mp3").exists();
        if (!mMonument.getYoutube().isEmpty()) {
            prefManager.getVideoguideLocalVoice();
        }
        if (audioguideExists && (!prefManager.getAudioguideLocalVoice()) && !prefManager.getVideoguideLocalVoice() && !firstTimeAudioGuideDialog) {
            if (getString(R.string.only_pay_audio).equals("true") && mMonument.getYoutube().isEmpty()) {
                prefManager.setAudioguideLocalVoice(true);
            } else {
                showChooserDialogGuideType(audioguideExists);
            }
        } else {
            // 0 lets the robot voice read the text, 1 skips it
            int speechState;
            // Remembered local voice with the file present: play "/<nuid>.mp3" from storage.
            if (prefManager.getAudioguideLocalVoice() && audioguideExists) {
                this.FILENAME = File.separator + mMonument.getNuid() + ".mp3";
                mProcessed = true;
                speechState = 0;
            } else if (prefManager.getVideoguideLocalVoice() && !mMonument.getYoutube().isEmpty()) {
                // Remembered video guide with videos present: open the first video instead of any
                // audio.
                clickInYoutubeVideo(mMonument.getYoutube().get(0));
                // el vídeo es la guía: ni voz robot ni compra encima
                return;
            } else if ((prefManager.getAudioGuidePurchase() || prefManager.getMonumentsPlay().size() < 2 && getString(R.string.only_pay_audio).equals("true")) && !audioguideExists) {

                // Reached when the guide was purchased, or fewer than 2 monuments were played and
                // only_pay_audio is "true", with no local file; && binds tighter than ||. With
                // videos it pauses playing audio or offers the chooser; otherwise it names the mp3
                // for streaming or download and skips speech.
                if (!mMonument.getYoutube().isEmpty()) {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            playMediaPlayer(1);
                            configureMediaButtons(1);
                            return;
                        }
                    }
                    showChooserDialogGuideType(audioguideExists);
                    return;
                }
                this.FILENAME = File.separator + mMonument.getNuid() + ".mp3";
                mProcessed = true;
                speechState = 1;
            } else {
                // Fallback: a robot voice preference or no local file selects the synthesized wav
                // name, and speech stays enabled.
                if (prefManager.getAudioguideRobotVoice() || !audioguideExists) {
                    this.FILENAME = DEFAULT_FILENAME_SPEECH;
                }
                speechState = 0;
            }

            // Goes on only when speech is ready or a local file exists; a playing player is paused
            // and that ends the click.
            if (this.mStatus == TextToSpeech.SUCCESS || audioguideExists) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        playMediaPlayer(1);
                        configureMediaButtons(1);
                        return;
                    }
                }

                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                String text;
                if (!audioguideExists) {
                    // Speaking needs speechState 0, an idle engine and the voice-preference test;
                    // with only_pay_audio "true" the buy dialog replaces speech.
                    if (speechState == 0 && !textToSpeech.isSpeaking() && (prefManager.getAudioguideRobotVoice()
                            || !prefManager.getAudioguideLocalVoice() || !prefManager.getAudioguideRobotVoice()
                            && prefManager.getAudioguideLocalVoice() && !audioguideExists)) {
                        if (getString(R.string.only_pay_audio).equals("true")) {
                            askToBuyAudio();
                            return;
                        }

                        if (mMonument.getAudiotext().isEmpty()) {
                            text = mMonument.getDescription();
                            // Splits on literal periods and queues each piece with QUEUE_ADD so
                            // they play in order, e.g. "Built in 1200. Restored later." becomes
                            // "Built in 1200" then " Restored later".
                            String[] lines = text.split("\\.");
                            for (String line : lines) {
                                textToSpeech.speak(line, TextToSpeech.QUEUE_ADD, params);
                            }
                            configureMediaButtons(0);
                        } else {
                            text = mMonument.getAudiotext();
                            String[] lines = text.split("\\.");
                            for (String line : lines) {
                                textToSpeech.speak(line, TextToSpeech.QUEUE_ADD, params);
                            }
                            configureMediaButtons(0);
                        }
                    } else {
                        // A click while the engine is speaking, or when speech is skipped, stops
                        // it and shows play, so the same button toggles spoken text.
                        textToSpeech.stop();
                        configureMediaButtons(1);
                    }

                }

                // For a named audio file: prepare it first, locally when the mp3 exists and
                // remotely otherwise, or simply resume when it is already prepared.
                if (mProcessed) {
                    if (!mInitializeMedia) {
                        if (audioguideExists) {

                            initializeMediaPlayer(0, false);
                        } else {
                            initializeMediaPlayer(0, true);
                        }
                    } else {
                        playMediaPlayer(0);
                        configureMediaButtons(0);
                    }
                }
            }
        }
    }

    private void askToBuyAudio() {
        // Full-screen translucent dialog offering the audio-guide purchase; the continue button is
        // hidden, so tapping the background or buying closes it.
        final Dialog emailDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout lnDialog = (LinearLayout) emailDialog.findViewById(R.id.lnDialog);
        Button btnContinue = (Button) emailDialog.findViewById(R.id.btnContinue);
        Button btnBuy = (Button) emailDialog.findViewById(R.id.btnStartNewTour);
        TextView txtPreference = (TextView) emailDialog.findViewById(R.id.txtPreference);

        txtPreference.setText(R.string.only_pay_audio_text);
        btnContinue.setText(R.string.only_pay_audio_no_more);
        btnContinue.setVisibility(View.GONE);
        btnBuy.setText(R.string.only_pay_audio_more);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailDialog.dismiss();
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mHelper != null) {
                    mHelper.flagEndAsync();
                }
                // This function will give control to the Google Play activity for In App Purchasing and there we choose the item we want.
                try {
                    // Launches the purchase for "robot_audioguide" with request code 100; the
                    // result returns through onActivityResult to mPurchaseFinishedListener. If
                    // launching throws, the user is sent to ItineraryActivity and this screen
                    // finishes.
                    mHelper.launchPurchaseFlow(MonumentActivity.this, "robot_audioguide", 100, mPurchaseFinishedListener, "");
                } catch (Exception e) {
                    // There was an error in google play, so we go back to Choose Itinerary
                    Intent intent = new Intent(getBaseContext(), ItineraryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    SpyUtils.saveActionSpy(getApplicationContext(), "Open Choose Itinerary", "");
                    startActivity(intent);
                    finish();
                }

                emailDialog.dismiss();

            }
        });

        lnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });

        emailDialog.show();

    }


    /**
     * Maps the app language code to a Locale, e.g. "pt" gives Locale("pt", "") and an unlisted
     * code such as "zh_CN" gives English.
     */
    private Locale getlocaleVoiceAppLanguage() {
        if (prefManager.getAppLanguage().equals("es")) {
            return new Locale("es", "");
        } else if (prefManager.getAppLanguage().equals("en")) {
            return Locale.ENGLISH;
        } else if (prefManager.getAppLanguage().equals("fr")) {
            return Locale.FRENCH;
        } else if (prefManager.getAppLanguage().equals("it")) {
            return Locale.ITALIAN;
        } else if (prefManager.getAppLanguage().equals("pt")) {
            return new Locale("pt", "");
        } else if (prefManager.getAppLanguage().equals("de")) {
            return Locale.GERMAN;
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * Offers robot voice (item 0) or recorded file (item 1). Picking item 1 switches FILENAME to
     * the monument's mp3 and marks it processed at once, even if the dialog is then cancelled. OK
     * remembers the choice when the box is ticked, then pauses, prepares local audio, resumes, or
     * waits on synthesis with the spinner.
     */
    private int showChooserDialogAudio() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final int[] selectedIndex = {-1};
        final boolean[] clickItemIndex = {false};
        final boolean[] clickCancel = {false};
        View customLayout = getLayoutInflater().inflate(R.layout.remember_check, null);
        final CheckBox chkRemember = customLayout.findViewById(R.id.chkRemember);
        alertDialog.setView(customLayout);
        alertDialog.setSingleChoiceItems(R.array.chooser_audio, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickItemIndex[0] = true;
                if (which == 1) {
                    MonumentActivity.this.FILENAME = File.separator + mMonument.getNuid() + ".mp3";
                    mProcessed = true;
                }
                selectedIndex[0] = which;
            }
        });
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the chooser as answered for this activity so clickOnPlayPause does not
                // offer it again.
                firstTimeAudioGuideDialog = true;
                if (chkRemember.isChecked()) {
                    if (selectedIndex[0] == 0) {
                        prefManager.setAudioguideRobotVoice(true);
                    } else if (selectedIndex[0] == 1) {
                        prefManager.setAudioguideLocalVoice(true);
                    }

                }

                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        playMediaPlayer(1);
                        configureMediaButtons(1);
                        return;
                    }
                }
                if (mProcessed) {
                    if (!mInitializeMedia) {
                        initializeMediaPlayer(0, false);
                    } else {
                        playMediaPlayer(0);
                        configureMediaButtons(0);
                    }
                } else {
                    if (isExternalStorageWritable()) {
                        mProgressDialog.show();
                        mNeedtoPlay = true;
                    }
                }

                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.history_clear_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickCancel[0] = true;
                dialog.dismiss();
            }
        });
        if (clickItemIndex[0]) {
            return 1;
        } else if (clickCancel[0]) {
            return -1;
        } else {
            alertDialog.show();
        }
        return -1;
    }

    /**
     * Offers audio (item 0) or video (item 1). Item 0 follows the same audio path as
     * clickOnPlayPause, preparing locally when existAudioGuide is true and remotely otherwise;
     * item 1 opens the first video. OK with nothing selected only sets firstTimeAudioGuideDialog
     * and closes.
     */
    private int showChooserDialogGuideType(final boolean existAudioGuide) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final int[] selectedIndex = {-1};
        final boolean[] clickItemIndex = {false};
        final boolean[] clickCancel = {false};
        View customLayout = getLayoutInflater().inflate(R.layout.remember_check, null);
        final CheckBox chkRemember = customLayout.findViewById(R.id.chkRemember);
        alertDialog.setView(customLayout);
        alertDialog.setSingleChoiceItems(R.array.chooser_guide_type, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickItemIndex[0] = true;

                if (which == 0) {
                    // Selecting the audio item switches FILENAME to "/<nuid>.mp3" before OK, so
                    // the switch persists even if the dialog is cancelled.
                    MonumentActivity.this.FILENAME = File.separator + mMonument.getNuid() + ".mp3";
                    mProcessed = true;
                }
                selectedIndex[0] = which;
            }
        });
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                firstTimeAudioGuideDialog = true;
                if (chkRemember.isChecked()) {
                    // The remembered preference follows the item: video guide for 1, local audio
                    // for 0.
                    if (selectedIndex[0] == 1) {
                        prefManager.setVideoguideLocalVoice(true);
                    } else if (selectedIndex[0] == 0) {
                        prefManager.setAudioguideLocalVoice(true);
                    }
                }

                if (selectedIndex[0] == 0) {
                    // A playing player is paused and the dialog stays open, since this return
                    // skips the dismiss below.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            playMediaPlayer(1);
                            configureMediaButtons(1);
                            return;
                        }
                    }
                    if (mProcessed) {
                        if (!mInitializeMedia) {
                            if (existAudioGuide) {
                                initializeMediaPlayer(0, false);
                            } else {
                                initializeMediaPlayer(0, true);
                            }
                        } else {
                            playMediaPlayer(0);
                            configureMediaButtons(0);
                        }
                    } else {
                        // Without a processed file it shows the spinner and sets mNeedtoPlay,
                        // leaving playback to the synthesis completion handler.
                        if (isExternalStorageWritable()) {
                            mProgressDialog.show();
                            mNeedtoPlay = true;
                        }
                    }
                } else if (selectedIndex[0] == 1 && !mMonument.getYoutube().isEmpty()) {
                    // sin vídeos no hay guía en vídeo que abrir
                    MonumentActivity.this.clickInYoutubeVideo(mMonument.getYoutube().get(0));
                }

                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(R.string.history_clear_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickCancel[0] = true;
                dialog.dismiss();
            }
        });

        if (clickItemIndex[0]) {
            return 1;
        } else if (clickCancel[0]) {
            return -1;
        } else {
            alertDialog.show();
        }
        return -1;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // A watched rewarded video adds 3 credits; continueStep spends 1 per tour step.
        prefManager.setVideoCredit(prefManager.getVideoCredit() + 3);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load still grants 1 credit.
        prefManager.setVideoCredit(prefManager.getVideoCredit() + 1);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it loads; if it reports not loaded, credit is set to exactly 1
        // rather than increased.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            prefManager.setVideoCredit(1);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Broadcast Receiver that forwards received locations to the map fragment
     */
    private class BroadcastReceiverActivity extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {

            // Stores the location, then looks up the map page: index 1 with 2 pages and a map,
            // index 2 with 3 pages. The fragment is updated only when the adapter has it
            // registered and attached; otherwise the stored location is handed over when a map
            // fragment is next created.
            if (intent.getAction().equals("send_location")) {
                lastLocation = intent.getParcelableExtra(LocationUserService.ARG_LOCATION);

                MonumentMapFragment fragment = null;
                if (PAGES == 2 && mwithMap) {
                    fragment = (MonumentMapFragment) spa.getRegisteredFragment(1);
                }
                if (PAGES == 3) {
                    fragment = (MonumentMapFragment) spa.getRegisteredFragment(2);
                }

                if (fragment != null) {
                    if (fragment.isAttached()) {
                        fragment.setMyLocation(lastLocation);
                    }
                }
            }
        }
    }

    /**
     * Actual container for all fragments inside the collapsing app bar
     */
    private class SectionPageAdapter extends SmartFragmentStatePagerAdapter {

        private ArrayList<YoutubeThumb> mVideos;
        private LinkedHashMap<String, List<String>> mContentInfo;
        private String mName;
        private long mUid;
        private int PAGES;


        /**
         * Copies the videos into its own list and keeps the page count given at creation, so later
         * changes to the activity's PAGES do not change getCount.
         */
        public SectionPageAdapter(FragmentManager fm, String name, LinkedHashMap<String, List<String>> mContentInfo, List<YoutubeThumb> mVideos, long uid, int size) {
            super(fm);
            PAGES = size;
            this.mContentInfo = mContentInfo;
            mUid = uid;
            mName = name;
            this.mVideos = new ArrayList<>(mVideos);
        }

        /**
         * Position 0 is the info page. Position 1 is videos when present, else the map; position 2
         * is the map when present, else videos; anything unmatched falls back to the info page.
         * Example: map only with 2 pages gives info at 0 and the map at 1.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return MonumentInfoFragment.newInstance(mName, mContentInfo);

                case 10:
                    return MonumentTakePhotoFragment.newInstance(mUid);

                default:
                    if (position == SECOND_PAGE) {
                        if (mwithFilms) {
                            return MonumentYoutubeFragment.newInstance(mVideos);
                        } else {
                            if (mwithMap) {
                                return MonumentMapFragment.newInstance(lastLocation, mMonument);
                            }
                        }
                    }
                    if (position == SECOND_PAGE || position == THIRD_PAGE) {
                        if (mwithMap) {
                            return MonumentMapFragment.newInstance(lastLocation, mMonument);
                        } else {
                            if (mwithFilms) {
                                return MonumentYoutubeFragment.newInstance(mVideos);
                            }
                        }
                    }
                    return MonumentInfoFragment.newInstance(mName, mContentInfo);
            }
        }

        @Override
        public int getCount() {
            // The tab count comes from this value, which setupTabLayout compares against the
            // activity's PAGES before adding custom views.
            return PAGES;
        }

    }
}
