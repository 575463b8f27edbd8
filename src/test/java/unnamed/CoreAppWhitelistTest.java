/*
 * Tests the static helpers that decide which packages count as core apps, as dialer or contacts
 * during a call, or as recently recorded. The recency check measures elapsed realtime and also
 * returns true at any time while the state monitor runs; the test stops the monitor in finally so
 * that no later test sees it running.
 */
package unnamed;

import android.os.SystemClock;

import com.alpha.security.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreAppWhitelistTest {

    @Test
    public void coreAppsComeFromTheDefaultList() {
        // The default list is loaded before any lookup, so isCoreApp has something to check
        // against.
        CoreAppWhitelist.loadDefaultCoreList(TestSupport.context());
        assertTrue(CoreAppWhitelist.isCoreApp("com.android.systemui"));
        assertFalse(CoreAppWhitelist.isCoreApp("com.example.game"));
    }

    @Test
    public void dialerAndContactsCountOnlyInACall() {
        assertTrue(CoreAppWhitelist.isDialerOrContacts("com.android.dialer", true));
        assertTrue(CoreAppWhitelist.isDialerOrContacts("com.android.contacts", true));
        // "Android" counts as well when a call is active; com.android.phone is rejected when no
        // call is active, and systemui is rejected even during one.
        assertTrue(CoreAppWhitelist.isDialerOrContacts("Android", true));
        assertFalse(CoreAppWhitelist.isDialerOrContacts("com.android.phone", false));
        assertFalse(CoreAppWhitelist.isDialerOrContacts("com.android.systemui", true));
    }

    @Test
    public void recordedPackageIsRecentFor15SecondsOrWhileTheMonitorRuns() {
        CoreAppWhitelist.recordTime("com.example.app");
        // now is read after recordTime, so now + 15000 is at least 15 seconds after recording; the
        // bound is inclusive and one millisecond more is too late.
        long now = SystemClock.elapsedRealtime();
        assertTrue(CoreAppWhitelist.isRecentlyRecorded("com.example.app", now + 15000));
        assertFalse(CoreAppWhitelist.isRecentlyRecorded("com.example.app", now + 15001));
        StateMonitor.getInstance().start();
        try {
            // While the monitor runs, a recorded package stays recent even a minute later, but a
            // package never recorded is still not recent.
            assertTrue(CoreAppWhitelist.isRecentlyRecorded("com.example.app", now + 60000));
            assertFalse(CoreAppWhitelist.isRecentlyRecorded("com.example.never", now));
        } finally {
            StateMonitor.getInstance().stop();
        }
    }
}
