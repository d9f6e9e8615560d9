package com.selnera.ejemplo;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.Services.LocationUserService;
import com.selnera.ejemplo.Services.NetReceiver;
import com.selnera.ejemplo.Services.NetworkManagerJob;
import com.selnera.ejemplo.Utils.DownloadContentUtils;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;
import com.selnera.ejemplo.Utils.SelneRaPlatformRestClientUsage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener  {

    private ImageView imgBackground;
    private List<Monument> mMonuments;
    private Intent mIntent;
    private JobScheduler mJobScheduler;
    private int mLastJobId;
    private LocationUserService mService;
    private boolean mBound;
    private Intent intentLocationRunning;
    private GoogleApiClient mGoogleApiClient;
    private static final int RC_SIGN_IN = 300;
    private CallbackManager callbackManager;
    private GoogleSignInOptions gso;
    private ImageView imgLogo;
    private InstallReferrerClient mReferrerClient;
    private Dialog mChooserDialog;


    private PrefManager prefManager;
    private String[] PERMISSIONSMANDATORY = {
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    private final int PERMISSION_ALL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);

        // Init Facebook's login manager
        callbackManager = CallbackManager.Factory.create();

        // Init Google's login manager
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mMonuments = new ArrayList<>();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        //TRADUCTOR
        if(prefManager.hasLanguageAsked()){
            setLocale(prefManager.getAppLanguage());
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } catch (Exception ignored){}
        }

        changeStatusBarColor();

//HIDE ACTION BAR
        if(getSupportActionBar() != null) {
            try {
                getSupportActionBar().hide();
            } catch (Exception exception){}
        }
        setContentView(R.layout.activity_splash);
        imgBackground = (ImageView) findViewById(R.id.imgBackground);
//LOGO ALPHA
        if(getResources().getBoolean(R.bool.alpha_app)) {
            imgLogo = (ImageView) findViewById(R.id.companyLogo);
            imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_alpha));
        }
//INIT IMAGEVIEW BACKGROUND
        initImageBackground();

        mIntent = new Intent(this, ItineraryActivity.class);


        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.animate();

        final Handler h = new Handler();

            intentLocationRunning = new Intent(getApplicationContext(), LocationUserService.class);
            h.postDelayed(new Runnable() {
                public void run() {

                    ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONSMANDATORY, PERMISSION_ALL);

                }
            }, 2000);
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } catch (Exception ignored) {
            }
        }
    }


    public void initImageBackground(){
        if (imgBackground != null) {
            //Calculamos como debe escalarse para centrarla
            int widthPixels = GeneralUtils.getWidthScreen(this);
            int heightPixels = GeneralUtils.getHeightScreen(this);
//ESCALAMOS LA IMAGEN
            Picasso
                    .with(getApplicationContext())
                    .load(R.drawable.fondo_splash)
                    .centerCrop()
                    .resize(widthPixels, heightPixels)
                    .into(imgBackground);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        mReferrerClient = InstallReferrerClient.newBuilder(this).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        ReferrerDetails response = null;
                        try {
                            response = mReferrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // VARIABLES OBTENIDAS DEL LINK
                        try {
                            Map<String,String> query_pairs = getQueryMap(response.getInstallReferrer());
                            prefManager.setSourceReferral(query_pairs.get("utm_source") != null ? query_pairs.get("utm_source") : "google-play");
                            if(!prefManager.getSourceReferral().equals("google-play")){
                                Toast.makeText(getBaseContext(), "Esta instalación ha sido por: "+prefManager.getSourceReferral(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            prefManager.setSourceReferral("google-play");
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established.
                        break;
                }
                mReferrerClient.endConnection();
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });


        switch (requestCode) {
            case PERMISSION_ALL:
                if (GeneralUtils.hasPermissions(this, PERMISSIONSMANDATORY)) {
                    if(prefManager.isFirstTimeLaunch()) {
                        FirebaseUtils.setFirebaseStorageId(this);
                        //ASK UPLOAD PERMISSION (al responder, el diálogo pregunta el idioma o abre la siguiente pantalla)
                        boolean askingUpload = !prefManager.isUploadEnabled() && !prefManager.hasUploadAsked();
                        if(askingUpload)
                            askUploadPermission();

                        if(!prefManager.hasLanguageAsked()) {
                            //DOWNLOAD CONTENT TO DEVICE
                            new DownloadJsonsTask().execute("");
                            if(!askingUpload)
                                askLanguage();
                        }else{
                            loadMonuments();
                            if(askingUpload){
                                //LA ABRE EL DIALOGO DE SUBIDA
                            }else if(this.prefManager.getLastTourStep() > 0){
                                Intent intent = new Intent(getBaseContext(), CarrouselActivity.class);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Carrousel", "");
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(mIntent);
                                finish();
                            }
                        }
                    }else {
                        //MIGRATE TO FIREBASE NEW VERSION
                        if(FirebaseUtils.checkForOldStorageId(prefManager.getFirebaseId())){
                            prefManager.setNewSpySystem(false);
                            FirebaseUtils.setFirebaseStorageId(this);
                        }
                        // TIME STAMP IF
                        if(FirebaseUtils.checkForOldTimeStorageId(prefManager.getFirebaseId())){
                            FirebaseUtils.setFirebaseStorageId(this);
                        }

                        if(!prefManager.hasLanguageAsked()) {
                            askLanguage();
                        }else{
                            loadMonuments();
                            if(this.prefManager.getLastTourStep() > 0){
                                Intent intent = new Intent(getBaseContext(), CarrouselActivity.class);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Carrousel", "");
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, ItineraryActivity.class);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Itinerary", "");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    //REGISTER NETRECEIVER
                    registerNetReceiver();
                    newScheduleJobforUpload();
                } else {
                    if(prefManager.isFirstTimeLaunch()){
                        prefManager.setFirebaseId("NOACEPTA");
                        //ASK IF DOESNT HAVE LANGUAGE
                        if(!prefManager.hasLanguageAsked()) {
                            askLanguage();
                        }else{
                            loadMonuments();
                            if(this.prefManager.getLastTourStep() > 0){
                                Intent intent = new Intent(getBaseContext(), CarrouselActivity.class);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Carrousel", "");
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(mIntent);
                                finish();
                            }
                        }
                    }else {
                        //MIGRATE TO FIREBASE NEW VERSION
                        if(FirebaseUtils.checkForOldStorageId(prefManager.getFirebaseId())){
                            prefManager.setNewSpySystem(false);
                            FirebaseUtils.setFirebaseStorageId(this);
                        }
                        if(FirebaseUtils.checkForOldTimeStorageId(prefManager.getFirebaseId())){
                            FirebaseUtils.setFirebaseStorageId(this);
                        }

                        if(!prefManager.hasLanguageAsked()) {
                            askLanguage();
                        }else{
                            loadMonuments();
                            if(this.prefManager.getLastTourStep() > 0){
                                Intent intent = new Intent(getBaseContext(), CarrouselActivity.class);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Carrousel", "");
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, ItineraryActivity.class);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Itinerary", "");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Función que programa el trabajo periódico (NetworkManagerJob)
     * que enviará registros al servidor
     */
    public void newScheduleJobforUpload() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
//INIT JOB SCHEDULER
            mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(1,
                    new ComponentName(getPackageName(), NetworkManagerJob.class.getName()));
            builder.setPeriodic(TimeUnit.MINUTES.toMillis(15));
            builder.setRequiresDeviceIdle(false);
            mJobScheduler.schedule(builder.build());
        }
    }


    public void registerNetReceiver() {
        NetReceiver mNetReceiver = new NetReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getApplicationContext().registerReceiver(mNetReceiver, intentFilter);
        }
    }


    /***
     * Pregunta para que el usuario autorice el compartir información con la empresa operador
     * de este tour
     */

    private void askUploadPermission(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setCancelable(false);
        mBuilder.setTitle(getString(R.string.upload_question));
        mBuilder.setMessage(getString(R.string.upload_explanation));
        mBuilder.setPositiveButton(getString(R.string.upload_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                prefManager.setUploadEnabled(true);
                prefManager.setUploadAsked(true);
                if(!prefManager.hasLanguageAsked()) {
                    askLanguage();
                }else{
                    startActivity(mIntent);
                    finish();
                }
            }
        });
        mBuilder.setNegativeButton(getString(R.string.upload_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Asking for auto sharing permissions
                prefManager.setUploadAsked(true);
                if(!prefManager.hasLanguageAsked()){
                    askLanguage();
                    }else{
                    startActivity(mIntent);
                    finish();
                }
            }
        });
        AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    //CHECK IF SPY WAS CREATED BEFORE TODAY, IF YES LET THIS APP CREATE A NEW CSV FOR SAVING DATA
    private boolean checkSpyifItsOld(){
        //RETREIVE SPY CREATION DATE
        String spyCreationDate = SpyUtils.getSpyCreationDate(this, GeneralUtils.SPY_FILE);
        //COMPARING CREATION DATE TO TODAY'S DAY
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date fecha1 = simpleFormat.parse(spyCreationDate);
            Calendar calend = Calendar.getInstance();
            Calendar calend2 = Calendar.getInstance();

            calend.setTime(fecha1);
            if (calend.get(Calendar.YEAR) != calend2.get(Calendar.YEAR) || calend.get(Calendar.DAY_OF_YEAR) != calend2.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * CAPTURE USER INFO
     */
//Login
    private void askForSocial(){
        final Dialog mChooserDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mChooserDialog.setCancelable(false);
        mChooserDialog.setContentView(R.layout.fragment_dialog_social);

        LoginButton loginButton = mChooserDialog.findViewById(R.id.btnFacebookLogin);
        RelativeLayout btnGoogleLogin = mChooserDialog.findViewById(R.id.btnGoogleLogin);
        Button btnContinue = mChooserDialog.findViewById(R.id.btnContinueLogin);

// Callback registration
        loginButton.setReadPermissions("email");
        // Public time line
        SelneRaPlatformRestClientUsage platformClient = new SelneRaPlatformRestClientUsage();
        platformClient.getPublicTimeline(this.prefManager, this.getResources());
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                if (me == null) {
                                    // falló la petición del perfil: sigue el diálogo de login
                                    return;
                                }
                                SpyUtils.saveUserSpyFacebook(getApplicationContext(), me.optString("id"), me.optString("name"), me.optString("email"));

                                FirebaseUtils.saveDB(getApplicationContext(),
                                        "Facebook",
                                        me.optString("id",""),
                                        me.optString("name", ""),
                                        me.optString("email", ""));

                                Intent intent ;
                                GsonItinerary firebaseItinerary = new GsonItinerary();
                                firebaseItinerary.setStepsFile(
                                        getString(R.string.appName)+"_steps_"+prefManager.getAppLanguage()+"_tutorial");

                                prefManager.setLastTourStep(0);
                                prefManager.setVisitTime(1);
                                prefManager.setCurrentTour(9998);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Choose Itinerary "+ firebaseItinerary.getTitle(), "");
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Tutorial", "");
                                intent = new Intent(getBaseContext(), CarrouselActivity.class);

                                Bundle params = new Bundle();
                                GeneralUtils.addUserInfo(SplashActivity.this, params);
                                FirebaseUtils.logEventAnalytics(SplashActivity.this, "login_facebook", params);
                                FirebaseUtils.logEventAnalytics(SplashActivity.this, "init_tutorial", params);
                                SpyUtils.saveActionSpy(getApplicationContext(), "Open Tutorial", "");
                                mChooserDialog.dismiss();
                                startActivity(intent);
                                finish();
                            }

                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
        btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seleccion de cuentas
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                Bundle bundle = new Bundle();
                if (getString(R.string.itinerary_tutorial).equals("true")) {
                    GsonItinerary firebaseItinerary = new GsonItinerary();
                    firebaseItinerary.setStepsFile(
                            getString(R.string.appName)+"_steps_"+prefManager.getAppLanguage()+"_tutorial");

                    prefManager.setLastTourStep(0);
                    prefManager.setVisitTime(1);
                    prefManager.setCurrentTour(9998);
                    intent = new Intent(getApplicationContext(), CarrouselActivity.class);
                    SpyUtils.saveActionSpy(getApplicationContext(), "Choose Itinerary "+ firebaseItinerary.getTitle(), "");

                } else {
                    intent = new Intent(getBaseContext(), IntroActivity.class);
                }
                GeneralUtils.addUserInfo(SplashActivity.this, bundle);
                FirebaseUtils.logEventAnalytics(SplashActivity.this, "login_skip", bundle);
                FirebaseUtils.logEventAnalytics(SplashActivity.this, "init_tutorial", bundle);
                SpyUtils.saveActionSpy(getApplicationContext(), "Open Tutorial", "");

                mChooserDialog.dismiss();
                startActivity(intent);
                finish();
            }
        });

        mChooserDialog.show();
    }

    //SETTING UP THE PERMISSIONS INFO DIALOG
    private void drawDialog(){
        mChooserDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mChooserDialog.setCancelable(true);
        mChooserDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout rootLayout = (LinearLayout)mChooserDialog.findViewById(R.id.lnDialog);
        Button btnContinue = (Button)mChooserDialog.findViewById(R.id.btnContinue);
        Button btnBuyTicket = (Button)mChooserDialog.findViewById(R.id.btnStartNewTour);
        TextView txtTitle = (TextView)mChooserDialog.findViewById(R.id.txtPreference);

        btnContinue.setText(R.string.continue_inapp);
        btnBuyTicket.setText(R.string.ticket_dialog);
        txtTitle.setText(R.string.ask_about_ticket);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooserDialog.dismiss();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefManager prefManager = new PrefManager(getApplicationContext());
                Intent intent;
                if (prefManager.isFirstTimeLaunch()) {
                    intent = new Intent(SplashActivity.this, GeneralInfoActivity.class);
                    prefManager.setFirstTimeLaunch(false);
                } else {
                    intent = new Intent(SplashActivity.this, GeneralInfoActivity.class);
                }

                SpyUtils.saveActionSpy(getApplicationContext(), "Click on Continue dialog", "");
                startActivity(intent);
            }
        });

        btnBuyTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefManager prefManager = new PrefManager(getApplicationContext());
                if (prefManager.isFirstTimeLaunch()) {
                    prefManager.setFirstTimeLaunch(false);
                }

                SpyUtils.saveActionSpy(getApplicationContext(), "Click on Buy Tickets dialog", "");

                Bundle params = new Bundle();
                GeneralUtils.addUserInfo(getApplicationContext(), params);
                String link = "https://www.tiqets.com/"+prefManager.getAppLanguage()+"/"+Uri.encode(getString(R.string.tiqets_city_path))+"?partner=YOUR_PARTNER_ID&tq_campaign=android_"+getString(R.string.appName);
                params.putString("url", link);
                params.putString("title", "TICKET EN "+getApplicationContext().getPackageName());
                FirebaseUtils.logEventAnalytics(SplashActivity.this, "click_in_ticket", params);
                //Abrir hiperlink
                Uri uri = Uri.parse(link);
                //Validar si es una url correcta
                uri = (getString(R.string.tiqets_city_path).contains("http")) ? Uri.parse(getString(R.string.tiqets_city_path)+"?partner=YOUR_PARTNER_ID&tq_campaign=android_"+getString(R.string.appName)) : uri;
                Intent browserintent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserintent);
            }
        });

        mChooserDialog.show();
    }

    //SHOW DIALOG TO PICK A LANGUAGE
    private void askLanguage(){
        String[] items =  getResources().getStringArray(R.array.pref_language_values);

        Bundle params = new Bundle();
        GeneralUtils.addUserInfo(this, params);
        FirebaseUtils.logEventAnalytics(SplashActivity.this, "asked_language", params);
        AlertDialog.Builder menu = new AlertDialog.Builder(this);
        menu.setTitle(R.string.pref_languaje_select);
        menu.setCancelable(false);
        menu.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(items[which]) {
                    case "English":
                        setLocale("en");
                        prefManager.setAppLanguage("en");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language English", "");
                        break;
                    case "Español":
                        setLocale("es");
                        prefManager.setAppLanguage("es");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Spanish", "");
                        break;
                    case "Français":
                        setLocale("fr");
                        prefManager.setAppLanguage("fr");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language French", "");
                        break;
                    case "Italiano":
                        setLocale("it");
                        prefManager.setAppLanguage("it");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Italian", "");
                        break;
                    case "Português":
                        setLocale("pt");
                        prefManager.setAppLanguage("pt");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Portuguese", "");
                        break;
                    case "Deutsch":
                        setLocale("de");
                        prefManager.setAppLanguage("de");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Deutsch", "");
                        break;
                    case "日本人":
                        setLocale("ja");
                        prefManager.setAppLanguage("ja");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Japanese", "");
                        break;
                    case "Dutch":
                        setLocale("nl");
                        prefManager.setAppLanguage("nl");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Dutch", "");
                        break;
                    case "中文":
                        setLocale("zh");
                        prefManager.setAppLanguage("zh_CN");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Chinise", "");
                        break;
                    case "한국어":
                        setLocale("ko");
                        prefManager.setAppLanguage("ko");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Korean", "");
                        break;
                    case "عربى":
                        setLocale("ar");
                        prefManager.setAppLanguage("ar");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Arab", "");
                        break;
                    case "русский":
                        setLocale("ru");
                        prefManager.setAppLanguage("ru");
                        SpyUtils.saveActionSpy(getApplicationContext(), "Click on language Russian", "");
                        break;
                }

                prefManager.setLanguageAsked(true);
                if(getResources().getBoolean(R.bool.alpha_app))
                    drawDialog();
                else {
                    askForSocial();
                    loadMonuments();
                }
            }
        });
        AlertDialog selectLanguageDialog = menu.create();
        selectLanguageDialog.show();
    }

    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // We've bound to LocalService, cast the IBinder and get LocalService instance
            LocationUserService.LocalBinder binder = (LocationUserService.LocalBinder) service;
            PrefManager pref = new PrefManager(SplashActivity.this);
            mService = binder.getServerInstance();
            // now you can access the service by receiving an instance
            mBound = true;
            pref.setGPS(false);
            mService.setmMonuments(mMonuments);
            startService(intentLocationRunning);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
            stopService(intentLocationRunning);
        }
    };

    // SOCIAL LOGIN

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SplashActivity.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResultGoogle(result);
        }
    }

    private void handleSignInResultGoogle(GoogleSignInResult result) {

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            SpyUtils.saveUserSpyGoogle(getApplicationContext(), acct.getId(), acct.getDisplayName(), acct.getEmail());

            FirebaseUtils.saveDB(getApplicationContext(),
                    "Google",
                    acct.getId(),
                    acct.getDisplayName(),
                    acct.getEmail());
            Intent intent ;
            intent = new Intent(getBaseContext(), CarrouselActivity.class);

            GsonItinerary firebaseItinerary = new GsonItinerary();
            firebaseItinerary.setStepsFile(
                    getString(R.string.appName)+"_steps_"+prefManager.getAppLanguage()+"_tutorial");

            prefManager.setLastTourStep(0);
            prefManager.setVisitTime(1);
            prefManager.setCurrentTour(9998);

            Bundle params = new Bundle();
            GeneralUtils.addUserInfo(SplashActivity.this, params);
            FirebaseUtils.logEventAnalytics(SplashActivity.this, "login_google", params);
            FirebaseUtils.logEventAnalytics(SplashActivity.this, "init_tutorial", params);
            SpyUtils.saveActionSpy(getApplicationContext(), "Open Tutorial", "");
            startActivity(intent);
            finish();
        }
    }

    private void loadMonuments(){

        try{
            PrefManager prefManager = new PrefManager(this);
            JSONObject obj;
            if (ActivityCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(this, getString(R.string.appName)+"_obras_"+prefManager.getAppLanguage()+".json"));
                }catch (Exception e){
                    obj = new JSONObject(GeneralUtils.loadJSONFromAsset(this, getString(R.string.appName)+"_obras_"+prefManager.getAppLanguage()+".json"));
                }
            }else{
                try {
                    obj = new JSONObject(GeneralUtils.loadJSONFromDownloaded(this, getString(R.string.appName)+"_obras_"+prefManager.getAppLanguage()+".json"));
                }catch (Exception e){
                    obj = new JSONObject(GeneralUtils.loadJSONFromAsset(this, getString(R.string.appName)+"_obras_"+prefManager.getAppLanguage()+".json"));
                }
            }

            Iterator<String> iterator = obj.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();

                if (obj.get(key) instanceof JSONObject && !key.equals("9999")) {
                    String stepStringJson = obj.getString(key);
                    Monument mMonument = new Gson().fromJson(stepStringJson, Monument .class);
                    mMonument.setImage(this);
                    if(mMonument.getGps()!=null)
                        mMonuments.add(mMonument);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApplicationContext().bindService(intentLocationRunning, mConnection, BIND_AUTO_CREATE);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Método para dividir la url original y obtener los pares key-value
     */
    private Map<String, String> getQueryMap(String query) {
//PARAMETROS A DIVIDIR DE LA ENTRADA, P. EJ. UTM_SOURCE=...
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String[] pair = param.split("=");
            if (pair.length > 1)
                map.put(pair[0], pair[1]);
        }
        return map;
    }


    private class DownloadJsonsTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {
            try {
                DownloadContentUtils.downloadDirectoryAudioGuide1(SplashActivity.this, getFilesDir() + File.separator + "jsons");
            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }
            return "";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
