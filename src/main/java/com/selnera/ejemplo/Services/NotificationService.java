package com.selnera.ejemplo.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

/**
 * Scheduled notifications asking the user to rate the app or to download the Louvre app
 */

public class NotificationService extends JobService {

    /**
     * These strings are both the job tags and the switch keys; a job with any other tag posts
     * nothing.
     */
    public static final String ACTION_CUSTOMER_LINK = "customerLink";
    public static final String ACTION_CUSTOMER_RATE = "customerRate";
    /**
     * Each kind has a fixed id, so posting it again replaces the earlier notification.
     */
    public static final int CUSTOMER_LINK_ID = 1001;
    public static final int CUSTOMER_RATE_ID = 1000;
    private FirebaseJobDispatcher mJobScheduler;

    @Override
    public boolean onStartJob(JobParameters params) {
        // The rate tag checks the rate flag; any other tag checks the link flag, even if it
        // matches no case below.
        PrefManager mPrefManager = new PrefManager(getApplicationContext());
        // cada aviso una sola vez: mira el flag del suyo
        if(ACTION_CUSTOMER_RATE.equals(params.getTag()) ? !mPrefManager.getEnterInNotificationRate() : !mPrefManager.getEnterInNotificationLink()) {
            mJobScheduler = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            switch (params.getTag()) {
                case ACTION_CUSTOMER_RATE:
                    NotificationCompat.Builder mBuilderRate =
                            buildRateNotification(getApplicationContext());
                    NotificationManager mNotificationRateManager =
                            (NotificationManager) getApplicationContext().
                                    getSystemService(Context.NOTIFICATION_SERVICE);
                    // Builds the notification and issues it.
                    mNotificationRateManager.notify(CUSTOMER_RATE_ID, mBuilderRate.build());

                    // The flag is set after posting, so this notice never repeats, and its job is
                    // cancelled by tag.
                    mPrefManager.setEnterInNotificationRate(true);
                    mJobScheduler.cancel(ACTION_CUSTOMER_RATE);
                    break;
                case ACTION_CUSTOMER_LINK:
                    NotificationCompat.Builder mBuilderLink =
                            buildParisNotification(getApplicationContext());
                    NotificationManager mNotificationLinkManager =
                            (NotificationManager) getApplicationContext().
                                    getSystemService(Context.NOTIFICATION_SERVICE);

                    // Builds the notification and issues it.
                    mNotificationLinkManager.notify(CUSTOMER_LINK_ID, mBuilderLink.build());

                    mPrefManager.setEnterInNotificationLink(true);
                    mJobScheduler.cancel(ACTION_CUSTOMER_LINK);
                    break;
            }
        }

        // nada queda en marcha: el trabajo acaba aquí
        return false;
    }

    private NotificationCompat.Builder buildParisNotification(Context context) {

        Intent launchSite = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.selnera.app"));
        // With request code 0 and no flags, an existing matching PendingIntent is reused as it is.
        PendingIntent mPendingIntent
                = PendingIntent.getActivity(context, 0, launchSite, 0);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher)
                        )
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(context.getResources().getString(R.string.download_louvre))
                        .setContentText(context.getResources().getString(R.string.download_louvre))
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setContentIntent(mPendingIntent);
        return mBuilder;
    }

    private NotificationCompat.Builder buildRateNotification(Context context) {

        long[] pattern = {0, 100, 200, 300};

        String appTag = getString(R.string.appName);
        String appLinkTag = getApplicationContext().getPackageName();
        // For the "paris" app name, the rating link points to a fixed package instead of this one.
        if (appTag.equals("paris")) {
            appLinkTag = "com.selnera.app";
        }

        Intent launchSite = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appLinkTag));
        PendingIntent mPendingIntent
                = PendingIntent.getActivity(context, 0, launchSite, 0);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher)
                        )
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(context.getResources().getString(R.string.pref_rate))
                        .setContentText(context.getResources().getString(R.string.billing_rate_us))
                        .setVibrate(pattern)
                        .setContentIntent(mPendingIntent);
        return mBuilder;
    }

    /**
     * From Lollipop on, small icons are drawn as a white silhouette, so a separate icon is used
     * there.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.mipmap.ic_logo : R.mipmap.ic_launcher;
    }


    /**
     * Returning true asks the dispatcher to retry a job that was stopped early.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
