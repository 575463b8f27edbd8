/*
 * Thin wrappers over Android's Log: log writes at info level, d at debug level.
 */
package unnamed;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
