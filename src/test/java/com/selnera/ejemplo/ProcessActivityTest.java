package com.selnera.ejemplo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selnera.ejemplo.Services.AlarmManagerBroadcast;
import com.selnera.ejemplo.Services.AlarmManagerService;
import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ProcessActivity: devuelve el monumento de la foto curiosa y guarda la foto para compartir. */
@RunWith(RobolectricTestRunner.class)
public class ProcessActivityTest {

    @Test
    public void curiousPhotoReturnsItsMonumentAndIsKeptForSharing() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        new PrefManager(ctx).setAppLanguage("en");
        Monument monument = GeneralUtils.loadMonument(ctx, 101);
        File photo = File.createTempFile("ejemplo_", ".jpg");
        // como MainActivity.startProcessActivityCurious
        Intent intent = new Intent(ctx, ProcessActivity.class)
                .putExtra("PATH", photo.getAbsolutePath())
                .putExtra("monument", monument)
                .putExtra("take_photo", 0);

        ProcessActivity activity = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Monument result = (Monument) shadowOf(activity).getResultIntent().getSerializableExtra("MONUMENT");
        assertEquals(101, result.getNuid());

        PrefManager prefManager = new PrefManager(ctx);
        assertTrue(prefManager.isNewPhotoAvailable());
        assertEquals(1, prefManager.getNumberPhotosTaken());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManagerBroadcast.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void shareReminderAlarmPostsTheShareNotification() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File photo = File.createTempFile("ejemplo_", ".jpg");
        // foto elegida de la galería (MainActivity.onResume, "images_picker")
        Robolectric.buildActivity(ProcessActivity.class,
                new Intent(ctx, ProcessActivity.class).putExtra("PATH", photo.getAbsolutePath())).setup();

        // llega la hora de la alarma
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmManagerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmManagerService.class, service).create().startCommand(0, 1);

        Notification notification =
                shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
