package com.selnera.ejemplo.Services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.SplashActivity;
import com.selnera.ejemplo.StubServerRule;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.MD5;
import com.selnera.ejemplo.Utils.SpyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Los trabajos de fondo de Services/, cada uno desde su propio disparador. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefManager = new PrefManager(app);
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);

    /** Un usuario que vuelve (idioma ya elegido) abre la app y concede los permisos que pide la splash. */
    private ActivityController<SplashActivity> returningUserOpensTheApp() {
        prefManager.setFirstTimeLaunch(false);
        prefManager.setLanguageAsked(true);
        prefManager.setAppLanguage("en");
        FirebaseUtils.setFirebaseStorageId(app);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        splash.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private void onWifi() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Abre la app; la splash liga LocationUserService (contexto de la aplicación), le da los monumentos y lo
     *  arranca: el sistema entrega ese arranque al mismo ejemplar ligado, que se conecta. */
    private void openAppAndStartLocationService() {
        openAppAndStartLocationService(false);
    }

    /** Con playServicesFail, Play services contesta a la conexión con un fallo (el stand-in nunca falla). */
    private void openAppAndStartLocationService(boolean playServicesFail) {
        shadowOf(app).clearStartedServices();
        returningUserOpensTheApp();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationUserService.class.getName(), start.getComponent().getClassName());
        final LocationUserService[] bound = new LocationUserService[1];
        app.bindService(start, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = ((LocationUserService.LocalBinder) service).getServerInstance();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        shadowOf(getMainLooper()).idle();
        bound[0].onStartCommand(start, 0, 1);
        if (playServicesFail) {
            try {
                Field client = LocationUserService.class.getDeclaredField("gApi");
                client.setAccessible(true);
                ((GoogleApiClient) client.get(bound[0])).disconnect();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            bound[0].onConnectionFailed(new ConnectionResult());
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Una posición del GPS a unos 15 m del monumento 101, 12 s después de la anterior (el intervalo pedido). */
    private void nearMonument101(ShadowLocationManager gps) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.4168);
        location.setLongitude(-3.7037);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    private ShadowLocationManager gpsOn() {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    @Test
    public void nearMonumentNotificationOnlyWithNotificationsOn() {
        // el usuario ya dio la ubicación (desde el menú) en otra sesión
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = gpsOn();
        openAppAndStartLocationService();

        // notificaciones apagadas (la splash las apaga): nada
        nearMonument101(gps);
        assertEquals(0, notifications.size());

        // encendidas desde el menú
        prefManager.setGPS(true);
        nearMonument101(gps);
        assertEquals(1, notifications.size());
        assertNotNull(notifications.getNotification(101));
    }

    @Test
    public void locationGrantedAfterTheServiceStartedIsUsedAtTheNextOpening() {
        // primera sesión sin permiso de ubicación: la petición de posiciones falla
        ShadowLocationManager gps = gpsOn();
        openAppAndStartLocationService();
        // lo concede desde el menú; vuelve a abrir la app (mismo proceso) y enciende las notificaciones
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openAppAndStartLocationService();
        prefManager.setGPS(true);
        nearMonument101(gps);
        assertNotNull(notifications.getNotification(101));
    }

    @Test
    public void locationConnectionThatFailsOnceIsRetriedAtTheNextOpening() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = gpsOn();
        openAppAndStartLocationService(true);
        openAppAndStartLocationService();
        prefManager.setGPS(true);
        nearMonument101(gps);
        assertNotNull(notifications.getNotification(101));
    }

    @Test
    public void usageLogJobOnWifiRecordsTheHashAndUploadsTheLog() throws Exception {
        StubServerRule.start();
        returningUserOpensTheApp();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertTrue(job.isPeriodic());
        assertEquals(TimeUnit.MINUTES.toMillis(15), job.getIntervalMillis());

        // el registro cambió desde la última vez que corrió el trabajo
        File log = new File(SpyUtils.SPY_path, GeneralUtils.SPY_FILE);
        prefManager.setHashFromSpyFile(MD5.calculateMD5(log));
        SpyUtils.saveActionSpy(app, "Click on monument", "101");
        onWifi();
        shadowOf(app).clearStartedServices();
        // el trabajo acaba al volver: nada queda en marcha con el wakelock del sistema
        assertFalse(Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(NetworkManagerJob.class))
                .create().get().onStartJob(null));
        assertEquals(MD5.calculateMD5(log), prefManager.getHashFromSpy());

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(BillingNotificationService.class.getName(), upload.getComponent().getClassName());
        BillingNotificationService service =
                Robolectric.buildService(BillingNotificationService.class, upload).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        File uploaded = new File(StubServerRule.UPLOADS, prefManager.getFirebaseId() + ".csv");
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(uploaded.toPath()));
    }

    /** Dispara la alarma del trabajo con ese tag y corre el servicio que arranca. */
    private void reminderWindowReached(String tag) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (tag.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                shadowOf(app).clearStartedServices();
                alarms.fireAlarm(alarm);
                shadowOf(getMainLooper()).idle();
                Intent job = shadowOf(app).getNextStartedService();
                Robolectric.buildService(NotificationService.class, job).create().startCommand(0, 1);
                return;
            }
        }
        fail("no alarm for " + tag);
    }

    @Test
    public void remindersPostRateAndOtherAppOnceEach() {
        Intent catalogue = shadowOf(returningUserOpensTheApp().get()).getNextStartedActivity();
        Robolectric.buildActivity(ItineraryActivity.class, catalogue).setup();
        reminderWindowReached(NotificationService.ACTION_CUSTOMER_RATE);
        assertNotNull(notifications.getNotification(NotificationService.CUSTOMER_RATE_ID));

        // el usuario la quita y vuelve al catálogo, que programa los trabajos otra vez: la de valorar no vuelve
        notificationManager.cancelAll();
        Robolectric.buildActivity(ItineraryActivity.class, catalogue).setup();
        reminderWindowReached(NotificationService.ACTION_CUSTOMER_RATE);
        reminderWindowReached(NotificationService.ACTION_CUSTOMER_LINK);
        assertNull(notifications.getNotification(NotificationService.CUSTOMER_RATE_ID));
        assertNotNull(notifications.getNotification(NotificationService.CUSTOMER_LINK_ID));
        assertEquals(1, notifications.size());
    }

    private int netReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetReceiver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void netReceiverOnWifiWithNewPhotoPostsShareAndStartsUpload() {
        // la splash registra el receptor y se cierra; el receptor sigue para toda la app
        int manifestOnly = netReceivers();
        returningUserOpensTheApp().destroy();
        assertEquals(manifestOnly + 1, netReceivers());
        prefManager.setNewPhotosAvailable(true);
        onWifi();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        assertNotNull(notifications.getNotification(2));
        assertFalse(prefManager.isNewPhotoAvailable());
        assertEquals(BillingNotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
