// Stand-in for Firebase JobDispatcher's GooglePlayDriver: schedules with Android's AlarmManager (PendingIntent.getService to the job's service, extra "tag").
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {

    // Servicio de cada tag programado, para poder cancelarlo solo con el tag
    private static final Map<String, Class<? extends JobService>> sServices = new HashMap<>();

    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        sServices.put(job.getTag(), job.getService());
        JobTrigger trigger = job.getTrigger();
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + trigger.getWindowStart() * 1000L,
                (trigger.getWindowEnd() - trigger.getWindowStart()) * 1000L,
                pendingIntent(job.getTag(), job.getService()));
        return 0;
    }

    @Override
    public int cancel(String tag) {
        Class<? extends JobService> service = sServices.remove(tag);
        if (service != null) {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent(tag, service));
        }
        return 0;
    }

    // La accion distingue los PendingIntent de cada tag
    private PendingIntent pendingIntent(String tag, Class<? extends JobService> service) {
        Intent intent = new Intent(mContext, service).setAction(tag).putExtra(JobService.EXTRA_TAG, tag);
        return PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
