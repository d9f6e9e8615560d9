package com.selnera.ejemplo.Fragments;

import android.content.Intent;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.selnera.ejemplo.BillingUtils.IabHelper;
import com.selnera.ejemplo.ItineraryActivity;
import com.selnera.ejemplo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.selnera.ejemplo.CatalogueScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The catalogue: its cards (no tutorial), the detail each kind opens, and back to the list. */
@RunWith(RobolectricTestRunner.class)
public class ItinerariesFragmentTest {

    // los SKUs marcados son estáticos: no pasan a los tests de otros
    @After
    public void forgetOwnedSkus() {
        IabHelper.resetForTest();
    }

    @Test
    public void catalogueOpensATourAndUpComesBack() {
        ItineraryActivity activity = start("en");
        assertEquals(Arrays.asList("All the tours | 9,99", "Old town walk | 2,99", "Audioguide of the city | 3,99",
                "Guided tour with Civitatis | 15", "Another city | "), cards(activity));

        tapCard(activity, 1);
        assertTrue(shown(activity) instanceof ChooseItineraryFragment);
        tapUp(activity);

        assertTrue(activity.isFinishing());
        ItineraryActivity list = open(next(activity));
        assertTrue(shown(list) instanceof ItinerariesFragment);
        assertEquals(5, cards(list).size());
    }

    @Test
    public void eachKindOpensItsDetail() {
        ItineraryActivity activity = start("en");
        tapCard(activity, 2);
        assertTrue(shown(activity) instanceof ChooseAudioguideFragment);
        tapUp(activity);

        activity = open(next(activity));
        tapCard(activity, 3);
        assertTrue(shown(activity) instanceof ChooseCivitatisTourFragment);
        // la pestaña de itinerarios también vuelve a la lista
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).getViewAtPosition(0).performClick();

        // enlace a otra app: su ficha en la Play Store
        activity = open(next(activity));
        tapCard(activity, 4);
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selnera.otra", store.getDataString());
        assertTrue(shown(activity) instanceof ItinerariesFragment);
    }

    @Test
    public void buyAllOwnedDropsItsCard() {
        ItineraryActivity activity = start("en", "buy_all");
        assertEquals("All the tours | Purchased", cards(activity).get(0));

        // la próxima vez que se abre el catálogo ya no se ofrece
        activity = open(new Intent(activity, ItineraryActivity.class));
        assertEquals(Arrays.asList("Old town walk | Purchased", "Audioguide of the city | Purchased",
                "Guided tour with Civitatis | 15", "Another city | "), cards(activity));
    }
}
