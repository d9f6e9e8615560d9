// Stand-in for Firebase Realtime Database: written values are kept in memory (readable back) and appended to <filesDir>/database.log, never sent.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.content.Context;

import com.google.gson.Gson;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    private final Map<String, Object> mValues = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void setValue(String path, Object value) {
        mValues.put(path, value);
        // getInstance() no recibe contexto: el fichero va a la aplicacion en marcha
        Context context = ActivityThread.currentApplication();
        try (FileWriter writer = new FileWriter(context.getFilesDir() + "/database.log", true)) {
            writer.write(path + " " + new Gson().toJson(value) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized Object getValue(String path) {
        return mValues.get(path);
    }
}
