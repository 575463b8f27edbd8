/*
 * Wraps one SharedPreferences instance with typed getters and setters. Each setter opens its own
 * editor and applies a single change, so the new value reads back at once while the disk write
 * happens in the background.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The app's preferences.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() queues the write without blocking, and each setter call is its own edit, so
        // setting several keys means several separate writes.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * The rating prompt is no longer needed once the user has rated.
     */
    public boolean needResetRateTimes() {
        // Reads the flag stored under key_rate_success, which is false when it was never stored.
        return getBoolean("key_rate_success", false);
    }
}
