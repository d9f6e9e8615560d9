package com.selnera.ejemplo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** La presentación pasa sus diapositivas y la última lleva a la lista de itinerarios. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void lastSlideEndsTheIntro() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        int slides = activity.getResources().getStringArray(R.array.intro_titles).length;

        for (int i = 1; i < slides; i++) {
            activity.findViewById(R.id.btnNext).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(activity.isFinishing());
        }
        activity.findViewById(R.id.btnNext).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(ItineraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
