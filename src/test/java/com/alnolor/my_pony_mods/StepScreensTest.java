/*
 * Opens each step for a mod, compares its image with asset set N for that mod, presses start,
 * waits for Continue and checks the final status and progress. It then follows Continue to the
 * next screen, which must carry the same mod. Steps 1 to 3 are chained this way, step 4's proceed
 * control leads to the main screen, and a step opened without a mod shows no image but still runs.
 */
package com.alnolor.my_pony_mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 3, 4, 6 and 7: each step shows its image set of the mod, runs, and opens the next step. */
@RunWith(RobolectricTestRunner.class)
public class StepScreensTest extends Screens {

    /**
     * Start, wait for Continue, check that the last phase counted and the done text, then
     * Continue; returns the next screen.
     */
    static Activity runStep(Activity step, int lastPhaseText, int doneText) throws Exception {
        // Continue must be invisible before start and becomes visible once the worker's posted
        // updates reach the main looper.
        View next = step.findViewById(R.id.Ga6mpi11xtqcmr);
        TextView status = step.findViewById(R.id.xxaq8tq);
        List<String> shown = new ArrayList<>();
        // Records every status text, because the "100" phase text is shown only in passing before
        // the done text replaces it.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        assertEquals(View.INVISIBLE, next.getVisibility());
        step.findViewById(R.id.ihx5uwp9).performClick();
        // The start control is disabled at the click, before any worker update.
        assertFalse(step.findViewById(R.id.ihx5uwp9).isEnabled());
        // waitUntilShown polls up to 1000 times with 5 ms sleeps and returns silently on timeout,
        // so the next assertion is what fails.
        waitUntilShown(next);
        assertEquals(View.VISIBLE, next.getVisibility());
        // The status must have read "100" followed directly by the last phase's string, with no
        // space between them.
        assertTrue(shown.contains("100" + step.getString(lastPhaseText)));
        assertEquals(step.getString(doneText), status.getText().toString());
        assertEquals(100, ((ProgressBar) step.findViewById(R.id.pppurqr)).getProgress());
        next.performClick();
        idle();
        // follow fails on a null intent, so Continue must have started a screen.
        return follow(step);
    }

    /** Opens the step for a mod, checks its image set, runs it and checks the next screen. */
    static void checkStep(Class<? extends Activity> screen, String mod, int set, int lastPhaseText,
                          int doneText, Class<? extends Activity> nextScreen) throws Exception {
        Activity step = open(screen, mod);
        // Bitmap.sameAs compares size, config and pixels; asset(2, "4"), for example, opens a file
        // whose name ends in "24.jpg".
        assertTrue(shownImage(step).sameAs(asset(set, mod)));
        Activity next = runStep(step, lastPhaseText, doneText);
        assertEquals(nextScreen, next.getClass());
        // The mod extra must be passed on unchanged to the next screen.
        assertEquals(mod, next.getIntent().getStringExtra(MOD));
    }

    @Test
    public void stepOneShowsSetOneAndOpensStepTwoForTheSameMod() throws Exception {
        // Each step test uses a different mod, so together they check image sets for mods 2, 4, 5
        // and 1.
        checkStep(SplashAdActivity.class, "2", 1, R.string.acjzyrt, R.string.hswwfab, PonyLoadingActivity.class);
    }

    @Test
    public void stepTwoShowsSetTwoAndOpensStepThree() throws Exception {
        checkStep(PonyLoadingActivity.class, "4", 2, R.string.Kyxblpic3lv3e, R.string.Bdj9omaaeu3civ, LoadingActivity.class);
    }

    @Test
    public void stepThreeShowsSetThreeAndOpensStepFour() throws Exception {
        checkStep(LoadingActivity.class, "5", 3, R.string.Mutznpo, R.string.fldza4lefyepvnj, AdImageActivity.class);
    }

    @Test
    public void stepFourShowsSetFourAndProceedOpensTheMainScreen() throws Exception {
        Activity step = open(AdImageActivity.class, "1");
        assertTrue(shownImage(step).sameAs(asset(4, "1")));
        // Step 4 is not run through runStep; its single control goes straight on after the idle.
        step.findViewById(R.id.C4sdyiw5bxxjlgp).performClick();
        idle();
        assertTrue(follow(step) instanceof MainActivity);
    }

    @Test
    public void aStepOpenedWithoutAModShowsNoImageAndStillRuns() throws Exception {
        Activity step = open(SplashAdActivity.class, null);
        // shownImage throws if the image has no drawable, so null here means a BitmapDrawable
        // without a bitmap.
        assertNull(shownImage(step));
        // Without a MOD extra on step 1, step 2 must also be opened without one.
        assertNull(runStep(step, R.string.acjzyrt, R.string.hswwfab).getIntent().getStringExtra(MOD));
    }
}
