package com.selnera.ejemplo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelneRaPlatformRestClientUsageTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void thePlatformSettingsOfThisAppAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager prefManager = new PrefManager(app);
        SharedPreferences prefs = app.getSharedPreferences("touristEye-tutorial", Context.MODE_PRIVATE);

        new SelneRaPlatformRestClientUsage().getPublicTimeline(prefManager, app.getResources());
        for (int i = 0; i < 200 && !(prefs.contains("ReviewToUnlocken") && prefs.contains("ReviewToUnlockes")); i++) {
            Thread.sleep(50);
        }

        assertEquals("34600000000", prefManager.getMobileSelnera());
        assertEquals(3, prefManager.getMonumentsToSee());
        assertEquals(2, prefManager.getMonumentsToPlay());
        assertTrue(prefManager.isReviewtounlockActive("en"));
        assertFalse(prefManager.isReviewtounlockActive("es"));
    }
}
