package com.selnera.ejemplo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selnera.ejemplo.Services.AlarmManagerBroadcast;
import com.selnera.ejemplo.Services.AlarmManagerService;
import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** El recordatorio que programa ProcessActivity abre ShareActivity, que comparte las fotos guardadas. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareReminderSharesTheKeptPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // donde las dejan MainActivity.takePicture (foto curiosa, Shared) y ProcessActivity (elegida)
        File folder = new File(GeneralUtils.DCIM_path, "SnapGuide" + app.getString(R.string.appName));
        // ninguna de otras pruebas (la carpeta es de la clase GeneralUtils, no de cada prueba)
        for (File old : new File[]{folder, new File(folder, "Shared")}) {
            for (File photo : old.exists() ? old.listFiles() : new File[0]) {
                photo.delete();
            }
        }
        new File(folder, "Shared").mkdirs();
        assertTrue(new File(folder, "picked_1.jpg").createNewFile());
        assertTrue(new File(folder, "Shared/ejemplo_20240101_100500.jpg").createNewFile());
        new PrefManager(app).setNewPhotosAvailable(true);

        // llega la hora de la alarma
        app.sendBroadcast(new Intent(app, AlarmManagerBroadcast.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AlarmManagerService.class, service).create().startCommand(0, 1);
        Notification notification =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.txtShareCount)).getText().toString().contains("2"));
        activity.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertFalse(new PrefManager(app).isNewPhotoAvailable());
    }
}
