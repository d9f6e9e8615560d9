package com.selnera.ejemplo.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm only starts AlarmManagerService, which builds and posts the share
        // notification.
        context.startService(new Intent(context, AlarmManagerService.class));
    }
}
