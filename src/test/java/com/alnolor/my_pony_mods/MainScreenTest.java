/*
 * Opens the main screen with no mod and checks that loading is hidden while the content and banner
 * are visible. It then checks that the five labels end in " 1" to " 5". Two controls are clicked:
 * the first goes through the interstitial before step 1 opens, and the second opens step 1
 * directly.
 */
package com.alnolor.my_pony_mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: five mods once the ads settle; either control of a mod opens step 1 for it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Screens {

    @Test
    public void modsShowOnceAdsSettleAndEachControlOpensStepOneForItsMod() {
        MainActivity main = open(MainActivity.class, null);
        View loading = main.findViewById(R.id.Vkvenpzfazrdouyo);
        View content = main.findViewById(R.id.Wxdulbjppgulc);
        View banner = main.findViewById(R.id.bannerAdView);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The ids are in mod order, so labels[mod - 1] must end with a space and the mod number,
        // e.g. labels[2] with " 3".
        int[] labels = {R.id.Wqahbiju, R.id.f6yhzraonjk, R.id.Kqbejxkc, R.id.F78ifggv5srex, R.id.qgwn4wufl4ii};
        for (int mod = 1; mod <= 5; mod++) {
            String label = ((TextView) main.findViewById(labels[mod - 1])).getText().toString();
            assertTrue(label, label.endsWith(" " + mod));
        }

        // with the interstitial loaded: it shows, then step 1 opens
        main.findViewById(R.id.go8eohnh).performClick();
        // The banner is hidden at the click itself, before the looper runs the interstitial's
        // callbacks.
        assertEquals(View.GONE, banner.getVisibility());
        // Runs the stub's posted show and dismiss callbacks, after which step 1 has been started.
        idle();
        Intent step = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("3", step.getStringExtra(MOD));

        // the interstitial was shown once: step 1 opens at once
        main.findViewById(R.id.Aetx0qnbtc).performClick();
        // getNextStartedActivity removes the intent it returns, so this is the intent from the
        // second click and not the one read above.
        step = shadowOf(main).getNextStartedActivity();
        assertEquals("5", step.getStringExtra(MOD));
    }
}
