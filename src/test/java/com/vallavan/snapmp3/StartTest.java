/*
 * Drives the app's first screens under Robolectric: the splash screen's timed hand-off to
 * MainActivity, the two-way link between the bottom navigation bar and the page pager, and the
 * storage-permission answer that enables or disables the first page's plus button. Each test
 * builds a fresh activity. The permission test replies to each request through answerStorage,
 * which consumes the request intent the activity started.
 */
package com.vallavan.snapmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainActivityAfterItsWait() throws Exception {
        Home_splash splash = Robolectric.buildActivity(Home_splash.class).setup().get();
        // Expects no interstitial ad to be loaded once the splash is set up.
        assertNull(Home_splash.mInterstitialAd);
        // Polls for up to 10 000 ms of wall-clock time in 100 ms steps. The peek leaves the intent
        // queued, so getNextStartedActivity below still returns it. If the wait runs out, next is
        // null and getComponent fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bottomNavigationSwitchesPagesAndFollowsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.history);
        // Selecting the history item must move the pager to page 1. Moving the pager back to 0 and
        // idling the main looper then lets the pager's callback check the Loading item.
        assertEquals(1, MainActivity.viewPager2.getCurrentItem());
        MainActivity.viewPager2.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nav.getMenu().findItem(R.id.Loading).isChecked());
        // The tools item starts the separate Tools activity instead of turning a page.
        nav.setSelectedItemId(R.id.tools);
        assertEquals(Tools.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageAnswerEnablesOrDisablesThePlusButtonAndALastingDenialEndsTheAsking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the system would still ask: a denial asks again
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Each answerStorage call consumes one pending request. The second call only succeeds
        // because the denial above led to a new request.
        answerStorage(main, PackageManager.PERMISSION_DENIED);
        assertFalse(Fragment_one.imageButton.isEnabled());
        answerStorage(main, PackageManager.PERMISSION_GRANTED);
        assertTrue(Fragment_one.imageButton.isEnabled());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A fresh MainActivity with the rationale off turns the next denial into a lasting one.
        // The button stays disabled and no further request is started.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerStorage(main, PackageManager.PERMISSION_DENIED);
        assertFalse(Fragment_one.imageButton.isEnabled());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Answers the pending permission request the way the system's dialog does. */
    static void answerStorage(MainActivity main, int result) {
        // Robolectric raises permission requests as an activity started for result. The answer
        // carries parallel name and result arrays with one entry each, as the system dialog
        // returns them. This throws if no request is pending.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The result code is RESULT_OK either way; the granted or denied value in the array
        // carries the decision.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
    }
}
