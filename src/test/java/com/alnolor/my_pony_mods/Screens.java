package com.alnolor.my_pony_mods;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

/** What the tests do as a user would: open screens as the app's own intents name them, and wait. */
abstract class Screens {
    /**
     * The extra key under which each screen gets its mod; the tests both put and read it under
     * this name.
     */
    static final String MOD = "Zlvlnsahmdu90";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null mod leaves the extra out entirely. setup() takes the screen through create, start and
     * resume.
     */
    static <T extends Activity> T open(Class<T> screen, String mod) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (mod != null) {
            intent.putExtra(MOD, mod);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the intent names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // This needs an intent with an explicit component; an implicit intent has no component to
        // read.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the activity started last, opened from its intent. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(intent);
    }

    /** Idles the main looper until the view shows, while a worker thread posts to it. */
    static void waitUntilShown(View view) throws InterruptedException {
        // It waits at most 1000 rounds of 5 ms, about 5 seconds, and then returns even if the view
        // is not shown; callers assert the visibility themselves. The sleep gives the worker
        // thread time to post.
        for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
    }

    static SharedPreferences consentPrefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Vovlbjfo04dy", 0);
    }

    static Bitmap shownImage(Activity screen) {
        ImageView image = screen.findViewById(R.id.mln5buofw6dc);
        // A null result means the view's BitmapDrawable holds no bitmap; a view with no drawable
        // at all would throw here.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * The set and mod are appended to the name, so set 2 and mod "4" open the file ending in
     * "24.jpg".
     */
    static Bitmap asset(int set, String mod) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open("D2clu0dri/oivmhswc9cqfyli" + set + mod + ".jpg")) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
