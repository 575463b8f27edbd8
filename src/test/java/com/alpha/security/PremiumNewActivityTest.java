/*
 * Robolectric tests of the premium purchase screen. They cover prices and banners by A/B group and
 * SIM country, the SKU each buy requests, and how the screen reacts to store answers, a missing
 * Play Store, a buy made before the inventory arrives, and a paid purchase. Each test starts from
 * newProcess with group a assigned at time 0, and the store answers set there carry no result and
 * no purchase unless a test replaces them. Outcomes are read from views, toasts, preferences and
 * analytics lines.
 */
package com.alpha.security;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.BillingHelper;
import unnamed.BillingPurchase;
import unnamed.BillingResult;
import unnamed.PremiumUtils;

import static com.alpha.security.TestSupport.analytics;
import static com.alpha.security.TestSupport.context;
import static com.alpha.security.TestSupport.logged;
import static com.alpha.security.TestSupport.prefs;
import static com.alpha.security.TestSupport.shown;
import static com.alpha.security.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumNewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        // Group a with time 0 gives the default prices that the tests compare against.
        inGroup("a", 0);
    }

    private static void inGroup(String group, long assignedAt) {
        prefs().putString("key_ab_test_group", group);
        // The assignment time decides whether group prices apply, as the test-window test shows.
        prefs().putLong("key_ab_test_group_time", assignedAt);
    }

    private static void simCountry(String country) {
        // Sets the SIM country that the region-dependent tests change.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
    }

    private static PremiumNewActivity open() {
        return Robolectric.buildActivity(PremiumNewActivity.class).setup().get();
    }

    /** Opened, with the store's answers still queued. */
    private static PremiumNewActivity openBeforeStoreAnswers() {
        // Runs create, start and resume only; the store's answers then wait until idle() runs the
        // main looper.
        return Robolectric.buildActivity(PremiumNewActivity.class).create().start().resume().get();
    }

    private static void idle() {
        // Runs the tasks now due on the main looper, delivering queued store answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void buyMonthly(Activity activity) {
        activity.findViewById(R.id.premiumMonth).performClick();
        // Selects the monthly plan before buying, then idles so the purchase flow runs.
        activity.findViewById(R.id.premiumBuyButton).performClick();
        idle();
    }

    @Test
    public void opensWithDefaultPricesAndTheYearlyPlanSelected() {
        PremiumNewActivity activity = open();

        assertEquals("$40", text(activity, R.id.premiumYearDesc1));
        assertEquals("$23.99", text(activity, R.id.premiumYearDesc2));
        assertEquals("$5", text(activity, R.id.premiumMonthDesc1));
        assertEquals("$2.99", text(activity, R.id.premiumMonthDesc2));
        // Full prices must be drawn struck through beside the sale prices.
        assertTrue((((TextView) activity.findViewById(R.id.premiumYearDesc1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue((((TextView) activity.findViewById(R.id.premiumMonthDesc1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(R.drawable.ic_selected_premium,
                shadowOf(((ImageView) activity.findViewById(R.id.premiumYearIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.premium_guide_new_title), text(activity, R.id.premiumTitle));
        assertTrue(shown(activity, R.id.premium_guide_container));
        assertFalse(shown(activity, R.id.premium77));
        // The page-show event must carry the group code that the screen derives for group a.
        assertTrue(logged("eventName=pre_page_show", "param1=1", "abGroup=2"));
    }

    @Test
    public void storedPurchaseShowsThePurchasedTitleUntilTheInventoryAnswers() {
        // A stored out-of-data flag of 1 makes the screen show the purchased title before the
        // inventory answers.
        prefs().putInt("key_gp_out_of_data", 1);

        PremiumNewActivity activity = openBeforeStoreAnswers();
        assertEquals(activity.getString(R.string.premium_guide_title_purchased), text(activity, R.id.premiumTitle));
        assertFalse(shown(activity, R.id.premium_guide_container));

        idle();
        // With no purchase in the store answers, the plans come back after idling.
        assertTrue(shown(activity, R.id.premium_guide_container));
    }

    @Test
    public void promotionRegionsShowTheirBannerAndSalePrices() {
        simCountry("hk");
        PremiumNewActivity hongKong = open();
        assertTrue(shown(hongKong, R.id.premium77));
        // The hk banner replaces the title, and prices drop: yearly from $23.99 to $11.99, monthly
        // from $2.99 to $1.49.
        assertFalse(shown(hongKong, R.id.premiumTitle));
        assertEquals("$23.99", text(hongKong, R.id.premiumYearDesc1));
        assertEquals("$11.99", text(hongKong, R.id.premiumYearDesc2));
        assertEquals("$2.99", text(hongKong, R.id.premiumMonthDesc1));
        assertEquals("$1.49", text(hongKong, R.id.premiumMonthDesc2));

        // The SIM country changes before the second open; my shows its own banner instead of the
        // hk one.
        simCountry("my");
        PremiumNewActivity malaysia = open();
        assertTrue(shown(malaysia, R.id.premiumSE));
        assertFalse(shown(malaysia, R.id.premium77));
    }

    @Test
    public void testGroupPricesApplyOnlyInsideTheTestWindow() {
        // Assigned now, group g gets its lower yearly price.
        inGroup("g", System.currentTimeMillis());
        assertEquals("$11.99", text(open(), R.id.premiumYearDesc2));

        // Assigned 30 × 24 × 3,600,000 = 2,592,000,000 ms ago, the group is outside its window and
        // the default price returns.
        inGroup("g", System.currentTimeMillis() - 30 * 24 * 3600000L);
        assertEquals("$23.99", text(open(), R.id.premiumYearDesc2));
    }

    @Test
    public void monthlyBuyAsksForTheSkuOfTheGroupAndRegion() {
        // Without the Play Store package, the buy stops at a toast, as the next test shows.
        TestSupport.installPlayStore();
        PremiumNewActivity activity = open();
        idle();
        buyMonthly(activity);
        assertTrue(logged("name=purchase_launch", "targetSku=com.alpha.security.monthly.fee.2.99"));
        assertTrue(logged("eventName=pre_buy_month"));

        // The cases build on each other: group g stays set when the SIM country changes to tw
        // below.
        inGroup("g", System.currentTimeMillis());
        activity = open();
        idle();
        buyMonthly(activity);
        // Group g changes the requested SKU; the expected string is matched whole, as one word of
        // the log line.
        assertTrue(logged("name=purchase_launch", "targetSku=com.alpha.security_annual.premium.179.correct"));

        simCountry("tw");
        activity = open();
        idle();
        buyMonthly(activity);
        // Region tw, with group g still set, asks for this sale SKU.
        assertTrue(logged("name=purchase_launch", "targetSku=com.alpha.security_monthly.premium.149.sale"));
    }

    @Test
    public void buyWithoutThePlayStoreAppShowsItsToast() {
        PremiumNewActivity activity = open();
        idle();
        // No plan is clicked first, so the default yearly plan is the one bought.
        activity.findViewById(R.id.premiumBuyButton).performClick();

        assertEquals(activity.getString(R.string.premium_no_gp), ShadowToast.getTextOfLatestToast());
        assertFalse(logged("name=purchase_launch"));
    }

    @Test
    public void buyBeforeTheInventoryWaitsThenPurchasesOnceAndUnpaidKeepsThePlans() {
        TestSupport.installPlayStore();
        PremiumNewActivity activity = openBeforeStoreAnswers();
        activity.findViewById(R.id.premiumBuyButton).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Buying before the inventory arrives shows a progress dialog instead of launching a
        // purchase.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertFalse(logged("name=purchase_launch"));

        idle();
        assertFalse(loading.isShowing());
        // Counting lines proves that the waiting buy launches exactly once after the answers
        // arrive.
        long launches = analytics().stream().filter(line -> line.contains("name=purchase_launch")).count();
        assertEquals(1, launches);
        assertTrue(shown(activity, R.id.premium_guide_container));
        // setUp's store answers carry no purchase, so the flag stays false and the plans stay
        // shown.
        assertFalse(PremiumUtils.isPremium());
    }

    @Test
    public void paidAnswerShowsThePurchasedViewAndMarksPremium() {
        TestSupport.installPlayStore();
        // Replaces setUp's empty answers with a result and one purchase of the annual SKU, so the
        // buy below ends as paid.
        BillingHelper.setStoreAnswers(Collections.emptyList(), new BillingResult(0, "OK"),
                new BillingPurchase("GPA.1", "com.alpha.security.annual.fee.23.99", "token", 0, true));
        PremiumNewActivity activity = open();
        idle();
        activity.findViewById(R.id.premiumBuyButton).performClick();
        idle();

        assertFalse(shown(activity, R.id.premium_guide_container));
        assertEquals(activity.getString(R.string.premium_guide_title_purchased), text(activity, R.id.premiumTitle));
        assertTrue(PremiumUtils.isPremium());
        assertEquals(activity.getString(R.string.premium_purchase_success), ShadowToast.getTextOfLatestToast());
        // The purchased SKU is stored under key_gp_subs_sku.
        assertEquals("com.alpha.security.annual.fee.23.99", prefs().getString("key_gp_subs_sku", ""));
        assertTrue(logged("name=pre_buy_suc", "category=1"));
    }
}
