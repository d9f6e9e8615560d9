package com.selnera.ejemplo.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Descargas del servidor de contenidos (R.string.server_url)
public class DownloadContentUtils {

    public interface OnCompletionDownloadListener {
        void completionDownloadListener();
    }

    // Todos los JSON de contenido (todos los idiomas) a localDir; síncrono, se llama desde un AsyncTask
    public static void downloadDirectoryAudioGuide1(Context ctx, String localDir) throws IOException {
        String jsons = ctx.getString(R.string.server_url) + "jsons/";
        List<String> names = new ArrayList<>();
        HttpURLConnection connection = connect(jsons);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    names.add(line.trim());
                }
            }
        } finally {
            connection.disconnect();
        }
        File dir = new File(localDir);
        dir.mkdirs();
        for (String name : names) {
            download(jsons + name, new File(dir, name));
        }
    }

    // Audios <id>.mp3 a localDirPath en segundo plano; al acabar avisa al listener (ctx) en el hilo de UI
    public static void downloadDirectoryAudioGuide(final Context ctx, final String localDirPath, List<String> monumentIds) {
        // copia: los llamantes vacían la lista al volver
        final List<String> ids = new ArrayList<>(monumentIds);
        String lang = new PrefManager(ctx).getAppLanguage();
        final String audioguide = ctx.getString(R.string.server_url) + "audioguide/" + ctx.getString(R.string.appName)
                + "/" + (lang.equals("zh_CN") ? "zh-CN" : lang) + "/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(localDirPath);
                dir.mkdirs();
                for (String id : ids) {
                    try {
                        download(audioguide + id + ".mp3", new File(dir, id + ".mp3"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((OnCompletionDownloadListener) ctx).completionDownloadListener();
                    }
                });
            }
        }).start();
    }

    static HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException(url + ": HTTP " + code);
        }
        return connection;
    }

    // Se escribe en <file>.part y se renombra: nunca queda un fichero a medias
    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = connect(url);
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("No se pudo escribir " + file);
        }
    }
}
