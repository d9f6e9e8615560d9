package com.selnera.ejemplo;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ShareActivity comparte las fotos de la cámara de la app. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharesThePhotosTaken() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // donde las guarda MainActivity.takePicture
        File folder = new File(GeneralUtils.DCIM_path, "SnapGuide" + ctx.getString(R.string.appName));
        new File(folder, "Shared").mkdirs();
        assertTrue(new File(folder, "ejemplo_20240101_100000.jpg").createNewFile());
        assertTrue(new File(folder, "Shared/ejemplo_20240101_100500.jpg").createNewFile());

        ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.txtShareCount)).getText().toString().contains("2"));
        activity.findViewById(R.id.buttonShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
