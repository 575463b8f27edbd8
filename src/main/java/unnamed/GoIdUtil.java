/*
 * Returns the platform's ANDROID_ID secure setting as the device id.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class GoIdUtil {

    /**
     * This device's id.
     */
    public static String getGoId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
