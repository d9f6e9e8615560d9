package com.selnera.ejemplo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnera.ejemplo.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SpyUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> rows() throws Exception {
        File csv = new File(SpyUtils.SPY_path, GeneralUtils.SPY_FILE);
        return Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void actionsLandInTheCsvWithTheirUtcTime() throws Exception {
        // no log yet: still a date SplashActivity can parse
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        utc.parse(SpyUtils.getSpyCreationDate(app, GeneralUtils.SPY_FILE));

        SpyUtils.saveActionSpy(app, "Open Itinerary", "");
        SpyUtils.saveActionSpy(app, "Choose Itinerary \"Centro\", 1", "");

        assertEquals(app.getFilesDir().getPath(), SpyUtils.SPY_path);
        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).endsWith(",\"Open Itinerary\",\"\""));
        assertTrue(rows.get(1).endsWith(",\"Choose Itinerary \"\"Centro\"\", 1\",\"\""));

        String created = SpyUtils.getSpyCreationDate(app, GeneralUtils.SPY_FILE);
        assertEquals(rows.get(0).substring(0, 19), created);
        assertTrue(Math.abs(System.currentTimeMillis() - utc.parse(created).getTime()) < 60_000);
    }

    @Test
    public void loginRowsKeepTheUserForThePurchaseRecords() throws Exception {
        SpyUtils.saveUserSpyGoogle(app, "g-1", "Ana", null);

        PrefManager prefManager = new PrefManager(app);
        assertEquals("Google", prefManager.getLoginChannel());
        assertEquals("g-1", prefManager.getLoginId());
        assertEquals("Ana", prefManager.getLoginName());
        assertEquals("", prefManager.getLoginMail());
        assertTrue(rows().get(0).endsWith(",\"User Google\",\"g-1\",\"Ana\",\"\""));
    }
}
