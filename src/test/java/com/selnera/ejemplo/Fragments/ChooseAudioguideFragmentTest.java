package com.selnera.ejemplo.Fragments;

import android.app.Dialog;
import android.widget.TextView;

import com.selnera.ejemplo.BillingUtils.IabHelper;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.selnera.ejemplo.CatalogueScreen.*;
import static org.junit.Assert.*;

/** The audioguide package: owned, its button downloads the monuments' audio from the server and says so. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAudioguideFragmentTest {

    // los SKUs marcados son estáticos: no pasan a los tests de otros
    @After
    public void forgetOwnedSkus() {
        IabHelper.resetForTest();
    }

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void ownedAudioguideDownloadsItsAudio() throws Exception {
        ItineraryActivity activity = start("en", "robot_audioguide");
        tapCard(activity, 2);
        activity.findViewById(R.id.button_start_tour_itinerary_1).performClick();

        // la descarga va en su hilo y avisa en el de UI
        TextView message = null;
        for (int i = 0; i < 200 && message == null; i++) {
            Thread.sleep(50);
            idle();
            message = ShadowDialog.getLatestDialog().findViewById(R.id.txtPreference);
        }
        assertEquals(activity.getString(R.string.download_complete_text), message.getText().toString());
        for (String nuid : new String[]{"101", "102", "103"}) {
            assertTrue(nuid, new File(activity.getFilesDir(), "audioguide/" + nuid + ".mp3").length() > 0);
        }
    }

    @Test
    public void unownedAudioguideStaysUnpaid() {
        ItineraryActivity activity = start("en");
        tapCard(activity, 2);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.button_start_tour_itinerary_1).performClick();
        idle();

        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(new File(activity.getFilesDir(), "audioguide").exists());
        assertNull(next(activity));
    }
}
