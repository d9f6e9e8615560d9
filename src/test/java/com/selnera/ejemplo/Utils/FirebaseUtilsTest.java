package com.selnera.ejemplo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnera.ejemplo.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefManager = new PrefManager(app);

    /** The two checks as SplashActivity runs them on a later launch. */
    private String launchAgain() {
        if (FirebaseUtils.checkForOldStorageId(prefManager.getFirebaseId())) {
            FirebaseUtils.setFirebaseStorageId(app);
        }
        if (FirebaseUtils.checkForOldTimeStorageId(prefManager.getFirebaseId())) {
            FirebaseUtils.setFirebaseStorageId(app);
        }
        return prefManager.getFirebaseId();
    }

    @Test
    public void aNewInstallIdIsKeptWhileOlderFormsAreReplaced() {
        FirebaseUtils.setFirebaseStorageId(app);
        String id = prefManager.getFirebaseId();
        assertTrue(id, id.matches("[0-9a-f-]{36}_[0-9]{14}"));
        assertFalse(FirebaseUtils.checkForOldStorageId(id));
        assertFalse(FirebaseUtils.checkForOldTimeStorageId(id));
        assertEquals(id, launchAgain());

        String withoutTime = id.substring(0, 36);
        assertFalse(FirebaseUtils.checkForOldStorageId(withoutTime));
        assertTrue(FirebaseUtils.checkForOldTimeStorageId(withoutTime));
        for (String old : new String[]{withoutTime, "-KtR3abcDEF", ""}) {
            prefManager.setFirebaseId(old);
            String renewed = launchAgain();
            assertNotEquals(old, renewed);
            assertNotEquals(id, renewed);
            assertFalse(FirebaseUtils.checkForOldTimeStorageId(renewed));
        }
    }

    @Test
    public void aRefusalIsKept() {
        prefManager.setFirebaseId("NOACEPTA");
        assertEquals("NOACEPTA", launchAgain());
    }
}
