package com.selnera.ejemplo.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.ShareActivity;

/**
 * Connectivity receiver. On Wi-Fi it starts BillingNotificationService and posts any pending share
 * notification; on a reported but disconnected network it stops that service.
 */
public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        PrefManager manager = new PrefManager(context);
        if (activeNetwork != null &&
                activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
            // Only Wi-Fi acts here; a connected mobile network passes the outer check and changes
            // nothing.
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                Intent mIntent = new Intent(context, BillingNotificationService.class);
                context.startService(mIntent);
                if(manager.isNewPhotoAvailable()){
                    // Id 2 differs from the id 1 used by AlarmManagerService, so the two share
                    // notifications do not replace each other.
                    NotificationCompat.Builder mBuilder =
                            buildShareNotification(context);
                    // Gets an instance of the NotificationManager service
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.
                                    getSystemService(Context.NOTIFICATION_SERVICE);

                    // Builds the notification and issues it.
                    mNotificationManager.notify(2, mBuilder.build());
                    // The flag is cleared after posting, so the notice appears once for each
                    // new-photo event and not on every Wi-Fi reconnect.
                    manager.setNewPhotosAvailable(false);
                }
            }
        }

        // Only a network that is reported but disconnected stops the service; a null active
        // network leaves it running.
        if (activeNetwork != null && !activeNetwork.isConnected()) {
            Intent mIntent = new Intent(context, BillingNotificationService.class);
            context.stopService(mIntent);
        }
    }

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
}
