package com.selnera.ejemplo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnera.ejemplo.Utils.GeneralUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** El carrusel del tour (CarrouselActivity + StepsFragment) sobre los datos de ejemplo. */
@RunWith(RobolectricTestRunner.class)
public class CarrouselActivityTest {

    private Context ctx;
    private PrefManager pref;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        pref = new PrefManager(ctx);
        pref.setAppLanguage("en");
    }

    private CarrouselActivity start(int tour, int step) {
        pref.setCurrentTour(tour);
        pref.setLastTourStep(step);
        return follow(new Intent(ctx, CarrouselActivity.class));
    }

    private CarrouselActivity follow(Intent intent) {
        assertEquals(CarrouselActivity.class.getName(), intent.getComponent().getClassName());
        CarrouselActivity activity = Robolectric.buildActivity(CarrouselActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View page(CarrouselActivity activity, int position) {
        return activity.pager.findViewWithTag("myview" + position);
    }

    private static String text(View page) {
        return ((TextView) page.findViewById(R.id.text_carrousel)).getText().toString();
    }

    private static boolean bold(TextView row) {
        return row.getTypeface().getStyle() == Typeface.BOLD;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagerShowsOnePagePerStepWithNextAndPrevious() {
        CarrouselActivity carrousel = start(1, 0);

        assertEquals(2, carrousel.pager.getAdapter().getCount());
        assertEquals("Welcome to the tour. Swipe to see the next step.", text(page(carrousel, 0)));
        assertEquals("Walk to the cathedral, the first stop of the tour.", text(page(carrousel, 1)));
        assertEquals("Next stop: Cathedral", ((TextView) page(carrousel, 0).findViewById(R.id.text_title)).getText().toString());

        click(page(carrousel, 0).findViewById(R.id.imgRightCarrousel));
        assertEquals(1, carrousel.pager.getCurrentItem());
        click(page(carrousel, 1).findViewById(R.id.imgLeftCarrousel));
        assertEquals(0, carrousel.pager.getCurrentItem());

        // la flecha del último paso lleva al monumento, y Back desde él vuelve al carrusel (bottom_position 9999)
        carrousel.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(page(carrousel, 1).findViewById(R.id.imgRightCarrousel));
        Intent toMonument = shadowOf(carrousel).getNextStartedActivity();
        assertEquals(MonumentActivity.class.getName(), toMonument.getComponent().getClassName());
        assertEquals(9999, toMonument.getIntExtra("bottom_position", -1));
    }

    @Test
    public void drawerRowOpensThatStep() {
        CarrouselActivity carrousel = start(1, 0);
        RecyclerView rows = carrousel.findViewById(R.id.recyclerNav);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView first = rows.getChildAt(0).findViewById(R.id.txtStepMonument);
        assertTrue(bold(first)); // inicio del tour: la fila 0

        click(rows.getChildAt(1));
        assertEquals(102, pref.getLastTourStep());
        CarrouselActivity next = follow(shadowOf(carrousel).getNextStartedActivity());
        assertTrue(carrousel.isFinishing());
        assertEquals(1, next.pager.getAdapter().getCount());
        assertEquals("This is the end of the tour. Thank you for walking with us!", text(page(next, 0)));
        RecyclerView nextRows = next.findViewById(R.id.recyclerNav);
        TextView market = nextRows.getChildAt(1).findViewById(R.id.txtStepMonument);
        assertEquals("Old market", market.getText().toString());
        assertTrue(bold(market));
    }

    @Test
    public void imageTapZoomsIt() {
        CarrouselActivity carrousel = start(1, 0);
        ImageView image = page(carrousel, 0).findViewById(R.id.image_carrousel);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertEquals(carrousel.getImageID(carrousel, 4),
                shadowOf(((ImageView) zoom.findViewById(R.id.imgShowImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Welcome to the tour. Swipe to see the next step.",
                ((TextView) zoom.findViewById(R.id.txtDescription)).getText().toString());
        click(zoom.findViewById(R.id.btnClose));
        assertFalse(zoom.isShowing());
    }

    /** Desliza a la izquierda sobre el pager, empezando en la vista dada de la página. */
    private static void swipeLeft(CarrouselActivity carrousel, View from) {
        int[] at = new int[2], pagerAt = new int[2];
        from.getLocationInWindow(at);
        carrousel.pager.getLocationInWindow(pagerAt);
        float y = at[1] - pagerAt[1] + from.getHeight() / 2f, x0 = carrousel.pager.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        carrousel.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            carrousel.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 - i * 40, y, 0));
        }
        carrousel.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x0 - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeOnTheLastStepOpensItsMonumentAndBackReturns() {
        CarrouselActivity carrousel = start(1, 0);
        click(page(carrousel, 0).findViewById(R.id.imgRightCarrousel));
        // empezando en la imagen, el down es de la imagen y el pager recibe el fling sin él: no se cae
        swipeLeft(carrousel, page(carrousel, 1).findViewById(R.id.image_carrousel));
        swipeLeft(carrousel, page(carrousel, 1).findViewById(R.id.text_carrousel));

        Intent toMonument = shadowOf(carrousel).getNextStartedActivity();
        assertEquals(MonumentActivity.class.getName(), toMonument.getComponent().getClassName());
        assertEquals(101, ((Monument) toMonument.getSerializableExtra("MONUMENT")).getNuid());
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MonumentActivity monument = Robolectric.buildActivity(MonumentActivity.class, toMonument).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, monument.findViewById(R.id.button_monumentinfo_explore).getVisibility());
        monument.onBackPressed();
        follow(shadowOf(monument).getNextStartedActivity());
    }

    @Test
    public void backFromAMiddleStepReopensThePreviousMonument() {
        CarrouselActivity carrousel = start(1, 101);
        carrousel.onBackPressed();

        Intent back = shadowOf(carrousel).getNextStartedActivity();
        assertEquals(MonumentActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(101, ((Monument) back.getSerializableExtra("MONUMENT")).getNuid());
        assertEquals(9999, back.getIntExtra("bottom_position", -1));
        assertEquals(0, pref.getLastTourStep());
    }

    @Test
    public void backWhenTheNextMonumentIsNotListedReturnsToTheCatalogue() throws Exception {
        // pasos descargados cuyo siguiente monumento es la clave excluida 9999
        File jsons = new File(ctx.getFilesDir(), "jsons");
        jsons.mkdirs();
        String steps = GeneralUtils.loadJSONFromAsset(ctx, "ejemplo_steps_en_1.json").replace("\"next_monument\": 101", "\"next_monument\": 9999");
        Files.write(new File(jsons, "ejemplo_steps_en_1.json").toPath(), steps.getBytes(StandardCharsets.UTF_8));
        CarrouselActivity carrousel = start(1, 0);
        carrousel.onBackPressed();

        assertEquals(ItineraryActivity.class.getName(), shadowOf(carrousel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(carrousel.isFinishing());
    }

    @Test
    public void endOfTourReturnsToTheCatalogueWithTheRatingDialog() {
        CarrouselActivity carrousel = start(1, 102);
        click(page(carrousel, 0).findViewById(R.id.button_continue));

        Intent toCatalogue = shadowOf(carrousel).getNextStartedActivity();
        assertEquals(ItineraryActivity.class.getName(), toCatalogue.getComponent().getClassName());
        assertEquals(0, pref.getLastTourStep());
        ItineraryActivity catalogue = Robolectric.buildActivity(ItineraryActivity.class, toCatalogue).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView q = d.findViewById(R.id.txtPreference);
            asked |= d.isShowing() && q != null && q.getText().toString().equals(catalogue.getString(R.string.finish_first_itinerary_title));
        }
        assertTrue(asked);
        assertFalse(pref.getItineraryFinish());
    }

    @Test
    public void endOfTutorialAsksAboutTickets() {
        CarrouselActivity tutorial = start(9998, 101);
        assertEquals(tutorial.getString(R.string.nav_tutorial), tutorial.getSupportActionBar().getTitle());
        click(page(tutorial, 0).findViewById(R.id.button_continue));

        Dialog tickets = ShadowDialog.getLatestDialog();
        assertEquals(tutorial.getString(R.string.ask_about_ticket),
                ((TextView) tickets.findViewById(R.id.txtPreference)).getText().toString());
        click(tickets.findViewById(R.id.btnContinue));
        assertEquals(GeneralInfoActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pref.getLastTourStep());
    }

    // --- Cada StepsFragment actúa sobre su propio paso ---

    @Test
    public void tutorialEndKeepsItsOwnStepAfterATourEndOpens() {
        // el final del tutorial sigue abierto debajo mientras se abre el final de un tour; se vuelve al tutorial
        CarrouselActivity tutorial = start(9998, 101);
        start(1, 102);
        click(page(tutorial, 0).findViewById(R.id.button_continue));

        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertEquals(tutorial.getString(R.string.ask_about_ticket),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtPreference)).getText().toString());
    }
}
