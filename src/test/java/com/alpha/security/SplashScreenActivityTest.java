/*
 * Robolectric tests of the splash decision. newProcess clears the cached first-launch answer, so
 * an empty preference store means a first launch: the splash layout, a Slice_show event and a
 * delayed start of the main screen. A stored first-start time skips straight to the main screen.
 */
package com.alpha.security;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.alpha.security.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void firstLaunchShowsSplashThenMainAfterTwoSeconds() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        assertNotNull(splash.findViewById(R.id.splash_root));
        assertTrue(logged("eventName=Slice_show"));
        // Nothing is started yet; the main screen follows after a delay.
        assertNull(shadow.peekNextStartedActivity());

        // waitFor gives up silently after 5 s, which leaves next null, so getComponent fails the
        // test.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensMainAtOnce() {
        // A first-start time a minute old makes isFirstLaunch false.
        TestSupport.prefs().putLong("key_first_start_app_time", System.currentTimeMillis() - 60000);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertNull(splash.findViewById(R.id.splash_root));
        // The splash finishes itself without inflating its layout.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(logged("eventName=Slice_show"));
    }
}
