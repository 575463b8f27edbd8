package unnamed;

import com.alpha.security.application.SecurityApplication;

/**
 * The rating prompt leads to the Play Store, so it needs the Play Store app.
 */
public class ConditionChecker {

    public static boolean isSatisfied() {
        return PremiumUtils.isPackageInstalled(SecurityApplication.getAppContext(), "com.android.vending");
    }
}
