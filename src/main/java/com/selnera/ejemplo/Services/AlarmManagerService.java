package com.selnera.ejemplo.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.selnera.ejemplo.R;
import com.selnera.ejemplo.ShareActivity;

/**
 * Started service that posts the share notification once for each start and then stops itself.
 */
public class AlarmManagerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder mBuilder =
                buildShareNotification(getApplicationContext());
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().
                        getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a later alarm replace the earlier notification rather than add a
        // second one.
        mNotificationManager.notify(1, mBuilder.build());
        // un aviso por alarma: el servicio acaba con él
        stopSelf(startId);
        return Service.START_STICKY;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call and
     * refreshes its extras instead of creating a new one.
     */
    private NotificationCompat.Builder buildShareNotification(Context context) {
        PendingIntent pendingIntent;
        Intent callIntent = new Intent(context, ShareActivity.class);
        pendingIntent =
                PendingIntent.getActivity(context, 0,
                        callIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getResources().getString(R.string.share))
                        .setContentText(context.getResources().getString(R.string.share_indication))
                        .setContentIntent(pendingIntent);
        return mBuilder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
