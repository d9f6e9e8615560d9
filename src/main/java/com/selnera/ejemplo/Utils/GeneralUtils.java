package com.selnera.ejemplo.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.google.gson.Gson;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;

public class GeneralUtils {

    // Carpeta pública de fotos (SnapGuide<appName> cuelga de aquí)
    public static final String DCIM_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    // Nombre del CSV de uso (spy), en SpyUtils.SPY_path
    public static final String SPY_FILE = "spy.csv";

    public static int getWidthScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightScreen(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void setLocale(Context context, String lang) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    // Propiedades del usuario para Analytics
    public static void addUserInfo(Context context, Bundle params) {
        PrefManager prefManager = new PrefManager(context);
        params.putString("AppLanguage", prefManager.getAppLanguage());
        params.putString("SourceReferral", prefManager.getSourceReferral());
        params.putString("LoginChannel", prefManager.getLoginChannel());
        params.putString("FirebaseStorageID", prefManager.getFirebaseId());
        params.putString("AppName", context.getString(R.string.appName));
    }

    // JSON descargado por DownloadContentUtils en <filesDir>/jsons; lanza si no está
    public static String loadJSONFromDownloaded(Context context, String fileName) throws IOException {
        return read(new FileInputStream(new File(context.getFilesDir() + File.separator + "jsons", fileName)));
    }

    // JSON de assets; "{}" si no existe
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            return "{}";
        }
    }

    // Asset guardado en Base64
    public static String loadEncryptedJsonFromAssets(Context context, String assetName) {
        try {
            return new String(Base64.decode(read(context.getAssets().open(assetName)), Base64.DEFAULT), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return "{}";
        }
    }

    // Monumento con ese nuid (descargado primero, si no el asset); null si no está
    public static Monument loadMonument(Context context, int nuid) {
        String fileName = context.getString(R.string.appName) + "_obras_" + new PrefManager(context).getAppLanguage() + ".json";
        try {
            JSONObject obj;
            try {
                obj = new JSONObject(loadJSONFromDownloaded(context, fileName));
            } catch (Exception e) {
                obj = new JSONObject(loadJSONFromAsset(context, fileName));
            }
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                Object value = obj.get(keys.next());
                if (value instanceof JSONObject) {
                    Monument monument = new Gson().fromJson(value.toString(), Monument.class);
                    if (monument.getNuid() == nuid) {
                        monument.setImage(context);
                        return monument;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
