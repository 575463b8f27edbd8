/*
 * Keeps the premium flag in the app preferences and opens store pages. isPremium and setPremium
 * share the key_is_premium entry, and onPremiumPurchased sets it to true.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PremiumUtils {

    private static final String KEY_PREMIUM = "key_is_premium";

    public static boolean isPremium() {
        return AppHolder.getInstance().getPrefs().getBoolean(KEY_PREMIUM, false);
    }

    public static void setPremium(boolean premium) {
        AppHolder.getInstance().getPrefs().putBoolean(KEY_PREMIUM, premium);
    }

    public static void onPremiumPurchased() {
        setPremium(true);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only NameNotFoundException yields false; flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens this app's page in the Play Store app.
     */
    public static void openRatePage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Pinning the package keeps other market handlers from taking the intent; without the Play
        // Store app startActivity throws, and the catch logs instead.
        intent.setPackage("com.android.vending");
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.log("PremiumUtils", "No Play Store app");
        }
    }
}
