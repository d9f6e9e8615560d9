package com.selnera.ejemplo.Services;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.ShareActivity;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.MD5;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.io.File;

/**
 * Job counterpart of NetReceiver: it refreshes the stored MD5 of the file and starts or stops
 * BillingNotificationService according to the network state.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkManagerJob extends JobService {

    public static final String TAG = "job_network";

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
    public boolean onStartJob(JobParameters params) {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        File spyFile = new File(SpyUtils.SPY_path + File.separator + GeneralUtils.SPY_FILE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        PrefManager manager = new PrefManager(getApplicationContext());

        if (activeNetwork != null &&
                activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
            // An empty stored hash means none has been recorded yet; the else branch stores the
            // first one.
            String hash = manager.getHashFromSpy();

            if (!hash.equals("")) {
                // The stored hash is rewritten only when the file's current MD5 no longer matches
                // it; a missing file leaves it unchanged.
                if (spyFile.exists()) {
                    String newHash = MD5.calculateMD5(spyFile);
                    if (!MD5.checkMD5(hash, spyFile)) {
                        manager.setHashFromSpyFile(MD5.calculateMD5(spyFile));
                    }
                }
            } else {
                if (spyFile.exists()) {
                    manager.setHashFromSpyFile(MD5.calculateMD5(spyFile));
                }

            }

        }

        if (activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            getApplicationContext().startService(new Intent(getApplicationContext(), BillingNotificationService.class));
        }

        // Unlike NetReceiver, no network at all also stops the service.
        if (activeNetwork == null || !activeNetwork.isConnected()) {

            getApplicationContext().stopService(new Intent(getApplicationContext(), BillingNotificationService.class));
        }
        // todo se hace aquí: el trabajo acaba y el sistema suelta su wakelock
        return false;
    }

    /**
     * The service is stopped with the job; returning true asks the scheduler to run the job again.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        getApplicationContext().stopService(new Intent(getApplicationContext(), BillingNotificationService.class));
        return true;
    }
}
