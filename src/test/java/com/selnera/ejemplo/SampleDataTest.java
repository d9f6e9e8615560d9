package com.selnera.ejemplo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import static org.junit.Assert.*;

/** The sample city's assets parse into the app's models as the loaders read them. */
@RunWith(RobolectricTestRunner.class)
public class SampleDataTest {

    @Test
    public void sampleDataParsesIntoModels() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String app = ctx.getString(R.string.appName);
        for (String lang : new String[]{"en", "es"}) {
            // monumentos: Gson por cada clave, luego setImage (SplashActivity.loadMonuments)
            JSONObject obras = new JSONObject(asset(ctx, app + "_obras_" + lang + ".json"));
            Set<Integer> nuids = new HashSet<>();
            for (Iterator<String> it = obras.keys(); it.hasNext(); ) {
                String key = it.next();
                Monument m = new Gson().fromJson(obras.getString(key), Monument.class);
                m.setImage(ctx);
                assertEquals(key, String.valueOf(m.getNuid()));
                assertNotEquals(0, m.getImage());
                if (!m.isBlocked()) assertNotNull(key, m.getGps());
                nuids.add(m.getNuid());
            }
            assertTrue(obras.getJSONObject("104").getBoolean("blocked"));

            // itinerarios: Gson en ArrayList<GsonItinerary> (ItineraryActivity.loadItineraries)
            List<GsonItinerary> itineraries = new Gson().fromJson(
                    new InputStreamReader(ctx.getAssets().open(app + "_itineraries_" + lang + ".json"), StandardCharsets.UTF_8),
                    new TypeToken<ArrayList<GsonItinerary>>() {}.getType());
            List<Integer> ids = new ArrayList<>();
            for (GsonItinerary itinerary : itineraries) {
                ids.add(itinerary.getId());
                assertNotEquals(0, ctx.getResources().getIdentifier(itinerary.getImage(), "drawable", ctx.getPackageName()));
                assertTrue(nuids.containsAll(itinerary.getUids()));
                if (itinerary.getStepsFile() == null) continue;
                // pasos: cada next_monument es un monumento (CarrouselActivity / StepsFragment)
                JSONObject steps = new JSONObject(asset(ctx, itinerary.getStepsFile() + ".json"));
                for (Iterator<String> it = steps.keys(); it.hasNext(); ) {
                    JSONArray group = steps.getJSONArray(it.next());
                    for (int i = 0; i < group.length(); i++) {
                        JSONObject step = group.getJSONObject(i);
                        assertTrue(step.get("step_image_id") instanceof Integer);
                        assertTrue(step.get("is_final_gallery") instanceof Boolean);
                        if (step.has("next_monument")) assertTrue(nuids.contains((Integer) step.get("next_monument")));
                    }
                }
            }
            assertEquals(Arrays.asList(0, 1, 2, 3, 4, 9998), ids);
        }
    }

    private static String asset(Context ctx, String name) throws Exception {
        try (Scanner s = new Scanner(ctx.getAssets().open(name), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
