/*
 * Starts the app through its launcher intent, accepts the consent dialog and checks that the main
 * screen opens with its content visible and the consent key written. A second launch must show no
 * dialog and lead straight to the main screen.
 */
package com.alnolor.my_pony_mods;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1, and the app's start: the launcher asks for consent once, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends Screens {

    /**
     * Resolves the launcher intent from the package manager and opens it, then idles so that
     * callbacks posted to the main looper run and any consent dialog exists before the caller
     * looks for it.
     */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle();
        return screen;
    }

    @Test
    public void firstLaunchAsksOnceThenTheMainScreenOpens() throws Exception {
        Activity consent = launch();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        Activity main = follow(consent);
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Wxdulbjppgulc).getVisibility());
        assertTrue(consent.isFinishing());
        // The default is true, so the assertion fails unless the positive answer wrote false under
        // the key.
        assertFalse(consentPrefs().getBoolean("uqotju6cvc4pn1", true));

        // Clears the recorded latest dialog, so the null check below sees only a dialog from the
        // second launch.
        ShadowAlertDialog.reset();
        Activity again = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(follow(again) instanceof MainActivity);
    }
}
