/*
 * Keeps a static set of package names loaded from a string-array resource and a static map of
 * per-package timestamps from the elapsed-realtime clock. Callers load the list before querying
 * membership, and record a time before checking recency.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;

import com.alpha.security.R;

import java.util.Collections;
import java.util.HashSet;

public class CoreAppWhitelist {

    /**
     * Filled only by loadDefaultCoreList, so isCoreApp returns false for every name until that
     * runs.
     */
    private static HashSet<String> coreWhitelist = new HashSet<>();
    private static SimpleArrayMap<String, Long> lastRecordedTimes = new SimpleArrayMap<>();

    public static void loadDefaultCoreList(Context context) {
        String[] appInstalls = context.getResources().getStringArray(R.array.default_core_list);
        Collections.addAll(coreWhitelist, appInstalls);
    }


    public static boolean isCoreApp(String packageName) {
        return coreWhitelist.contains(packageName);
    }

    public static boolean isDialerOrContacts(final String packageName, final boolean realCallState) {
        // Matches by substring, so any name containing "phone" or "dialer" passes; always false
        // when realCallState is false.
        return realCallState && (packageName.contains("dialer")
                || packageName.contains("phone")
                || packageName.contains("contacts")
                || packageName.equalsIgnoreCase("android"));
    }

    public static void recordTime(String packageName) {
        final long now = SystemClock.elapsedRealtime();
        // Overwrites any earlier time for the same package, so only the latest call counts.
        lastRecordedTimes.put(packageName, now);
    }

    // Recorded within the last 15 seconds, or the monitored state is active
    public static boolean isRecentlyRecorded(String packageName, long now) {
        // A package that was never recorded gives null and false, even when the monitor is active.
        // The value of now must come from the elapsed-realtime clock, e.g. recorded at 100000 with
        // now at 114000 gives 14000, which is inside the window.
        final Long lastRecordedTime = lastRecordedTimes.get(packageName);
        return lastRecordedTime != null && ((now - lastRecordedTime) <= 15000L
                || StateMonitor.getInstance().isActive());
    }


}
