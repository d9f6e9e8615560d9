package com.selnera.ejemplo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnera.ejemplo.BillingUtils.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue (ItineraryActivity) as a user meets it: start it, tap its cards, drawer and Up. */
public final class CatalogueScreen {

    private CatalogueScreen() {
    }

    /** Billing owning only the given SKUs, content in lang, then the catalogue with billing answered. */
    public static ItineraryActivity start(String lang, String... ownedSkus) {
        IabHelper.resetForTest();
        for (String sku : ownedSkus) {
            IabHelper.markOwnedForTest(sku);
        }
        new PrefManager(RuntimeEnvironment.getApplication()).setAppLanguage(lang);
        return open(new Intent(RuntimeEnvironment.getApplication(), ItineraryActivity.class));
    }

    public static ItineraryActivity open(Intent intent) {
        ItineraryActivity activity = Robolectric.buildActivity(ItineraryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static Fragment shown(ItineraryActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frlMain);
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Title and price/owned text of each card, in order. */
    public static List<String> cards(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerItineraries);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = row(activity, R.id.recyclerItineraries, i);
            cards.add(((TextView) card.findViewById(R.id.txtItineraryTitle)).getText() + " | "
                    + ((TextView) card.findViewById(R.id.txtItineraryPrice)).getText());
        }
        return cards;
    }

    public static void tapCard(Activity activity, int position) {
        row(activity, R.id.recyclerItineraries, position).performClick();
        idle();
    }

    public static void tapDrawer(Activity activity, int position) {
        row(activity, R.id.recyclerNav, position).performClick();
        idle();
    }

    /** The Up arrow of the detail's toolbar. */
    public static void tapUp(ItineraryActivity activity) {
        Toolbar toolbar = shown(activity).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }
}
