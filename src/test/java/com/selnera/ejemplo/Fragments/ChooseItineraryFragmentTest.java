package com.selnera.ejemplo.Fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.selnera.ejemplo.BillingUtils.IabHelper;
import com.selnera.ejemplo.CarrouselActivity;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.PrefManager;
import com.selnera.ejemplo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selnera.ejemplo.CatalogueScreen.*;
import static org.junit.Assert.*;

/** Buying a plain itinerary: the billing stand-in leaves it unpaid; one a test marks owned starts its tour. */
@RunWith(RobolectricTestRunner.class)
public class ChooseItineraryFragmentTest {

    // los SKUs marcados son estáticos: no pasan a los tests de otros
    @After
    public void forgetOwnedSkus() {
        IabHelper.resetForTest();
    }

    @Test
    public void purchaseStaysUnpaid() {
        ItineraryActivity activity = start("en");
        tapCard(activity, 1);
        Button buy = activity.findViewById(R.id.button_start_tour_itinerary_1);
        assertEquals(activity.getString(R.string.nav_buy_itinerary), buy.getText().toString());
        buy.performClick();
        idle();

        assertFalse(new PrefManager(activity).getFirstItineraryPurchase());
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity) instanceof ChooseItineraryFragment);
    }

    @Test
    public void ownedItineraryStartsItsTour() {
        ItineraryActivity activity = start("en", "itinerary_one");
        PrefManager prefManager = new PrefManager(activity);
        prefManager.setLastTourStep(101);
        assertEquals("Old town walk | Purchased", cards(activity).get(1));

        tapCard(activity, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.btnCost).getVisibility());
        activity.findViewById(R.id.button_start_tour_itinerary_1).performClick();

        assertEquals(1, prefManager.getCurrentTour());
        assertEquals(0, prefManager.getLastTourStep());
        Intent started = next(activity);
        assertEquals(CarrouselActivity.class.getName(), started.getComponent().getClassName());
    }
}
