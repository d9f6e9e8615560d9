package com.selnera.ejemplo.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnera.ejemplo.MainActivity;
import com.selnera.ejemplo.Monument;
import com.selnera.ejemplo.MonumentActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.Utils.GeneralUtils;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pestaña de monumentos de MainActivity (como la abre el menú): grid, búsqueda, abrir un monumento, pedir reseña. */
@RunWith(RobolectricTestRunner.class)
public class MonumentsFragmentTest {

    private PrefManager mPrefs;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        mPrefs = new PrefManager(ctx);
        mPrefs.setAppLanguage("en");
        mPrefs.setLanguageAsked(true);
        // contenido descargado (se prefiere al de assets) con los monumentos en otro orden
        JSONObject asset = new JSONObject(GeneralUtils.loadJSONFromAsset(ctx, "ejemplo_obras_en.json"));
        List<String> keys = new ArrayList<>();
        asset.keys().forEachRemaining(keys::add);
        Collections.reverse(keys);
        JSONObject downloaded = new JSONObject();
        for (String key : keys) {
            downloaded.put(key, asset.get(key));
        }
        File jsons = new File(ctx.getFilesDir(), "jsons");
        jsons.mkdirs();
        Files.write(new File(jsons, "ejemplo_obras_en.json").toPath(), downloaded.toString().getBytes("UTF-8"));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        mActivity = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("bottom_position", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        RecyclerView grid = mActivity.findViewById(R.id.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private List<String> shown() {
        RecyclerView grid = grid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtMonumentName)).getText().toString());
        }
        return names;
    }

    // pulsa la celda del monumento y abre la ficha que pide
    private MonumentActivity open(int position) {
        grid().getChildAt(position).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        MonumentActivity page = Robolectric.buildActivity(MonumentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void gridSearchAndOpen() {
        // sin el bloqueado (104), por "order"
        assertEquals(Arrays.asList("Cathedral", "Old market", "City museum"), shown());

        EditText search = mActivity.findViewById(R.id.search_view);
        search.setText("MUS");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.search_clear).getVisibility());
        assertEquals(Arrays.asList("City museum"), shown());
        mActivity.findViewById(R.id.search_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(Arrays.asList("Cathedral", "Old market", "City museum"), shown());

        MonumentActivity page = open(1);
        Monument monument = (Monument) page.getIntent().getSerializableExtra("MONUMENT");
        assertEquals(102, monument.getNuid());
        assertEquals(2, page.getIntent().getIntExtra("bottom_position", -1));
        assertEquals("Old market", ((TextView) page.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void askReviewWhenTheFreeMonumentsAreSeen() {
        // ajustes de la plataforma (stubs/server/platform/ejemplo.json)
        mPrefs.setMonumentsToSee(3);
        mPrefs.setReviewtounlocken(true);
        for (int i = 0; i < 3; i++) {
            assertNotNull(open(i));
        }

        grid().getChildAt(0).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.reward_by_review_itineraries),
                ((TextView) review.findViewById(R.id.txtPreference)).getText().toString());
        review.findViewById(R.id.btnStartNewTour).performClick();
        assertEquals("market://details?id=com.selnera.ejemplo",
                shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertTrue(mPrefs.isPromoUnlocked());
        assertNotNull(open(0));
    }
}
