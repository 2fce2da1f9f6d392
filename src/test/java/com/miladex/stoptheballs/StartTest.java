/*
 * Robolectric tests of the launcher's splash, timed with AppStart's SPLASH_MS and FRAMES_MS clock
 * steps. The first test stops one frame short of the splash's end and expects nothing started yet.
 * It then steps past the end and expects the menu started and the splash finishing. The second
 * test presses back partway through and expects the same result without waiting.
 */
package com.miladex.stoptheballs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.miladex.stoptheballs.activities.MainActivity;
import com.miladex.stoptheballs.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash opens the menu once its animation has run out; back ends it at once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensTheMenuWhenItsAnimationEnds() throws Exception {
        Activity splash = AppStart.launcher().get();
        assertTrue(splash instanceof SplashActivity);

        // Stops one frame before SPLASH_MS, so the menu must not have been started yet.
        AppStart.advance(AppStart.SPLASH_MS - AppStart.FRAMES_MS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The clock now stands at SPLASH_MS + FRAMES_MS, past the end, so the menu must have been
        // started.
        AppStart.advance(2 * AppStart.FRAMES_MS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashFinishesItAndOpensTheMenuAtOnce() throws Exception {
        Activity splash = AppStart.launcher().get();
        AppStart.advance(1000);

        splash.onBackPressed();
        // Runs what back posted to the main looper before the checks.
        shadowOf(getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
