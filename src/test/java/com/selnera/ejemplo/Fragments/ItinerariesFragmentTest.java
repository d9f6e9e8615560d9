package com.selnera.ejemplo.Fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Una tarjeta del catálogo abre el detalle que toca a su tipo de itinerario. */
@RunWith(RobolectricTestRunner.class)
public class ItinerariesFragmentTest {

    @Before
    public void setUp() {
        new PrefManager(RuntimeEnvironment.getApplication()).setAppLanguage("en");
    }

    // Tarjetas del ejemplo, en orden: 0 buy all, 1 normal, 2 robot_audioguide, 3 Civitatis, 4 enlace
    private Fragment tapCard(int position) {
        ItineraryActivity activity = Robolectric.buildActivity(ItineraryActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerItineraries);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frlMain);
    }

    @Test
    public void plainItineraryOpensChooseItinerary() {
        Fragment detail = tapCard(1);
        assertTrue(detail instanceof ChooseItineraryFragment);
        // no comprado: el SKU llega vacío
        assertEquals("", detail.getArguments().getString("skuParameter"));
    }

    @Test
    public void audioguidePackageOpensChooseAudioguide() {
        assertTrue(tapCard(2) instanceof ChooseAudioguideFragment);
    }

    @Test
    public void civitatisTourOpensChooseCivitatis() {
        assertTrue(tapCard(3) instanceof ChooseCivitatisTourFragment);
    }
}
