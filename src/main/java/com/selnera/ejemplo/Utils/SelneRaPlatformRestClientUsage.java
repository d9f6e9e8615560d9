package com.selnera.ejemplo.Utils;

import android.content.res.Resources;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;

// Datos de esta app en la plataforma SelneRa: teléfono de contacto, reseña para desbloquear, cupos gratis
public class SelneRaPlatformRestClientUsage {

    // Pide <server_url>platform/<appName> en segundo plano y lo guarda en PrefManager
    public void getPublicTimeline(final PrefManager prefManager, Resources res) {
        final String url = res.getString(R.string.server_url) + "platform/" + res.getString(R.string.appName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    save(prefManager, new JSONObject(get(url)));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void save(PrefManager prefManager, JSONObject platform) throws JSONException {
        prefManager.setMobileSelnera(platform.getString("mobileSelnera"));
        prefManager.setMonumentsToSee(platform.getInt("monumentsToSee"));
        prefManager.setMonumentsToPlay(platform.getInt("monumentsToPlay"));
        JSONObject review = platform.getJSONObject("reviewToUnlock");
        Iterator<String> langs = review.keys();
        while (langs.hasNext()) {
            String lang = langs.next();
            boolean mode = review.getBoolean(lang);
            switch (lang) {
                case "en": prefManager.setReviewtounlocken(mode); break;
                case "es": prefManager.setReviewtounlockes(mode); break;
                case "fr": prefManager.setReviewtounlockfr(mode); break;
                case "ru": prefManager.setReviewtounlockru(mode); break;
                case "pt": prefManager.setReviewtounlockpt(mode); break;
                case "it": prefManager.setReviewtounlockit(mode); break;
                case "de": prefManager.setReviewtounlockde(mode); break;
                case "ja": prefManager.setReviewtounlockja(mode); break;
                case "nl": prefManager.setReviewtounlocknl(mode); break;
                case "ko": prefManager.setReviewtounlockko(mode); break;
                case "zh": prefManager.setReviewtounlockzh(mode); break;
                case "ar": prefManager.setReviewtounlockar(mode); break;
            }
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = DownloadContentUtils.connect(url);
        try {
            return GeneralUtils.read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
