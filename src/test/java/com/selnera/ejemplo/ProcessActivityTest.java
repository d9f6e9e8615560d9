package com.selnera.ejemplo;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.esafirm.imagepicker.model.Image;
import com.selnera.ejemplo.Fragments.CameraFragment;
import com.selnera.ejemplo.Services.AlarmManagerBroadcast;
import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fotos: la cámara desde la ficha de un monumento y la foto elegida llegan a ProcessActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProcessActivityTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        PrefManager prefManager = new PrefManager(mApp);
        prefManager.setAppLanguage("en");
        prefManager.setLanguageAsked(true);
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void cameraFromTheMonumentPageReturnsToTheMonument() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Monument monument = GeneralUtils.loadMonument(mApp, 101);
        MonumentActivity page = Robolectric.buildActivity(MonumentActivity.class,
                new Intent(mApp, MonumentActivity.class).putExtra("MONUMENT", monument)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // botón de la cámara de MonumentTakePhotoFragment
        page.clickInCamera();
        ShadowActivity.IntentForResult toCamera = shadowOf(page).getNextStartedActivityForResult();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toCamera.intent).setup();

        // la primera vez pide los permisos; el usuario los concede
        String[] permissions = shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
        controller.pause();
        shadowOf(mApp).grantPermissions(permissions);
        controller.get().onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);

        main.findViewById(R.id.takePictureImageButtonFragment).performClick();
        ShadowActivity.IntentForResult toProcess = shadowOf(main).getNextStartedActivityForResult();
        File photo = new File(toProcess.intent.getStringExtra("PATH"));
        assertTrue(photo.length() > 0);
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, toProcess.intent).setup().get();
        assertTrue(process.isFinishing());
        assertTrue(new PrefManager(mApp).isNewPhotoAvailable());

        shadowOf(main).receiveResult(toProcess.intent, shadowOf(process).getResultCode(), shadowOf(process).getResultIntent());
        assertTrue(main.isFinishing());
        MonumentActivity again = Robolectric.buildActivity(MonumentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cathedral", ((TextView) again.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void pickedPhotoReachesProcessActivityAndIsKept() throws Exception {
        // como la deja ImagePickerActivity y la pasa ItineraryActivity.onActivityResult
        File picked = new File(mApp.getCacheDir(), "picked_1.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(picked.getAbsolutePath()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(mApp, MainActivity.class)
                .putParcelableArrayListExtra(ItineraryActivity.IMAGES_PICKER, images)).setup().get();

        Intent toProcess = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        assertEquals(picked.getAbsolutePath(), toProcess.getStringExtra("PATH"));
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, toProcess).setup().get();
        assertFalse(process.isFinishing());
        File kept = new File(GeneralUtils.DCIM_path, "SnapGuide" + mApp.getString(R.string.appName) + "/picked_1.jpg");
        assertEquals(3, kept.length());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManagerBroadcast.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void frontCameraStaysChosenAfterLeavingAndComingBack() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(mApp, MainActivity.class).putExtra("take_photo", 0)).setup();
        controller.get().findViewById(R.id.changeCameraButton).performClick();
        controller.pause().stop().restart().resume();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }
}
