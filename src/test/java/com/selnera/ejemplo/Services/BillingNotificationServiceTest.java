package com.selnera.ejemplo.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.StubServerRule;
import com.selnera.ejemplo.Utils.FirebaseUtils;
import com.selnera.ejemplo.Utils.GeneralUtils;
import com.selnera.ejemplo.Utils.SpyUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BillingNotificationServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefManager = new PrefManager(app);
    private File uploaded;

    @Before
    public void setUp() {
        FirebaseUtils.setFirebaseStorageId(app);
        uploaded = new File(StubServerRule.UPLOADS, prefManager.getFirebaseId() + ".csv");
        SpyUtils.saveActionSpy(app, "Open Itinerary", "");
    }

    private BillingNotificationService startOnWifi() throws InterruptedException {
        BillingNotificationService service = Robolectric.buildService(BillingNotificationService.class)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        return service;
    }

    @Test
    public void theUsageLogReachesTheServerUnderTheInstallId() throws Exception {
        assertTrue(shadowOf(startOnWifi()).isStoppedBySelf());
        File log = new File(SpyUtils.SPY_path, GeneralUtils.SPY_FILE);
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void nothingIsSentWithUploadDisabled() throws Exception {
        prefManager.setUploadEnabled(false);
        assertTrue(shadowOf(startOnWifi()).isStoppedBySelf());
        Thread.sleep(300);
        assertFalse(uploaded.exists());
    }
}
