/*
 * Hosts the main screen: a drawer with a list of options, a bottom navigation bar that either
 * swaps fragments into the central container or starts other activities and ticket web pages, and
 * a camera preview drawn on a SurfaceView. The camera is opened in onResume when the CAMERA
 * permission is granted, configured once its surface exists through surfaceCallback, and released
 * in onPause, with inPreview and cameraConfigured tracking how far that sequence got. Touches on a
 * gesture view over the preview drive tap-to-focus, double-tap zoom and pinch zoom, all reading
 * the shared mCamera and zoom fields. A captured JPEG is rotated from the device orientation and
 * the sensor angle, saved under DCIM, handed to the media scanner and passed by path to
 * ProcessActivity, whose result can lead on to MonumentActivity.
 */
package com.selnera.ejemplo;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.squareup.picasso.Picasso;
import com.selnera.ejemplo.Adapters.NavigationDrawerAdapter;
import com.selnera.ejemplo.Decorators.SimpleItemDecorator;
import com.selnera.ejemplo.Fragments.CameraFragment;
import com.selnera.ejemplo.Fragments.MonumentsFragment;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.ImageUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Registered in initCreate as the drawer adapter's click listener, so drawer rows report back
 * here; state that must survive recreation (the camera flag and the selected tab) is written in
 * onSaveInstanceState and read back in initCreate.
 */
public class MainActivity
        extends BaseActivityNavigator
        implements NavigationDrawerAdapter.OnClickInItem {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    /**
     * When true, onResume leaves the bottom bar selection untouched; when false, onResume
     * reselects itemSelected.
     */
    private boolean isCameraSelected;
    private NavigationDrawerAdapter navigationAdapter;
    private RecyclerView recyclerView;

    private AHBottomNavigation bottomNavigation;

    private Toolbar mToolbar;
    PrefManager prefManager;

    private EditText mSearchInput;

    private ImageButton mFilterInput;

    private ImageButton mClearInput;
    private ImageButton mToolbarClearHistory;
    private FrameLayout mFrameLayout;
    private LinearLayout mToolbarSearchContainer;
    private TextView mToolbarTitle;
    // Camera
    private SurfaceView preview = null;
    private SurfaceHolder previewHolder = null;
    /**
     * Opened in onResume and changeCamera, released and set to null in onPause; the gesture
     * handlers check it for null because it stays null without the CAMERA permission.
     */
    private Camera mCamera = null;
    /**
     * Set by startPreview and cleared when the preview is stopped, so onPause and changeCamera
     * call stopPreview only on a running preview.
     */
    private boolean inPreview = false;
    /**
     * Guards initPreview so parameters are applied once per opened camera; reset to false whenever
     * a camera is released or swapped, so the next camera is configured again.
     */
    private boolean cameraConfigured = false;
    /**
     * Current zoom step, kept between 0 and the camera's getMaxZoom by the pinch listener and
     * switched between 0 and half of that maximum by a double tap.
     */
    private int zoom = 0;

    /**
     * Bundle keys shared by onSaveInstanceState and initCreate; both must use the same constant
     * for the saved values to be found on recreation.
     */
    private final String ARG_CAMERA_SELECTED = "Camera";
    private final String ARG_ITEM_SELECTED = "ItemSelected";

    // Camera
    private ImageButton mTakePicture;
    /**
     * Capture button owned by a fragment and registered through setTakeButton; it stays null until
     * then, so every use checks it for null first.
     */
    private ImageButton mTakePictureFragment;
    private ImageButton mChangeCamera;
    /**
     * Only one listener should be enabled at a time; initOrientationListener disables the previous
     * instance before replacing it.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * Last device orientation in degrees reported by the listener, read when a captured picture is
     * rotated; it starts at 0 before any sensor event.
     */
    private int mOrientation;
    /**
     * Camera id passed to Camera.open; changeCamera flips it between the back and front constants,
     * and getCameraDisplayOrientation reads it.
     */
    private int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static int REQUEST_CODE_PICKER;
    /**
     * Request code for the ProcessActivity started by startProcessActivityCurious;
     * onActivityResult matches it to forward the returned monument.
     */
    private static final int REQUEST_PROCESS = 1;

    private ImageView mMustSeeImage;
    private TextView mMustSeeText;
    private RelativeLayout mMustSeeLayout;

    /**
     * Index of the bottom tab to reselect in onResume; it comes from the saved state or from the
     * bottom_position intent extra.
     */
    private int itemSelected;

    /**
     * View over the preview that receives every touch used for focusing and zooming.
     */
    private View mGesturesView;

    private Matrix matrix;
    /**
     * Surface callback installed by changeCamera; it is kept in a field so the next switch can
     * remove it before adding a fresh one.
     */
    private SurfaceHolder.Callback mSwitchCallback;
    /**
     * Side of the square focus area, in the camera's -1000..1000 coordinate space.
     */
    private static final int FOCUS_AREA_SIZE = 300;

    /**
     * Applies the stored language through GeneralUtils.setLocale, and only once the language
     * question has been answered, before views are looked up in initCreate; the bottom bar,
     * toolbar and camera setup wait for onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefManager = new PrefManager(this);
        if(prefManager.hasLanguageAsked())
            GeneralUtils.setLocale(getApplicationContext(),prefManager.getAppLanguage());
        initCreate(savedInstanceState);
    }

    /**
     * Restores the camera flag and tab index, then looks up views and wires the drawer
     * RecyclerView with this activity as its click listener; listeners that depend on permissions
     * are added later, in onStart.
     */
    private void initCreate(Bundle savedInstanceState){

        // savedInstanceState is null on a fresh launch, which leaves both fields at their defaults
        // of false and 0.
        if (savedInstanceState != null) {
            isCameraSelected = savedInstanceState.getBoolean(ARG_CAMERA_SELECTED);
            itemSelected = savedInstanceState.getInt(ARG_ITEM_SELECTED);
        }

        drawer = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mFrameLayout = findViewById(R.id.container);
        mToolbarClearHistory = findViewById(R.id.toolbar_clear_history);
        mToolbarSearchContainer = findViewById(R.id.toolbar_search_container);
        mGesturesView =  findViewById(R.id.gesturesView);
        mSearchInput = findViewById(R.id.search_view);
        mClearInput = findViewById(R.id.search_clear);
        recyclerView = findViewById(R.id.recyclerNav);
        navigationAdapter = new NavigationDrawerAdapter();
        navigationAdapter.setOnClickInItemListener(this);
        recyclerView.setAdapter(navigationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleItemDecorator(getApplicationContext()));
        bottomNavigation = findViewById(R.id.bottom_navigation);
        mTakePicture = findViewById(R.id.takePictureButton);
        mChangeCamera = findViewById(R.id.changeCameraButton);
        mMustSeeImage = findViewById(R.id.image_must_see);
        mMustSeeText = findViewById(R.id.text_must_see);
        mMustSeeLayout = findViewById(R.id.layout_must_see);

    }

    /**
     * Logs a reopen action each time the activity comes back after being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SpyUtils.saveActionSpy(getApplicationContext(),
                "ReOpen Application",
                "");
    }

    /**
     * Stores the bottom bar's current item rather than itemSelected, so a recreated activity
     * reselects whichever tab was showing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAMERA_SELECTED, isCameraSelected);
        outState.putInt(ARG_ITEM_SELECTED, bottomNavigation.getCurrentItem());
    }

    /**
     * Runs after onStart, so the bottom bar, the buttons and the surface callback already exist
     * when this method reopens the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(prefManager.hasLanguageAsked())
            GeneralUtils.setLocale(getApplicationContext(),prefManager.getAppLanguage());

        // initBottomBar sets isCameraSelected to true, so this reselection only happens once the
        // flag has been cleared afterwards, by a bottom_position extra or by choosing the
        // monuments tab.
        if (!isCameraSelected) {
            bottomNavigation.setCurrentItem(itemSelected);
        }
        // Re-enables capture buttons that were disabled when a picture was taken, since coming
        // back from ProcessActivity resumes here.
        if (mTakePicture != null) {
            mTakePicture.setEnabled(true);
        }
        if (mTakePictureFragment != null) {
            mTakePictureFragment.setEnabled(true);
        }
        // Without the CAMERA permission mCamera stays null, and startPreview below then does
        // nothing.
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open(currentCameraId);
        }
        // Has an effect only when cameraConfigured is already true; otherwise the preview starts
        // from surfaceCallback after initPreview has configured the camera.
        startPreview();
        initMustSee();

        // A picker image list in the launching intent skips this screen: the first image's path
        // goes straight to ProcessActivity and this activity finishes.
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("images_picker");

        if (images != null && images.size() > 0) {
            Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("PATH", images.get(0).getPath());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Rebuilds the toolbar, drawer toggle, bottom bar, buttons, orientation listener and surface
     * callback each time the activity becomes visible, which is why the previous toggle and
     * orientation listener are dropped first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initToolbar();
        loadDataInNavigation();
        drawer.removeDrawerListener(toggle); // el del onStart anterior
        // A new toggle is built on each start and kept in the field so that the next onStart can
        // remove it.
        toggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        initBottomBar();
        initButtons();
        initOrientationListener();
        //Camera
        preview = findViewById(R.id.surfaceView);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // SURFACE_TYPE_PUSH_BUFFERS matters to the Camera API only on old platform levels; newer
        // ones ignore it and set the type automatically.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        initCameraGestures();
        // Runs after initBottomBar, which hides the must-see panel, so the panel state chosen here
        // is the one that stands.
        initMustSee();
    }

    /**
     * Builds a fresh scale detector and gesture detector and replaces the touch listener on
     * mGesturesView, so calling this again after a camera switch drops the old detectors.
     */
    private void initCameraGestures() {
        matrix = new Matrix();
        final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(this, new MyPinchListener());

        final GestureDetector gd = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent motionEvent) {

                // Tap to focus: map the touch to a focus rectangle, switch to auto focus, run one
                // auto-focus pass, then return to continuous picture focus when the pass ends.
                if (mCamera != null) {
                    mCamera.cancelAutoFocus();
                    Rect focusRect = calculateFocusArea(motionEvent.getX(), motionEvent.getY());
                    Camera.Parameters parameters = mCamera.getParameters();
                    // Objects.equals also handles a null focus mode without throwing.
                    if (!Objects.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    // Focus areas are set only when the camera reports at least one supported
                    // area; otherwise only the focus mode changes.
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> mylist = new ArrayList<>();

                        // Weight 1000 is the top of the range Camera.Area accepts; with a single
                        // area the weight has nothing to compete with.
                        mylist.add(new Camera.Area(focusRect, 1000));
                        parameters.setFocusAreas(mylist);
                    }

                    // Any exception from setParameters, startPreview or autoFocus is printed, and
                    // the tap otherwise has no effect.
                    try {
                        mCamera.cancelAutoFocus();
                        mCamera.setParameters(parameters);
                        mCamera.startPreview();
                        mCamera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {

                                // After the pass the focus areas are cleared and continuous
                                // picture focus is restored, so later frames focus on the whole
                                // scene again.
                                if (!Objects.equals(camera.getParameters().getFocusMode(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                    Camera.Parameters parameters = camera.getParameters();
                                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                    if (parameters.getMaxNumFocusAreas() > 0) {
                                        parameters.setFocusAreas(null);
                                    }
                                    camera.setParameters(parameters);
                                    camera.startPreview();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns true even without a camera; the touch listener ignores this value and
                // always consumes the event.
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Inut events originating from the double tap gesture will be delivered here.
                return true;
            }

            // Switches between no zoom and half the maximum: with getMaxZoom 30, a double tap at
            // zoom 0 sets 15, and a double tap at 15 or more returns to 0.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCamera == null) {
                    return true; // sin permiso de cámara no hay zoom
                }

                Camera.Parameters parameters = mCamera.getParameters();

                if (zoom >= parameters.getMaxZoom()/2) {
                    zoom = 0;
                } else {
                    zoom = parameters.getMaxZoom()/2;
                }


                // Smooth zoom is preferred; otherwise the zoom is written through the parameters.
                // On a camera supporting neither, the zoom field changes but the image does not.
                if (parameters.isSmoothZoomSupported()) {
                    mCamera.startSmoothZoom(zoom);
                } else if (parameters.isZoomSupported()) {
                    parameters.setZoom(zoom);
                    mCamera.setParameters(parameters);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }
        });

        // Each event goes to both detectors, so taps and pinches are recognized from the same
        // stream; returning true keeps this view receiving the rest of the gesture.
        mGesturesView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gd.onTouchEvent(event);
                mScaleDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * Moves one zoom step per scale callback in the direction of the gesture, however large the
     * scale factor is.
     */
    private class MyPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mCamera == null) {
                return true; // sin permiso de cámara no hay zoom
            }

            Camera.Parameters parameters = mCamera.getParameters();

            // A factor above 1 means the fingers are spreading; the step stops at getMaxZoom, so
            // with a maximum of 30 zoom never passes 30.
            if (detector.getScaleFactor() > 1 && zoom < parameters.getMaxZoom()) {
                zoom++;
            }

            // A factor below 1 means pinching in, and the step stops at 0; a factor of exactly 1
            // leaves zoom unchanged.
            if (detector.getScaleFactor() < 1 && zoom > 0) {
                zoom--;
            }

            if (parameters.isSmoothZoomSupported()) {
                mCamera.startSmoothZoom(zoom);
            } else if (parameters.isZoomSupported()) {
                parameters.setZoom(zoom);
                mCamera.setParameters(parameters);
            }
            return true;
        }
    }

    /**
     * Configures the opened camera when the surface appears and starts the preview whenever the
     * surface reports its size; both calls do nothing while mCamera is null.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            initPreview(true);
        }

        public void surfaceChanged(SurfaceHolder holder,
                                   int format, int width,
                                   int height) {
            startPreview();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Ignore
        }
    };


    /**
     * Releases the camera so that other apps can open it, under the same permission condition
     * onResume used to open it; both flags are reset so the next resume configures the camera from
     * scratch.
     */
    @Override
    public void onPause() {
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (inPreview) {
                mCamera.stopPreview();
            }

            mCamera.release();
            mCamera = null;
            inPreview = false;
            cameraConfigured = false;
        }
        super.onPause();
    }

    /**
     * Stops orientation updates so the listener does not keep receiving sensor events after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOrientationListener.disable();
    }

    /**
     * Back first closes an open drawer; the default back handling runs only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        SpyUtils.saveActionSpy(getApplicationContext(),
                "Go back",
                "");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Intent intent = getIntent();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // CLOSE DRAWER
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }


    }

    /**
     * A picker result opens ProcessActivity with the first selected image; a ProcessActivity
     * result carrying MONUMENT opens MonumentActivity with bottom_position 1 and finishes this
     * screen. Results with another code, a non-OK status or no data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICKER && (resultCode == RESULT_OK && data != null)) {
            ArrayList<Image> images = data.getParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
            String path = images.get(0).getPath();
            startProcessActivity(path);
        } else if (requestCode == REQUEST_PROCESS && (resultCode == RESULT_OK && data != null)) {
            setResult(RESULT_OK);
            Intent result = new Intent(this,MonumentActivity.class);
            Monument monument = (Monument) data.getSerializableExtra("MONUMENT");
            result.putExtra("bottom_position", 1);
            result.putExtra("MONUMENT", monument);
            startActivity(result);
            finish();
        }
    }

    /**
     * Request code 1 comes from the camera and storage request in initBottomBar; recreate rebuilds
     * the activity, so onResume and initButtons run again with the permissions granted. A single
     * denial, or an empty result from a cancelled request, leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permisos de la cámara pedidos en initBottomBar: todos concedidos, se vuelve a abrir con la cámara
        if (requestCode == 1 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            recreate();
        }
    }

    /**
     * Called from onStart and changeCamera; resetting mOrientation to 0 means a picture taken
     * before the first sensor event falls into the 0 degree branch in takePicture.
     */
    private void initOrientationListener() {
        mOrientation = 0;
        if (mOrientationListener != null) {
            mOrientationListener.disable(); // el anterior deja de escuchar
        }
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                mOrientation = orientation;
                changePictureButtonLayout(orientation);
            }
        };
        // On a device without a usable sensor the listener stays disabled, so mOrientation stays
        // 0.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Readings strictly between 200 and 310 degrees move the fragment's capture button to the
     * start edge and turn it 90 degrees; any other reading, including 200 and 310 themselves, puts
     * it back at the end edge with no rotation.
     */
    private void changePictureButtonLayout(int orientation) {
        if (mTakePictureFragment != null) {
            // The cast requires the fragment's button to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTakePictureFragment.getLayoutParams();
            if (orientation > 200 && orientation < 310) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                mTakePictureFragment.setLayoutParams(params);
                mTakePictureFragment.setRotation(90);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                mTakePictureFragment.setLayoutParams(params);
                mTakePictureFragment.setRotation(0);
            }
        }

    }

    /**
     * Returns the orientation held when the picture callback runs, not the orientation at the
     * moment the shutter was pressed.
     */
    private int getOrientation() {
        return mOrientation;
    }
    //
    //*****************************************************************************************************
    //    Toolbar methods
    //*****************************************************************************************************
    //

    private void initToolbar() {
        // The custom toolbar becomes the action bar, and its built-in title is hidden because the
        // layout carries its own title view, mToolbarTitle.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    /**
     * Attaches another drawer toggle to the drawer and fills the drawer adapter from the nav_items
     * string array.
     */
    void initNavigationView(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final List<String> buttonsList = new ArrayList<>();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);

        String[] items = getResources().getStringArray(R.array.nav_items);
        List<String> mDrawerOptions = Arrays.asList(items);


        navigationAdapter.setData(mDrawerOptions);
    }

    /**
     * Rebuilds the bottom bar on every onStart; removeAllItems stops tabs from piling up, and the
     * order in which items are added fixes the positions the listener switches on.
     */
    private void initBottomBar() {
        // Add items

        isCameraSelected = true;
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.tab_capture, R.drawable.ic_menu_camera, R.color.colorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_history, R.drawable.ic_itineraries, R.color.colorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_monuments, R.drawable.ic_action_search, R.color.colorPrimary);
        // item4 uses the tab_capture title with the general info icon, and it is the tab that
        // opens GeneralInfoActivity.
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_capture, R.drawable.ic_general_info, R.color.colorPrimary);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.tab_tickets, R.drawable.ic_euro, R.color.colorPrimary);

        bottomNavigation.removeAllItems();
        // Alpha builds give the itineraries tab a different title.
        if (this.getResources().getBoolean(R.bool.alpha_app)) {
            item2.setTitle(R.string.tab_activities_alpha);
        }

        // Non-alpha builds get position 0 itineraries, 1 general info, 2 monuments and 3 tickets;
        // alpha builds leave out monuments, so tickets move to position 2.
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item4);
        if (!this.getResources().getBoolean(R.bool.alpha_app)) {
            bottomNavigation.addItem(item3);
        }
        bottomNavigation.addItem(item5);

        // Change colors
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.black));
        bottomNavigation.setAccentColor(getResources().getColor(R.color.Red));

        // Force the icon tint
        bottomNavigation.setForceTint(true);

        // Selecting position 2 before the listener is attached highlights that tab without running
        // any of the branches below.
        bottomNavigation.setCurrentItem(2);
        mToolbarTitle.setVisibility(View.GONE);
        // We are going to force the titles to show.
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Styles
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.colorBackground));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        // Shared by the listener and the default setup below; top and bottom margins equal to the
        // toolbar height keep fragment content clear of the bars.
        final RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // Position 0 opens itinerary selection directly when no tour step is stored;
                // otherwise it asks whether to continue the current tour.
                if (position == 0) {
                    if (prefManager.getLastTourStep() == 0) {
                        Intent intent = new Intent(getBaseContext(), ItineraryActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                        SpyUtils.saveActionSpy(getApplicationContext(),
                                "Open Choose Itinerary",
                                "");
                        startActivity(intent);
                        finish();
                    } else {
                        askContinueTour();
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(getBaseContext(), GeneralInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    SpyUtils.saveActionSpy(getApplicationContext(),
                            "Open GeneralInfo activity",
                            "");
                    startActivity(intent);
                    finish();

                } else if (position == 2 && !getResources().getBoolean(R.bool.alpha_app)) {
                    openFragment(MonumentsFragment.class.getName(),new Bundle());

                    // Monuments view: restore the toolbar-height margins, show the search box,
                    // hide the camera controls and the must-see panel, then mark the camera as not
                    // selected.
                    mParams.setMargins(0, mToolbar.getLayoutParams().height, 0, mToolbar.getLayoutParams().height);
                    mFrameLayout.setLayoutParams(mParams);
                    mToolbarClearHistory.setVisibility(View.GONE);
                    mToolbarTitle.setVisibility(View.GONE);
                    mToolbarSearchContainer.setVisibility(View.VISIBLE);
                    mTakePicture.setVisibility(View.GONE);
                    mChangeCamera.setVisibility(View.GONE);
                    mMustSeeLayout.setVisibility(View.GONE);

                    Bundle bundle = new Bundle();
                    GeneralUtils.addUserInfo(MainActivity.this, bundle);
                    FirebaseUtils.logEventAnalytics(MainActivity.this, "open_monuments_list", bundle);
                    SpyUtils.saveActionSpy(getApplicationContext(),
                            "Open Monuments Search",
                            "");
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    isCameraSelected = false;

                } else if (position == 2 && getResources().getBoolean(R.bool.alpha_app)) {
                    Bundle bundle = new Bundle();
                    GeneralUtils.addUserInfo(getApplicationContext(), bundle);
                    // Ticket link built from the stored language and the URL-encoded city path;
                    // when that path already contains http, it is used as the whole address
                    // instead.
                    String ticketURL = "https://www.tiqets.com/" + prefManager.getAppLanguage() + "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName);
                    bundle.putString("url", ticketURL);
                    bundle.putString("title", "TICKET EN " + getApplicationContext().getPackageName());
                    FirebaseUtils.logEventAnalytics(MainActivity.this, "click_in_ticket", bundle);


                    Uri webpage = Uri.parse(ticketURL);
                    if (getString(R.string.tiqets_city_path).contains("http")) {
                        webpage = Uri.parse(getString(R.string.tiqets_city_path) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);

                } else if (position == 3) {
                    Bundle bundle = new Bundle();
                    GeneralUtils.addUserInfo(getApplicationContext(), bundle);
                    // Same ticket flow as the alpha position 2 branch, for non-alpha builds, where
                    // tickets sit at position 3.
                    String ticketURL = "https://www.tiqets.com/" + prefManager.getAppLanguage() + "/" + Uri.encode(getString(R.string.tiqets_city_path)) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName);
                    bundle.putString("url", ticketURL);
                    bundle.putString("title", "TICKET EN " + getApplicationContext().getPackageName());
                    FirebaseUtils.logEventAnalytics(MainActivity.this, "click_in_ticket", bundle);


                    Uri webpage = Uri.parse(ticketURL);
                    if (getString(R.string.tiqets_city_path).contains("http")) {
                        webpage = Uri.parse(getString(R.string.tiqets_city_path) + "?partner=YOUR_PARTNER_ID&tq_campaign=android_" + getString(R.string.appName));
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);

                } else {
                    if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        isCameraSelected = true;
                    } else {
                        isCameraSelected = true;
                    }
                }
                return true;
            }

        });

        // The view set up below is the monuments list whatever the extras say; bottom_position
        // only records which tab onResume should reselect, and clears isCameraSelected so that it
        // does.
        int position = getIntent().getIntExtra("bottom_position", -1);
        openFragment(MonumentsFragment.class.getName(),new Bundle());
        mParams.setMargins(0, mToolbar.getLayoutParams().height, 0, mToolbar.getLayoutParams().height);
        mFrameLayout.setLayoutParams(mParams);
        mToolbarClearHistory.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.GONE);
        mToolbarSearchContainer.setVisibility(View.VISIBLE);
        mTakePicture.setVisibility(View.GONE);
        mChangeCamera.setVisibility(View.GONE);
        mMustSeeLayout.setVisibility(View.GONE);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        if (position != -1) {
            itemSelected = position;
            isCameraSelected = false;

        }


        // take_photo switches the container to CameraFragment with a transparent toolbar and
        // visible capture controls, but only when the camera and both storage permissions are
        // granted; otherwise they are requested with code 1 and handled in
        // onRequestPermissionsResult.
        int takePhoto = getIntent().getIntExtra("take_photo", -1);

        if (takePhoto != -1) {
            if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Zero margins let the camera fragment fill the container behind the transparent
                // toolbar.
                mParams.setMargins(0, 0, 0, 0);
                mFrameLayout.setLayoutParams(mParams);
                openFragment(CameraFragment.class.getName(), new Bundle());
                mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                mToolbarClearHistory.setVisibility(View.GONE);
                mToolbarSearchContainer.setVisibility(View.GONE);
                mToolbarTitle.setVisibility(View.GONE);
                mTakePicture.setVisibility(View.VISIBLE);
                mChangeCamera.setVisibility(View.VISIBLE);
                mMustSeeLayout.setVisibility(View.VISIBLE);
                SpyUtils.saveActionSpy(getApplicationContext(),
                        "Open Camera",
                        "");
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * Full-screen translucent dialog: tapping its background layout dismisses it, while each
     * button starts its activity and leaves the dialog open.
     */
    private void askContinueTour() {
        final Dialog emailDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emailDialog.setCancelable(true);
        emailDialog.setContentView(R.layout.fragment_dialog);

        LinearLayout layout = emailDialog.findViewById(R.id.lnDialog);

        Button btnContinue = emailDialog.findViewById(R.id.btnContinue);
        Button btnStartNewTour = emailDialog.findViewById(R.id.btnStartNewTour);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), CarrouselActivity.class);

                SpyUtils.saveActionSpy(getApplicationContext(),
                        "Open Carrousel dialog",
                        "");
                startActivity(intent);
            }
        });

        btnStartNewTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ItineraryActivity.class);

                SpyUtils.saveActionSpy(getApplicationContext(),
                        "Open Choose Itinerary dialog",
                        "");
                startActivity(intent);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });
        emailDialog.show();

    }

    /**
     * The capture and switch buttons get listeners only if the camera permission is already
     * granted at onStart; without it they do nothing until recreate runs after a grant.
     */
    private void initButtons() {
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mTakePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button blocks a second takePicture while one is in progress;
                    // onResume or the save error path enables it again.
                    mTakePicture.setEnabled(false);
                    takePicture();
                }
            });
            mChangeCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeCamera();
                }
            });
        }
    }


    /**
     * Filled only when the launching intent carries showMustSee: the stored picture is loaded with
     * Picasso and the stored text is prefixed with the main_must_see string. The panel ends up
     * INVISIBLE rather than GONE, so it keeps its place in the layout without being seen.
     */
    private void initMustSee() {
        PrefManager prefManager = new PrefManager(getBaseContext());
        if (getIntent().hasExtra("showMustSee")) {
            mMustSeeLayout.setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext()).load(prefManager.getMustSeePicture()).fit().into(mMustSeeImage);
            mMustSeeText.setText(getResources().getString(R.string.main_must_see) + "\n" + prefManager.getMustSeeText());
            mMustSeeLayout.setVisibility(View.INVISIBLE);
        } else {
            mMustSeeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces whatever fragment is in the container, so switching tabs never stacks fragments;
     * nothing goes on the back stack, so back leaves the activity instead of undoing a switch.
     */
    private void openFragment(String fragmentName,Bundle args) {
        Fragment fragment = Fragment.instantiate(getApplicationContext(), fragmentName);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setArguments(args);
        fragmentTransaction.replace(mFrameLayout.getId(), fragment);
        fragmentTransaction.commit();
    }

    /**
     * Unlike openFragment, this adds on top of any existing fragments and returns the new instance
     * to the caller.
     */
    private Fragment addFragment(String fragmentName,Bundle args) {

        Fragment fragment = Fragment.instantiate(getApplicationContext(), fragmentName);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment.setArguments(args);
        fragmentTransaction.add(mFrameLayout.getId(), fragment);
        fragmentTransaction.commit();
        return fragment;
    }

    /**
     * Starts ProcessActivity without asking for a result, so this screen stays as it is
     * underneath.
     */
    public void startProcessActivity(String filePath) {

        Intent intent = new Intent(this, ProcessActivity.class);
        intent.putExtra("PATH", filePath);
        startActivity(intent);

    }
    /**
     * Started for a result, with take_photo 0 and the monument attached, so onActivityResult can
     * open that monument's screen when processing returns OK.
     */
    public void startProcessActivityCurious(String filePath, Monument monument) {
        Intent intent = new Intent(this, ProcessActivity.class);
        intent.putExtra("PATH", filePath);
        intent.putExtra("monument",monument);
        intent.putExtra("take_photo", 0);
        startActivityForResult(intent, REQUEST_PROCESS);
    }

    /**
     * Accessors that let other classes reach the toolbar search, filter and clear-history controls
     * and the bottom bar.
     */
    public ImageButton getmClearInput() {
        return mClearInput;
    }

    public EditText getmSearchInput() {
        return mSearchInput;
    }

    public ImageButton getmFilterInput() {
        return mFilterInput;
    }

    public ImageButton getmToolbarClearHistory() {
        return mToolbarClearHistory;
    }

    public AHBottomNavigation getBottomNavigation() {
        return bottomNavigation;
    }

    /**
     * Binds the preview surface, then applies the picture parameters the first time after a camera
     * is opened; a failed binding only shows a toast, and configuration still goes ahead. Nothing
     * happens without a camera or a surface.
     */
    private void initPreview(boolean isSameCamera) {
        if (mCamera != null && previewHolder.getSurface() != null) {
            try {
                mCamera.setPreviewDisplay(previewHolder);
            } catch (Throwable t) {
                Log.e("ERROR", t.toString());
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }


            if (!cameraConfigured) {
                Camera.Parameters parameters = mCamera.getParameters();

                // Zoom 0 is passed, so each newly configured camera starts unzoomed.
                setCameraParameters(parameters, 0, isSameCamera);
                mCamera.setParameters(parameters);
                cameraConfigured = true;
            }
        }
    }

    /**
     * Needs both a configured camera and an open one, so calls made before the surface setup are
     * skipped without any error.
     */
    private void startPreview() {
        if (cameraConfigured && mCamera != null) {
            mCamera.startPreview();


            inPreview = true;
        }
    }

    /**
     * Sets the display rotation, full JPEG quality and a picture size: the first supported size is
     * the fallback, and the last listed size whose width is strictly between 1900 and 2000
     * replaces it. With sizes 4000x3000, 1920x1080 and 640x480 the result is 1920x1080; with none
     * in range it stays 4000x3000.
     */
    private void setCameraParameters(Camera.Parameters parameters, int newZoom, boolean isSameCamera) {
        int theta = getCameraDisplayOrientation();
        mCamera.setDisplayOrientation(theta);
        parameters.set("jpeg-quality", 100);
        parameters.setPictureFormat(PixelFormat.JPEG);
        int screenWidest = 0;
        int screenHighest = 0;
        screenWidest = parameters.getSupportedPictureSizes().get(0).width;
        screenHighest = parameters.getSupportedPictureSizes().get(0).height;
        // Prefer a picture size whose width lies strictly between 1900 and 2000
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            // Both bounds are exclusive, so widths of exactly 1900 or 2000 do not qualify.
            if (1900 < size.width & size.width < 2000) {
                screenWidest = size.width;
                screenHighest = size.height;
            }
        }
        parameters.setPictureSize(screenWidest, screenHighest);
        parameters.setZoom(newZoom);
        // The parameters are applied here, and initPreview applies them again right after this
        // method returns.
        mCamera.setParameters(parameters);


    }

    /**
     * Called by a fragment to register its own capture button, which onResume, the save error path
     * and the orientation listener then update.
     */
    public void setTakeButton(ImageButton takeButton) {
        this.mTakePictureFragment = takeButton;
    }

    /**
     * Turns the sensor mounting angle into a display rotation, with the display's own rotation
     * taken as 0 (the +0 terms). Front cameras are mirrored, so a sensor at 270 gives (360 - 270)
     * % 360 = 90; a back sensor at 90 gives 90 directly.
     */
    private int getCameraDisplayOrientation(
    ) {


        Camera.CameraInfo info = new Camera.CameraInfo();
        int result = 0;

        Camera.getCameraInfo(currentCameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = ((360 - ((info.orientation + 0) % 360)) % 360);

        } else {  // back-facing
            result = ((info.orientation + 0 + 360) % 360);
        }


        return result;
    }

    /**
     * Builds the name from the app name and a timestamp to the second, so two pictures taken in
     * the same second map to the same path and the later write replaces the earlier file.
     */
    private File createPictureFile(String folder) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photoFile = new File(folder + File.separator + getString(R.string.appName) + "_" + timeStamp + ".jpg");
        return photoFile;
    }

    /**
     * Stops and releases the current camera, flips between back and front, opens the other one and
     * rebuilds the gestures and orientation listener. Both surface callbacks are removed and a new
     * one is added; because the surface already exists, the new camera is configured and previewed
     * immediately instead of waiting for a callback.
     */
    public void changeCamera() {
        if (inPreview) {
            mCamera.stopPreview();
            inPreview = false;
        }

        mCamera.release();
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        mCamera = Camera.open(currentCameraId);
        initCameraGestures();
        initOrientationListener();
        preview = findViewById(R.id.surfaceView);
        previewHolder = preview.getHolder();
        previewHolder.removeCallback(surfaceCallback);
        previewHolder.removeCallback(mSwitchCallback); // el del cambio anterior
        mSwitchCallback = new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                initPreview(false);
            }

            public void surfaceChanged(SurfaceHolder holder,
                                       int format, int width,
                                       int height) {
                startPreview();
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // Ignore
            }
        };
        previewHolder.addCallback(mSwitchCallback);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Cleared so that initPreview applies parameters to the newly opened camera.
        cameraConfigured = false;
        initPreview(false);
        startPreview();
        try {
            // Binds the holder once more after the preview has started; a failure here is only
            // printed.
            mCamera.setPreviewDisplay(previewHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Saves the captured frame and moves on to ProcessActivity; when the launching intent has
     * take_photo, the file goes to the Shared folder and the intent's monument is sent along so a
     * result can come back.
     */
    public void takePicture() {
        SpyUtils.saveActionSpy(getApplicationContext(),
                "Take Picture",
                "");

        Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
            public void onShutter() {

            }
        };

        mCamera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Base folder under DCIM named SnapGuide plus the app name, with Shared inside it;
                // a failed mkdirs only shows a toast, and saving is still attempted.
                File storeSelneRa = new File(GeneralUtils.DCIM_path, "SnapGuide" + getString(R.string.appName));
                File storeShared = new File(GeneralUtils.DCIM_path + File.separator + "SnapGuide" + getString(R.string.appName), "Shared");
                if (!storeSelneRa.exists()) {
                    if (!storeSelneRa.mkdirs()) {

                        Toast.makeText(MainActivity.this, "Failed o create directory SnapGuide", Toast.LENGTH_SHORT).show();
                    }
                }
                if (!storeShared.exists()) {
                    if (!storeShared.mkdirs()) {
                        Toast.makeText(MainActivity.this, "Failed o create directory Shared", Toast.LENGTH_SHORT).show();
                    }

                }
                Intent intent = getIntent();
                if (intent != null) {
                    int take_photo = intent.getIntExtra("take_photo", -1);

                    // take_photo defaults to -1, so only a launch that set this extra saves to
                    // Shared.
                    String folder = take_photo != -1 ? storeShared.getPath() : storeSelneRa.getPath();
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File photoFile = createPictureFile(folder);

                    try {

                        FileOutputStream outStream;
                        outStream = new FileOutputStream(photoFile);
                        // The rotation combines the sensor's display angle, negated for the front
                        // camera, with the device's orientation quarter. A back camera at 90 held
                        // at orientation 90 gives 90 * 1 + 90 = 180; a front camera at angle 90
                        // held at orientation 0 gives 90 * -1 = -90.
                        Bitmap myImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                        int orientation = getOrientation();
                        int angle = getCameraDisplayOrientation();
                        int cameratype = currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1;
                        // The four ranges split 0..359 into quarters centered on 0, 90, 180 and
                        // 270; an orientation of -1, reported when the device lies flat, matches
                        // this first range through orientation < 45.
                        if (orientation >= 315 | orientation < 45) {
                            myImage = ImageUtils.rotateImage(myImage, angle * cameratype);
                        }
                        if (orientation >= 45 & orientation < 135) {
                            myImage = ImageUtils.rotateImage(myImage, angle * cameratype + 90);

                        }
                        if (orientation >= 135 & orientation < 225) {
                            myImage = ImageUtils.rotateImage(myImage, angle * cameratype + 180);
                        }
                        if (orientation >= 225 & orientation < 315) {
                            myImage = ImageUtils.rotateImage(myImage, angle * cameratype - 90);
                        }
                        // Written at quality 100; the bitmap is recycled only after its file is
                        // closed and scanned.
                        myImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.close();
                        mediaScannerFix(photoFile);
                        myImage.recycle();
                    } catch (IOException e) {
                        // The camera API stops the preview once a picture is taken, so the lines
                        // below restart it before the buttons come back.
                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        // sin foto escrita no hay nada que procesar: la cámara vuelve a estar lista
                        startPreview();
                        mTakePicture.setEnabled(true);
                        if (mTakePictureFragment != null) {
                            mTakePictureFragment.setEnabled(true);
                        }
                        return;
                    }
                    // Only the success path reaches this point, passing the absolute path of the
                    // rotated file.
                    if (take_photo != -1) {
                        Monument monument = (Monument) intent.getSerializableExtra("monument");
                        startProcessActivityCurious(photoFile.getAbsolutePath(), monument);
                    } else {
                        startProcessActivity(photoFile.getAbsolutePath());
                    }
                }
            }
        });
    }

    /**
     * Marks the file readable, writable and executable, then asks the media scanner to index it so
     * gallery apps can list it; no completion callback is used.
     */
    private void mediaScannerFix(File image) {
        image.setExecutable(true);
        image.setReadable(true);
        image.setWritable(true);
        MediaScannerConnection.scanFile(this, new String[]{image.toString()}, null,
                null);
    }

    /**
     * Maps a touch on the preview from 0..width and 0..height into the camera's -1000..1000 space
     * and builds a FOCUS_AREA_SIZE square from it. With a 1000 pixel wide preview, x = 500 maps to
     * 0 and is clamped to a left edge of -150, so the square spans -150 to 150.
     */
    private Rect calculateFocusArea(float x, float y) {
        int left = clamp(Float.valueOf((x / preview.getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / preview.getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * A coordinate whose half-square reach passes 1000 is pinned to an edge. At 1000, 1000 + 150 >
     * 1000, so the result is 1000 - 300 = 700 and the square ends at 1000; at -1000 the result is
     * -1000 + 150 = -850. Inside that band the coordinate is shifted down by 150 so the square is
     * centered on the touch.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize; // el área entera dentro de 1000
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    private void configureTabSelected(int position, int first, int second) {}

}
