/*
 * Decides when to ask for version info and whether to prompt. check runs on a new background
 * thread and, on a 200 answer, stores the version code, update way, detail text, store URL and
 * check time. needCheck and hasNewVersion read those entries back through the same PrefsStore.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alpha.security.application.SecurityApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the config server for the newest version and keeps its answer in the preferences, where
 * UpdateDialogController reads it.
 */
public class UpdateChecker {

    /**
     * Eight hours in milliseconds: 8 × 3,600,000 = 28,800,000.
     */
    private static final long CHECK_INTERVAL = 8 * 3600000L;

    public static boolean needCheck() {
        long lastCheck = AppHolder.getInstance().getPrefs().getLong("update_check_time", 0);
        // With no stored time, lastCheck is 0, so the first call returns true; a clock set back
        // below the stored time keeps the result false.
        return System.currentTimeMillis() - lastCheck >= CHECK_INTERVAL;
    }

    /**
     * True when the server named a version above this app's, unless the user cancelled a prompt
     * that was not forced.
     */
    public static boolean hasNewVersion() {
        PrefsStore prefs = AppHolder.getInstance().getPrefs();
        // A stored code equal to the app's counts as not newer, as does the default 0; for
        // example, stored 120 against installed 118 passes on to the next test.
        if (prefs.getInt("update_version_code", 0) <= getAppVersionCode()) {
            return false;
        }
        // With update_way 2 (the default) and a cancel recorded, this is false; update_way 1
        // returns true whatever the cancel flag says.
        return prefs.getInt("update_way", 2) == 1 || !prefs.getBoolean("update_version_cancel", false);
    }

    public void check() {
        new Thread() {
            @Override
            public void run() {
                Context context = SecurityApplication.getAppContext();
                try {
                    StringBuilder body = new StringBuilder();
                    if (ConfigClient.get(context, "version.json", body) == 200) {
                        JSONObject json = new JSONObject(body.toString());
                        PrefsStore prefs = AppHolder.getInstance().getPrefs();
                        // Entries are written one by one, so a missing key throws JSONException
                        // after earlier entries are stored, and the check time is then not
                        // updated.
                        prefs.putInt("update_version_code", json.getInt("version_code"));
                        prefs.putInt("update_way", json.getInt("update_way"));
                        prefs.putString("update_version_detail", json.getString("detail"));
                        prefs.putString("update_gp_url", json.getString("gp_url"));
                        prefs.putLong("update_check_time", System.currentTimeMillis());
                    }
                } catch (IOException | JSONException e) {
                    LogUtil.d("UpdateChecker", "Version not checked: " + e);
                }
            }
        }.start();
    }

    @SuppressWarnings("deprecation")
    private static int getAppVersionCode() {
        Context context = SecurityApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 makes any stored code above 0 count as newer.
            return 0;
        }
    }
}
