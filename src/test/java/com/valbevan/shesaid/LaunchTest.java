/*
 * Checks the launch path as one timed sequence. It clears the shared singletons, builds the splash
 * screen and checks that it consumes the back key. It then moves the main looper's clock to 1 ms
 * before and then exactly 3000 ms after the recorded start, and expects the game activity to start
 * only at the second point. That started intent then builds the game activity, and the test checks
 * that GameExtManager now holds all three extension fragments.
 */
package com.valbevan.shesaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: SplashActivity, 3 s later the game activity, which builds GameExtManager. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsTheGameActivityWhichBuildsTheExtensions() throws Exception {
        // This reset must come first, or getInstance below could return a manager left by an
        // earlier test.
        TestSupport.resetStatics();
        // The start time is read before setup, so the time setup takes is subtracted at the first
        // idle.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For example, if setup took 20 ms, the looper idles 2979 ms and the clock ends at start
        // plus 2999.
        looper.idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
        // Peeking leaves the intent in the queue, though none should be there yet.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        looper.idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The game activity is built from the splash's own intent, so it sees the same extras.
        Robolectric.buildActivity(AppActivity.class, next).setup();
        GameExtManager manager = GameExtManager.getInstance();
        assertNotNull(manager.getAnalyticsExtensionFragment());
        assertNotNull(manager.getChannelExtensionFragment());
        assertNotNull(manager.getAdExtensionFragment());
    }
}
