/*
 * Runs the splash activity and then the activity it starts, printing each screen's class name and
 * the text of its shown TextViews, so a JVM run shows what a user sees first; nothing is asserted.
 */
package com.vallavan.snapmp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would: the launcher screen, its wait, then the screen it opens, and
 * prints each screen with its visible texts. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(Home_splash.class).setup().get();
        show(splash);
        // Polls with real sleeps every 100 ms and has no time limit, so the test ends only once
        // the splash records a started activity.
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            Thread.sleep(100);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs tasks posted to the main looper so the screen has settled before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // A hidden view skips its whole subtree, so texts inside a hidden container are never
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
