package com.selnera.ejemplo;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** El menú lateral enciende las notificaciones de monumentos cercanos y pide la ubicación. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityNavigatorTest {

    @Test
    public void drawerTurnsOnNearMonumentNotifications() {
        GeneralInfoActivity activity = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView menu = activity.findViewById(R.id.recyclerNav);
        menu.measure(0, 0);
        menu.layout(0, 0, 800, 3000);

        menu.findViewHolderForAdapterPosition(5).itemView.performClick();

        assertTrue(new PrefManager(activity).getGPS());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
