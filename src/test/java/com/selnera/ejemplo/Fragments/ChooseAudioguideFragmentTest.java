package com.selnera.ejemplo.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.widget.TextView;

import com.selnera.ejemplo.BillingUtils.IabHelper;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;
import com.selnera.ejemplo.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.selnera.ejemplo.CatalogueScreen.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void speechErrorFromTheEngineThreadResetsThePlayButton() throws Exception {
        ItineraryActivity activity = start("en");
        tapCard(activity, 2);
        FloatingActionButton robot = activity.findViewById(R.id.fabPlayRobot);
        robot.performClick();
        assertEquals(R.drawable.ic_stop, shadowOf(robot.getDrawable()).getCreatedFromResId());
        // la pantalla pinta el botón de parar antes de que el motor conteste
        shadowOf(getMainLooper()).runOneTask();

        // el motor avisa del error desde su propio hilo, antes de empezar a hablar
        final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        final AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread engine = new Thread(() -> {
            try {
                shadowOf(tts).getUtteranceProgressListener().onError("messageID");
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        engine.start();
        engine.join();
        idle();
        assertNull(thrown.get());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(robot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void systemBackReleasesThePlayerAndTheSpeechEngine() {
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        IabHelper.resetForTest();
        new PrefManager(RuntimeEnvironment.getApplication()).setAppLanguage("en");
        ActivityController<ItineraryActivity> catalogue = Robolectric.buildActivity(ItineraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItineraryActivity.class)).setup();
        idle();
        tapCard(catalogue.get(), 2);
        assertEquals(1, players.size());

        // Back del sistema: el catálogo se cierra y se abre de nuevo
        catalogue.get().onBackPressed();
        assertTrue(catalogue.get().isFinishing());
        catalogue.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
