package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

public class DeviceConfig {

    public static final boolean supportsTranslucentBars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * The device's first Google account, or null when it has none.
     */
    public static Account getGoogleAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0] : null;
    }
}
