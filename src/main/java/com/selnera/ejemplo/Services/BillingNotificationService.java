package com.selnera.ejemplo.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Con wifi (NetReceiver, NetworkManagerJob): envía el registro de uso al servidor,
 * POST <server_url>upload/<installId>, si el usuario lo permite; luego se para.
 */
public class BillingNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        PrefManager prefManager = new PrefManager(getApplicationContext());
        final File spyFile = new File(SpyUtils.SPY_path, GeneralUtils.SPY_FILE);
        if (!prefManager.isUploadEnabled() || !spyFile.exists()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = getString(R.string.server_url) + "upload/" + prefManager.getFirebaseId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(url, spyFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static void upload(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/csv; charset=utf-8");
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
