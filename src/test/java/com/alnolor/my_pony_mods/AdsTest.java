/*
 * Runs each of the four step screens with mod "3" and checks that the banner shows and the
 * interstitial field is set. It then calls finish() and checks that the banner is hidden, the
 * field is cleared and no other screen is started. The second test marks the stub interstitial as
 * shown already, so its show fails, and checks that the step still finishes.
 */
package com.alnolor.my_pony_mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Job 9: the banner shows once loaded; leaving with Back shows the interstitial, then closes. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Screens {

    @Test
    public void backShowsTheInterstitialThenClosesTheStepInsteadOfMovingOn() throws Exception {
        // subList(1, 5) takes SCREENS indices 1 to 4, the four steps, and leaves out MainActivity
        // at index 0.
        for (Class<? extends Activity> screenClass : MenuTest.SCREENS.subList(1, 5)) {
            Activity step = open(screenClass, "3");
            View banner = step.findViewById(R.id.bannerAdView);
            assertEquals(View.VISIBLE, banner.getVisibility());

            // getDeclaredField sees only fields declared on that exact class and throws
            // NoSuchFieldException otherwise, which fails the test.
            Field interstitial = screenClass.getDeclaredField("interstitialAd");
            interstitial.setAccessible(true);
            assertNotNull(interstitial.get(step));

            // Back ends in finish() on a device; Robolectric's Back skips the app's override
            step.finish();
            // Runs the show and dismiss callbacks that the stub posts to the main looper before
            // anything is checked.
            idle();
            assertEquals(View.GONE, banner.getVisibility());
            assertNull("shown once", interstitial.get(step));
            assertTrue(screenClass.getSimpleName(), step.isFinishing());
            assertNull(shadowOf(step).getNextStartedActivity());
        }
    }

    @Test
    public void backStillClosesTheStepWhenItsInterstitialFailsToShow() throws Exception {
        for (Class<? extends Activity> screenClass : MenuTest.SCREENS.subList(1, 5)) {
            Activity step = open(screenClass, "3");
            Field interstitial = screenClass.getDeclaredField("interstitialAd");
            interstitial.setAccessible(true);
            // the ad network refuses to show this ad, as it refuses one that was shown already
            Field used = InterstitialAd.class.getDeclaredField("shown");
            used.setAccessible(true);
            // With the stub's private shown flag set, its next show() posts
            // onAdFailedToShowFullScreenContent instead of showing and dismissing.
            used.set(interstitial.get(step), true);

            step.finish();
            // Runs queued main-looper tasks one at a time, at most ten, and stops as soon as the
            // step is finishing, so the failure path must reach finishing within ten tasks.
            for (int i = 0; i < 10 && !step.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(screenClass.getSimpleName(), step.isFinishing());
        }
    }
}
