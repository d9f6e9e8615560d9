package com.selnera.ejemplo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.model.Image;
import com.selnera.ejemplo.Fragments.MonumentsFragment;
import com.selnera.ejemplo.Services.LocationUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.selnera.ejemplo.CatalogueScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue's bottom bar and the left drawer (BaseActivityNavigator). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityNavigatorTest {

    @Test
    public void bottomTabsOpenInfoMonumentsAndTickets() {
        ItineraryActivity activity = start("en");
        AHBottomNavigation bar = activity.findViewById(R.id.bottom_navigation);

        bar.getViewAtPosition(0).performClick();
        assertNull(next(activity));
        bar.getViewAtPosition(1).performClick();
        Intent info = next(activity);
        assertEquals(GeneralInfoActivity.class.getName(), info.getComponent().getClassName());
        Robolectric.buildActivity(GeneralInfoActivity.class, info).setup();
        bar.getViewAtPosition(2).performClick();
        Intent monuments = next(activity);
        assertEquals(MainActivity.class.getName(), monuments.getComponent().getClassName());
        assertEquals(2, monuments.getIntExtra(ItineraryActivity.BOTTOM_POSITION, -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, monuments).setup().get();
        idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MonumentsFragment);
        bar.getViewAtPosition(3).performClick();
        Intent tickets = next(activity);
        assertEquals(Intent.ACTION_VIEW, tickets.getAction());
        assertEquals("https://www.tiqets.com/en/ejemplo-attractions?partner=YOUR_PARTNER_ID&tq_campaign=android_ejemplo",
                tickets.getDataString());
    }

    @Test
    public void drawerOpensTheOtherScreens() {
        ItineraryActivity activity = start("en");
        tapDrawer(activity, 1);
        Intent monuments = next(activity);
        assertEquals(MainActivity.class.getName(), monuments.getComponent().getClassName());
        assertEquals(2, monuments.getIntExtra(ItineraryActivity.BOTTOM_POSITION, -1));
        tapDrawer(activity, 2);
        assertEquals(GeneralInfoActivity.class.getName(), next(activity).getComponent().getClassName());
        // el mismo catálogo: se recarga
        tapDrawer(activity, 0);
        assertEquals(ItineraryActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerLanguageReloadsCatalogueInIt() {
        ItineraryActivity activity = start("en");
        tapDrawer(activity, 4);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        languages.getListView().performItemClick(null, 1, 1);
        idle();

        assertEquals("es", new PrefManager(activity).getAppLanguage());
        ItineraryActivity reloaded = open(next(activity));
        assertEquals(Arrays.asList("Todos los recorridos | 9,99", "Paseo por el casco antiguo | 2,99",
                "Audioguía de la ciudad | 3,99", "Visita guiada con Civitatis | 15", "Otra ciudad | "), cards(reloaded));
    }

    @Test
    public void drawerTurnsNearMonumentNotificationsOnAndOff() {
        ItineraryActivity activity = start("en");
        PrefManager prefManager = new PrefManager(activity);
        tapDrawer(activity, 5);
        assertTrue(prefManager.getGPS());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(activity.getString(R.string.nav_notifications_on), ShadowToast.getTextOfLatestToast());
        // concedido: el servicio de localización vuelve a pedir posiciones
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LocationUserService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        tapDrawer(activity, 5);
        assertFalse(prefManager.getGPS());
        assertEquals(activity.getString(R.string.nav_notifications_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerPhotoPickerHandsThePhotoOn() {
        ItineraryActivity activity = start("en");
        tapDrawer(activity, 3);
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ItineraryActivity.REQUEST_CODE_PICKER, toPicker.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        // el selector pide una imagen al sistema, que contesta con un content Uri
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(picker.isFinishing());

        shadowOf(activity).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent camera = next(activity);
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        ArrayList<Image> images = camera.getParcelableArrayListExtra(ItineraryActivity.IMAGES_PICKER);
        assertEquals(3, new File(images.get(0).getPath()).length());
    }

    private static ActivityController<MainActivity> monuments() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(ItineraryActivity.BOTTOM_POSITION, 2)).setup();
    }

    @Test
    public void monumentsScreenLeftAndReopenedKeepsOneOrientationListener() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        monuments().pause().stop().restart().resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void doubleTapOnTheMonumentsScreenWithoutCameraPermissionDoesNotCrash() {
        MainActivity main = monuments().get();
        View gestures = main.findViewById(R.id.gesturesView);
        long t = SystemClock.uptimeMillis();
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        gestures.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MonumentsFragment);
    }
}
