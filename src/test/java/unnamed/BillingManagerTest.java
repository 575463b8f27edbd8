/*
 * Runs the billing manager against canned store answers set through BillingHelper, recording every
 * inventory callback in two lists. A test's order is: set the store answers, then call
 * initialized(), which creates a manager, initializes it and idles the main looper so that the
 * callback arrives. The tests check the subscription details stored in preferences, the premium
 * state, the cache used when offline, the log written when a purchase fails, token checks, and
 * registering and unregistering the purchase update receiver.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alpha.security.TestSupport;
import com.alpha.security.billing.util.IabBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.alpha.security.TestSupport.context;
import static com.alpha.security.TestSupport.logged;
import static com.alpha.security.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private static final String YEARLY = "com.alpha.security.annual.fee.23.99";

    /**
     * JUnit makes a new instance for each test, so both lists start empty, and the two lists are
     * filled in step, one entry per callback.
     */
    private final List<Integer> answers = new ArrayList<>();
    private final List<BillingInventory> inventories = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * The looper has to be idled before returning, because the inventory answer is delivered
     * through the main thread.
     */
    private BillingManager initialized() {
        BillingManager manager = new BillingManager();
        manager.initialize(context(), new BillingManager.InventoryListener() {
            @Override
            public void onInventoryChanged(int responseCode, BillingInventory inventory) {
                answers.add(responseCode);
                inventories.add(inventory);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /**
     * Counts only the IabBroadcastReceiver instances among all registered receivers, so other
     * receivers registered by the app are ignored.
     */
    private static int registeredBillingReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.getBroadcastReceiver() instanceof IabBroadcastReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void ownedPurchaseIsRecordedAndItsAbsenceClearsTheRecord() {
        // Setting one owned yearly purchase makes initialization store its sku, token and order id
        // and turns premium on; the response code 0 comes back once.
        BillingHelper.setStoreAnswers(Collections.singletonList(
                new BillingPurchase("GPA.7", YEARLY, "token-7", 0, true)), null, null);
        initialized();

        assertEquals(Collections.singletonList(0), answers);
        assertEquals(YEARLY, prefs().getString("key_gp_subs_sku", ""));
        assertEquals("token-7", prefs().getString("key_gp_subs_token", ""));
        assertEquals("GPA.7", prefs().getString("key_gp_last_deduction_order_id", ""));
        assertTrue(PremiumUtils.isPremium());

        // A second manager that sees an empty owned list clears the stored sku and order id, and
        // premium turns off.
        BillingHelper.setStoreAnswers(Collections.emptyList(), null, null);
        initialized();
        assertEquals("", prefs().getString("key_gp_subs_sku", ""));
        assertEquals("", prefs().getString("key_gp_last_deduction_order_id", ""));
        assertFalse(PremiumUtils.isPremium());
    }

    @Test
    public void offlineAnswersFromTheCache() {
        BillingPurchase cached = new BillingPurchase("GPA.8", YEARLY, "token-8", 0, true);
        AppHolder.getInstance().getSubscriptionCache().setPurchases(Collections.singletonList(cached));
        // A null active network counts as offline, so the inventory is built from the subscription
        // cache and nothing is written to preferences.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        initialized();

        assertEquals(Collections.singletonList(0), answers);
        assertEquals(cached, inventories.get(0).getPurchase(YEARLY));
        assertEquals("", prefs().getString("key_gp_subs_sku", ""));
    }

    @Test
    public void failedPurchaseLogsItsPlanCategory() {
        TestSupport.installPlayStore();
        BillingManager manager = initialized();
        // The purchase flow is answered with response 6 and message "Error"; the log joins them as
        // "6:Error", and premium stays off.
        BillingHelper.setStoreAnswers(Collections.emptyList(), new BillingResult(6, "Error"),
                new BillingPurchase(null, YEARLY, null, 1, false));
        List<BillingResult> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        manager.launchPurchaseFlow(activity, YEARLY, new BillingManager.PurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
                results.add(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, results.get(0).getResponse());
        assertTrue(logged("name=pre_buy_fail", "detail=6:Error", "category=1"));
        assertFalse(PremiumUtils.isPremium());
    }

    @Test
    public void tokenIsValidWhenLongOrOfThePlayForm() {
        // A run of 100 'x' characters passes on length alone and "abc.AO-Jxyz" passes on its form;
        // null, the empty string and the short "short-token" all fail.
        for (String valid : Arrays.asList(new String(new char[100]).replace('\0', 'x'), "abc.AO-Jxyz")) {
            assertTrue(valid, BillingManager.isValidToken(valid));
        }
        for (String invalid : Arrays.asList(null, "", "short-token")) {
            assertFalse(invalid, BillingManager.isValidToken(invalid));
        }
    }

    @Test
    public void storeBroadcastRequeriesAndDisposeUnregistersTheReceiver() {
        BillingManager manager = initialized();
        assertEquals(1, registeredBillingReceivers());

        // The store's purchases-updated broadcast makes the manager query again, so a second 0
        // answer follows the first.
        context().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 0), answers);

        // dispose unregisters the receiver, which brings the count back to zero.
        manager.dispose();
        assertEquals(0, registeredBillingReceivers());
    }
}
