package com.selnera.ejemplo.Utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.selnera.ejemplo.PrefManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class FirebaseUtils {

    // Id que guarda SplashActivity cuando no se aceptan los permisos
    private static final String NO_ACCEPT = "NOACEPTA";
    // Id de instalación: <uuid>_<yyyyMMddHHmmss UTC>; antes solo <uuid>, y antes aún otra cosa (o nada)
    private static final String UUID_FORM = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private static final String TIME_FORM = "_[0-9]{14}";

    public static void setFirebaseStorageId(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        new PrefManager(context).setFirebaseId(UUID.randomUUID().toString() + "_" + format.format(new Date()));
    }

    // Id anterior a la migración (no empieza por un uuid, o vacío)
    public static boolean checkForOldStorageId(String id) {
        return !NO_ACCEPT.equals(id) && !id.matches(UUID_FORM + ".*");
    }

    // Id sin sello de tiempo
    public static boolean checkForOldTimeStorageId(String id) {
        return !NO_ACCEPT.equals(id) && !id.matches(UUID_FORM + TIME_FORM);
    }

    public static void logEventAnalytics(Context context, String event, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    // Registro del usuario (login)
    public static void saveDB(Context context, String channel, String id, String name, String mail) {
        saveUser(context, user(channel, id, name, mail));
    }

    // Registro del usuario con la compra
    public static void saveDB(Context context, String channel, String id, String name, String mail, boolean purchased, String orderId) {
        Map<String, Object> user = user(channel, id, name, mail);
        user.put("purchased", purchased);
        user.put("orderId", orderId);
        saveUser(context, user);
    }

    private static Map<String, Object> user(String channel, String id, String name, String mail) {
        Map<String, Object> user = new HashMap<>();
        user.put("channel", channel);
        user.put("id", id);
        user.put("name", name);
        user.put("mail", mail);
        return user;
    }

    private static void saveUser(Context context, Map<String, Object> user) {
        FirebaseDatabase.getInstance().getReference("users")
                .child(new PrefManager(context).getFirebaseId()).setValue(user);
    }
}
