// Stand-in for Firebase Analytics: events are kept in memory and appended to <filesDir>/analytics.log, never sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static final List<String> sEvents = new ArrayList<>();

    private final Context mContext;

    private FirebaseAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    // Una linea por evento: nombre y parametros
    public void logEvent(String name, Bundle params) {
        String line = name + " " + params;
        sEvents.add(line);
        try (FileWriter writer = new FileWriter(mContext.getFilesDir() + "/analytics.log", true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> getEvents() {
        return sEvents;
    }
}
