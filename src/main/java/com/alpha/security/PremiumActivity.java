package com.alpha.security;

import android.app.Activity;
import android.widget.Toast;

/**
 * What the app does once a premium purchase went through.
 */
public class PremiumActivity {

    public static void onPremiumPurchased(Activity activity) {
        Toast.makeText(activity, R.string.premium_purchase_success, Toast.LENGTH_LONG).show();
    }
}
