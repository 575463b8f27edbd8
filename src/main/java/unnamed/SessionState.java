package unnamed;

/**
 * Whether this is the app's first launch. The answer is worked out once per process.
 */
public class SessionState {

    private static Boolean firstLaunch;

    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            PrefsStore prefs = AppHolder.getInstance().getPrefs();
            firstLaunch = prefs.getLong("key_first_start_app_time", 0) == 0;
            if (firstLaunch) {
                prefs.putLong("key_first_start_app_time", System.currentTimeMillis());
            }
        }
        return firstLaunch;
    }
}
