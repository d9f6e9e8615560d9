package com.selnera.ejemplo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Looper;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DownloadContentUtilsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;

    /** A context that listens for the end of the download, as ItineraryActivity and MonumentActivity do. */
    static class Listener extends ContextWrapper implements DownloadContentUtils.OnCompletionDownloadListener {
        int calls;
        boolean onUiThread;

        Listener(Application base) {
            super(base);
        }

        @Override
        public void completionDownloadListener() {
            calls++;
            onUiThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new PrefManager(app).setAppLanguage("en");
    }

    @Test
    public void contentJsonsAreDownloadedAndReadBeforeTheAssets() throws Exception {
        String obras = "ejemplo_obras_es.json";
        try {
            GeneralUtils.loadJSONFromDownloaded(app, obras);
            fail("nothing downloaded yet: callers must fall back to the asset");
        } catch (Exception expected) {
        }

        File jsons = new File(app.getFilesDir(), "jsons");
        DownloadContentUtils.downloadDirectoryAudioGuide1(app, jsons.getPath());

        Set<String> assets = new TreeSet<>();
        for (String name : app.getAssets().list("")) {
            if (name.endsWith(".json")) {
                assets.add(name);
            }
        }
        assertEquals(assets, new TreeSet<>(Arrays.asList(jsons.list())));
        assertEquals(GeneralUtils.loadJSONFromAsset(app, obras), GeneralUtils.loadJSONFromDownloaded(app, obras));
        assertEquals("{}", GeneralUtils.loadJSONFromAsset(app, "missing.json"));
    }

    @Test
    public void audioIsDownloadedInTheBackgroundThenTheListenerIsCalledOnTheUiThread() throws Exception {
        Listener listener = new Listener(app);
        File audioguide = new File(app.getFilesDir(), "audioguide");
        List<String> ids = new ArrayList<>(Arrays.asList("101", "102", "999"));

        DownloadContentUtils.downloadDirectoryAudioGuide(listener, audioguide.getPath(), ids);
        ids.clear(); // as the callers do right after the call
        assertEquals(0, listener.calls);

        for (int i = 0; i < 200 && listener.calls == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, listener.calls);
        assertTrue(listener.onUiThread);
        assertTrue(new File(audioguide, "101.mp3").length() > 0);
        assertTrue(new File(audioguide, "102.mp3").length() > 0);
        // an id the server lacks leaves no file, not even a partial one
        assertFalse(new File(audioguide, "999.mp3").exists());
    }
}
