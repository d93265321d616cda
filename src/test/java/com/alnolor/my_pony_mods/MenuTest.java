/*
 * Opens each screen with mod "1" and checks that its two link items start VIEW intents for their
 * URL strings. It then answers the consent dialog both ways, checking the stored key after each
 * answer. The screen's personalizedAds field must equal that of a freshly opened screen of the
 * same class.
 */
package com.alnolor.my_pony_mods;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Job 8: the options menu of every screen but the consent screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends Screens {

    /**
     * Order matters: AdsTest takes indices 1 to 4 of this list as the four step screens.
     */
    static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainActivity.class,
            SplashAdActivity.class, PonyLoadingActivity.class, LoadingActivity.class, AdImageActivity.class);

    /**
     * clickMenuItem must report the item handled, and the next started intent must be ACTION_VIEW
     * with the string resource as its data.
     */
    static void assertOpens(Activity screen, int item, int url) {
        assertTrue(shadowOf(screen).clickMenuItem(item));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(screen.getString(url), view.getDataString());
    }

    /**
     * The reset makes the latest dialog the one this menu item opens, and the idle runs posted
     * callbacks, such as the form's load, so that the dialog exists before its button is clicked.
     */
    static void answerConsent(Activity screen, int button) {
        ShadowAlertDialog.reset();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.mvrgdvsgdp));
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    /** The choice that the screen's next ad requests follow, as the screen holds it. */
    static Object adsChoice(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, not its superclasses.
        Field choice = screen.getClass().getDeclaredField("personalizedAds");
        choice.setAccessible(true);
        return choice.get(screen);
    }

    @Test
    public void everyScreenOpensItsLinksAndStoresANewConsentChoice() throws Exception {
        for (Class<? extends Activity> screenClass : SCREENS) {
            Activity screen = open(screenClass, "1");
            assertOpens(screen, R.id.Io30zsjzj, R.string.Pv6u7t4dgaxuc);
            assertOpens(screen, R.id.xmefz0imljfy, R.string.Ygaxhox2uzigkplc4);

            answerConsent(screen, BUTTON_NEGATIVE);
            // The default is false, so only a stored true passes after the negative answer.
            assertTrue(screenClass.getSimpleName(), consentPrefs().getBoolean("uqotju6cvc4pn1", false));
            // the screen follows the new choice at once, as a screen opened now does
            assertEquals(screenClass.getSimpleName(), adsChoice(open(screenClass, "1")), adsChoice(screen));
            answerConsent(screen, BUTTON_POSITIVE);
            assertFalse(screenClass.getSimpleName(), consentPrefs().getBoolean("uqotju6cvc4pn1", true));
            assertEquals(screenClass.getSimpleName(), adsChoice(open(screenClass, "1")), adsChoice(screen));
        }
    }
}
