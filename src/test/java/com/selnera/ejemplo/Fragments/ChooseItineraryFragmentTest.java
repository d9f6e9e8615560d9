package com.selnera.ejemplo.Fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnera.ejemplo.CarrouselActivity;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Un itinerario ya desbloqueado se empieza desde su detalle: fija el tour actual y abre el carrusel. */
@RunWith(RobolectricTestRunner.class)
public class ChooseItineraryFragmentTest {

    @Test
    public void unlockedItineraryStartsItsTour() {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setAppLanguage("en");
        prefManager.setPromoUnlocked(true);
        prefManager.setLastTourStep(101);

        ItineraryActivity activity = Robolectric.buildActivity(ItineraryActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerItineraries);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        // con la promo la tarjeta "buy all" no está: la primera es el itinerario 1
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.button_start_tour_itinerary_1).performClick();

        assertEquals(1, prefManager.getCurrentTour());
        assertEquals(0, prefManager.getLastTourStep());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarrouselActivity.class.getName(), started.getComponent().getClassName());
    }
}
