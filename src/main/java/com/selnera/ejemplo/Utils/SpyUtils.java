package com.selnera.ejemplo.Utils;

import android.content.Context;

import com.selnera.ejemplo.PrefManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registro de uso (spy): un CSV en SPY_path/GeneralUtils.SPY_FILE, una fila por acción:
 * fecha UTC,"acción","extra" (filas de usuario: fecha,"User <canal>","id","nombre","email").
 */
public class SpyUtils {

    // Carpeta del CSV: el files dir de la app; se fija con el del Context en cada uso
    public static String SPY_path = "/data/data/com.selnera.ejemplo/files";

    public static void saveActionSpy(Context context, String action, String extra) {
        saveRow(context, action, extra);
    }

    public static void saveUserSpyFacebook(Context context, String id, String name, String email) {
        saveUserSpy(context, "Facebook", id, name, email);
    }

    public static void saveUserSpyGoogle(Context context, String id, String name, String email) {
        saveUserSpy(context, "Google", id, name, email);
    }

    // Fecha de creación del CSV (la de su primera fila), "yyyy-MM-dd HH:mm:ss" UTC; ahora si no existe
    public static String getSpyCreationDate(Context context, String fileName) {
        File file = new File(spyDir(context), fileName);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String line = reader.readLine();
                if (line != null && line.length() >= 19) {
                    return line.substring(0, 19);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return now();
    }

    // Login: fila de usuario y datos para los registros de compra (ItineraryActivity -> FirebaseUtils.saveDB)
    private static void saveUserSpy(Context context, String channel, String id, String name, String email) {
        PrefManager prefManager = new PrefManager(context);
        prefManager.setLoginChannel(channel);
        prefManager.setLoginId(id);
        prefManager.setLoginName(name);
        prefManager.setLoginMail(email);
        saveRow(context, "User " + channel, id, name, email);
    }

    private static synchronized void saveRow(Context context, String... fields) {
        StringBuilder row = new StringBuilder(now());
        for (String field : fields) {
            row.append(",\"").append(field == null ? "" : field.replace("\"", "\"\"")).append('"');
        }
        row.append('\n');
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(spyDir(context), GeneralUtils.SPY_FILE), true), "UTF-8")) {
            writer.write(row.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String spyDir(Context context) {
        SPY_path = context.getFilesDir().getPath();
        return SPY_path;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
