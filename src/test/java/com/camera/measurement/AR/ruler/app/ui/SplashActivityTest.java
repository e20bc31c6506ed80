/*
 * Checks the splash screen's timing under Robolectric. It ignores back and leaves after six
 * seconds on the main looper's clock. It opens the terms screen until the firstTime preference is
 * stored, and the home screen after that. A splash that is recreated during its delay must still
 * open only one screen.
 */
package com.camera.measurement.AR.ruler.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.camera.measurement.AR.ruler.app.utils.Prefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private long started;

    private SplashActivity startSplash() {
        // Taken just before setup, so the six seconds are measured from the splash's start rather
        // than from the test's.
        started = SystemClock.uptimeMillis();
        return Robolectric.setupActivity(SplashActivity.class);
    }

    /**
     * Runs the clock to 1 ms before the splash's six seconds are up, then to the end of them.
     */
    private Intent leaveSplash(SplashActivity splash) {
        // The looper's clock may have moved during setup, so the idle is sized to end exactly 1 ms
        // before the deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 5999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This last millisecond must both finish the splash and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheSplashThenOpensTheTermsAfterSixSeconds() {
        SplashActivity splash = startSplash();
        // The content frame holds one child, the splash's own layout.
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        assertEquals(TermsActivity.class.getName(), leaveSplash(splash).getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensTheHomeScreen() {
        // firstTime is stored as the terms screen stores it on accept, so this splash goes
        // straight to home.
        new Prefrences(RuntimeEnvironment.getApplication()).setBoolean("firstTime", true);
        SplashActivity splash = startSplash();

        assertEquals(MainActivity.class.getName(), leaveSplash(splash).getComponent().getClassName());
    }

    @Test
    public void aSplashRecreatedDuringTheDelayOpensTheNextScreenOnce() {
        // The recreate destroys the first instance during its delay and builds a new one at the
        // same clock time.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        // Six seconds cover the whole delay of both instances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Starts are read from the application, which records those of both instances, so an empty
        // second read means one start in all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
