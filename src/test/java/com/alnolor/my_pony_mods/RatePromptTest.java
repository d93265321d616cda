/*
 * Opens step 2 with mod "1" and answers the rate dialog with a given number of stars. Four or more
 * stars open the store page, and the prompt never appears on a later opening. With a browser
 * registered for http, five stars open the web page. Three stars start nothing and show a
 * thank-you toast.
 */
package com.alnolor.my_pony_mods;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the rate prompt on step 2, shown once. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest extends Screens {

    /**
     * Takes the latest dialog as an androidx AlertDialog, sets the rating bar, presses the
     * positive button and idles; it returns the next started intent, or null if none was started.
     */
    static Intent rate(PonyLoadingActivity step, float stars) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.cpnhriod)).setRating(stars);
        prompt.getButton(BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(step).getNextStartedActivity();
    }

    @Test
    public void moreThanThreeStarsOpenTheStorePageAndThePromptNeverShowsAgain() {
        Intent store = rate(open(PonyLoadingActivity.class, "1"), 4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alnolor.my_pony_mods", store.getDataString());

        // If opening step 2 again showed a new prompt, the latest dialog would be a different
        // object and assertSame would fail.
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        open(PonyLoadingActivity.class, "1");
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        // With activity checking on, starting an intent that no registered activity resolves
        // throws ActivityNotFoundException, so the market: intent fails and only an http VIEW
        // intent can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // This filter makes the made-up browser component resolve VIEW intents with the http
        // scheme in the default category.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        Intent store = rate(open(PonyLoadingActivity.class, "1"), 5);
        assertEquals("http://play.google.com/store/apps/details?id=com.alnolor.my_pony_mods", store.getDataString());
    }

    @Test
    public void threeStarsOrFewerOnlyThank() {
        PonyLoadingActivity step = open(PonyLoadingActivity.class, "1");
        // Three stars is not more than three, so no activity is started and rate returns null.
        assertNull(rate(step, 3));
        assertEquals(step.getString(R.string.mslpivfco), ShadowToast.getTextOfLatestToast());
    }
}
