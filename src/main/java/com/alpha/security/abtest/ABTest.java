package com.alpha.security.abtest;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alpha.security.application.SecurityApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import unnamed.AppHolder;
import unnamed.PrefsStore;

/**
 * The paywall's A/B test: each install is put in one group once, and the test runs for a fixed
 * number of days from then. Also tells which promotion region the device is in.
 */
public class ABTest {

    private static final String[] GROUPS = {"a", "b", "e", "f", "g", "h"};
    private static final long TEST_DAYS = 14;
    private static final List<String> SOUTH_EAST_ASIA = Arrays.asList(
            "BN", "ID", "KH", "LA", "MM", "MY", "PH", "SG", "TH", "TL", "VN");
    private static final String KEY_GROUP = "key_ab_test_group";
    private static final String KEY_GROUP_TIME = "key_ab_test_group_time";

    private static final ABTest instance = new ABTest();

    public static ABTest getInstance() {
        return instance;
    }

    /**
     * A user counts as a member of the group only while the test runs.
     */
    public boolean isTestUser(String letter) {
        return isValidTestDate() && letter.equals(getGroup());
    }

    public boolean isValidTestDate() {
        getGroup();
        long assigned = AppHolder.getInstance().getPrefs().getLong(KEY_GROUP_TIME, 0);
        return System.currentTimeMillis() - assigned < TEST_DAYS * 24 * 3600000L;
    }

    public boolean isHKAndTWUserInPromotions() {
        String country = getCountry();
        return country.equals("HK") || country.equals("TW");
    }

    public boolean isEastSouthAsiaUserInPromotions() {
        return SOUTH_EAST_ASIA.contains(getCountry());
    }

    private synchronized String getGroup() {
        PrefsStore prefs = AppHolder.getInstance().getPrefs();
        String group = prefs.getString(KEY_GROUP, "");
        if (TextUtils.isEmpty(group)) {
            group = GROUPS[new Random().nextInt(GROUPS.length)];
            prefs.putString(KEY_GROUP, group);
            prefs.putLong(KEY_GROUP_TIME, System.currentTimeMillis());
        }
        return group;
    }

    /**
     * The SIM's country, else the locale's.
     */
    private String getCountry() {
        TelephonyManager telephony = (TelephonyManager) SecurityApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }
}
