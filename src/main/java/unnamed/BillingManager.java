/*
 * Wraps an in-app billing helper so the app can set up subscription billing once, keep an
 * inventory of purchases and SKU details, switch premium status and launch subscription purchases.
 * initialize starts setup, and the setup callback registers a purchases-updated receiver. It then
 * does one of three things: serves cached SKU details and purchases when offline, refreshes SKU
 * details when the cache is empty or stale, or queries the inventory directly. Every inventory
 * result goes through notifyListeners, which first updates premium state and then calls the
 * registered InventoryListeners. Purchases found in the inventory or finished through
 * launchPurchaseFlow are saved by recordPurchase, which also decides when to log an analytics
 * purchase. A purchase result only arrives after the hosting activity forwards its results to
 * handleActivityResult, and dispose undoes setup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.alpha.security.R;
import com.alpha.security.billing.util.IabBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 内购管理
 */

public class BillingManager {
    /**
     * Caller of the current purchase; replaced by each launchPurchaseFlow call and invoked at the
     * end of every purchase result, so only the latest caller hears back.
     */
    private PurchaseListener purchaseListener;
    /**
     * Set by launchPurchaseFlow when the inventory already holds one of the known subscriptions;
     * reportPurchaseSuccess logs nothing while it is true.
     */
    private boolean upgradePending = false;
    /**
     * Application context taken in initialize and used for the receiver, network checks, toasts
     * and analytics; null before the first initialize.
     */
    private Context appContext;
    /**
     * Created only after a successful setup, which is why dispose unregisters it only when
     * non-null.
     */
    private IabBroadcastReceiver broadcastReceiver;

    /**
     * launchPurchaseFlow forwards every outcome here, including the local codes -2011, -2012 and
     * -2013, which come with a null purchase.
     */
    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    /**
     * Receives a response code and the inventory; code 0 comes with a usable inventory, other
     * codes pass through from the helper or from this class.
     */
    public interface InventoryListener {
        void onInventoryChanged(final int responseCode, final BillingInventory inventory);
    }


    /**
     * The first call finishes initialization; any later call only re-notifies listeners with 20002
     * and the inventory held at that moment.
     */
    private BillingHelper.OnSetupFinishedListener setupListener = new BillingHelper.OnSetupFinishedListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
            if (initialized) {
                notifyListeners(20002, inventory);
            } else {
                // initialized is set before the result is checked, so even after a failed setup
                // later initialize calls answer at once with the stored inventory instead of
                // starting setup again.
                initialized = true;
                initializing = false;

                // dispose may have cleared the helper while setup was pending; in that case no
                // listener is notified.
                if (billingHelper == null) {
                    return;
                }

                if (!billingHelper.isSetupDone()) {
                    notifyListeners(result.getResponse(), inventory);
                    return;
                }
                if (!result.isSuccess()) {
                    notifyListeners(result.getResponse(), inventory);
                    return;
                }

                // The receiver drives broadcastListener, which re-queries the inventory when
                // purchases change outside a purchase flow.
                broadcastReceiver = new IabBroadcastReceiver(broadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                appContext.registerReceiver(broadcastReceiver, broadcastFilter);

                List<BillingSkuDetails> skuCache = AppHolder.getInstance().getSubscriptionCache().getSkuDetails();
                // Offline, the inventory is built only from the subscription cache and reported
                // with code 0, so premium state follows the cached purchases.
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    if (inventory == null) {
                        inventory = new BillingInventory();
                    }
                    inventory.setSkuDetails(skuCache);
                    List<BillingPurchase> purchases = AppHolder.getInstance().getSubscriptionCache().getPurchases();
                    inventory.setPurchases(purchases);
                    notifyListeners(0, inventory);
                } else {
                    SubscriptionCache cache = AppHolder.getInstance().getSubscriptionCache();
                    // 如果没有缓存或者缓存超过6个小时
                    long timePassed = System.currentTimeMillis() - cache.getLastUpdateTime();
                    // Six hours is 21,600,000 ms. A cache updated 7 hours ago (25,200,000 ms) is
                    // refreshed through querySkuDetailsAsync, while one from 2 hours ago goes
                    // straight to the inventory query.
                    if (skuCache == null || skuCache.size() == 0 || timePassed >= 6 * 3600000L) {
                        try {
                            // The same eleven IDs appear in inventoryListener, launchPurchaseFlow
                            // and both analytics category lists, so a new SKU has to be added in
                            // each place.
                            ArrayList<String> items = new ArrayList<String>();
                            items.add("com.alpha.security.monthly.fee.2.99");
                            items.add("com.alpha.security.annual.fee.23.99");
                            items.add("com.alpha.security_monthly.premium.299.1day.test");
                            items.add("com.alpha.security_anual.premium.2399.onebutton.test");
                            items.add("com.alpha.security_annual.premium.179.correct");
                            items.add("com.alpha.security_annual.premium.719.correct");
                            items.add("com.alpha.security_monthly.premium.299.2day.test");
                            items.add("com.alpha.security_anual.premium.2399.twobutton.test");
                            items.add("com.alpha.security_monthly.premium.149.sale");
                            items.add("com.alpha.security_anual.premium.1199.sale");
                            items.add("com.alpha.security_annual.premium.1699");
                            // The result arrives in skuDetailsListener, which stores it before
                            // querying the inventory, so inventoryListener copies refreshed
                            // details from the cache.
                            billingHelper.querySkuDetailsAsync(items, skuDetailsListener);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        queryInventory();
                    }
                }
            }
        }
    };

    /**
     * Handles every inventory query result; a failure keeps the stored inventory and passes on the
     * helper's code.
     */
    private BillingHelper.OnInventoryQueryListener inventoryListener = new BillingHelper.OnInventoryQueryListener() {
        @Override
        public void onQueryFinished(BillingResult result, BillingInventory inv) {
            if (billingHelper == null) return;

            if (result.isFailure()) {
                notifyListeners(result.getResponse(), inventory);
            } else {
                // A null inventory from the helper is replaced by an empty one so the lookups
                // below can run.
                inventory = inv;
                if (inventory == null) {
                    inventory = new BillingInventory();
                }

                List<BillingSkuDetails> skuDetailsList = AppHolder.getInstance().getSubscriptionCache().getSkuDetails();
                // SKU details always come from the cache, overwriting whatever the helper
                // returned, and the purchases are written back to the cache for offline startups.
                inventory.setSkuDetails(skuDetailsList);
                AppHolder.getInstance().getSubscriptionCache().setPurchases(inventory.getPurchases());

                BillingPurchase monthPurchase = inventory.getPurchase("com.alpha.security.monthly.fee.2.99");
                BillingPurchase yearPurchase = inventory.getPurchase("com.alpha.security.annual.fee.23.99");
                BillingPurchase appMonth = inventory.getPurchase("com.alpha.security_monthly.premium.299.1day.test");
                BillingPurchase appOneYear = inventory.getPurchase("com.alpha.security_anual.premium.2399.onebutton.test");

                BillingPurchase appYear179 = inventory.getPurchase("com.alpha.security_annual.premium.179.correct");
                BillingPurchase appYear719 = inventory.getPurchase("com.alpha.security_annual.premium.719.correct");
                BillingPurchase appMonth299_2 = inventory.getPurchase("com.alpha.security_monthly.premium.299.2day.test");
                BillingPurchase appYear2399_2 = inventory.getPurchase("com.alpha.security_anual.premium.2399.twobutton.test");

                BillingPurchase appMonth149 = inventory.getPurchase("com.alpha.security_monthly.premium.149.sale");
                BillingPurchase appYear1199 = inventory.getPurchase("com.alpha.security_anual.premium.1199.sale");
                BillingPurchase appYear1699 = inventory.getPurchase("com.alpha.security_annual.premium.1699");

                // Only one purchase is recorded, picked by this fixed priority: the annual 23.99
                // ID first and the 1699 ID last. For example, an inventory holding both the 179
                // and 719 IDs records the 719 one. With none owned, the stored subscription
                // preferences are cleared.
                if (yearPurchase != null) {
                    recordPurchase(yearPurchase.getOrderId(), yearPurchase.getSku(), yearPurchase.getToken());
                } else if (monthPurchase != null) {
                    recordPurchase(monthPurchase.getOrderId(), monthPurchase.getSku(), monthPurchase.getToken());
                } else if (appOneYear != null) {
                    recordPurchase(appOneYear.getOrderId(), appOneYear.getSku(), appOneYear.getToken());
                } else if (appMonth != null) {
                    recordPurchase(appMonth.getOrderId(), appMonth.getSku(), appMonth.getToken());
                } else if (appYear719 != null) {
                    recordPurchase(appYear719.getOrderId(), appYear719.getSku(), appYear719.getToken());
                } else if (appYear179 != null) {
                    recordPurchase(appYear179.getOrderId(), appYear179.getSku(), appYear179.getToken());
                } else if (appYear2399_2 != null) {
                    recordPurchase(appYear2399_2.getOrderId(), appYear2399_2.getSku(), appYear2399_2.getToken());
                } else if (appMonth299_2 != null) {
                    recordPurchase(appMonth299_2.getOrderId(), appMonth299_2.getSku(), appMonth299_2.getToken());
                } else if (appYear1199 != null) {
                    recordPurchase(appYear1199.getOrderId(), appYear1199.getSku(), appYear1199.getToken());
                } else if (appMonth149 != null) {
                    recordPurchase(appMonth149.getOrderId(), appMonth149.getSku(), appMonth149.getToken());
                } else if (appYear1699 != null) {
                    recordPurchase(appYear1699.getOrderId(), appYear1699.getSku(), appYear1699.getToken());
                } else {
                    clearSubscriptionCache();
                }
                // Reported as code 0 even when no known subscription was found, so
                // applyInventoryState can switch premium off.
                notifyListeners(0, inventory);
            }
        }
    };

    /**
     * The query is skipped offline, so an update received without network is only picked up by a
     * later query.
     */
    private IabBroadcastReceiver.BroadcastListener broadcastListener = new IabBroadcastReceiver.BroadcastListener() {
        @Override
        public void onBroadcastReceived() {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                queryInventory();
            }
        }
    };

    /**
     * Receives the helper's result for a flow started in launchPurchaseFlow, as well as the
     * synthetic -2011 results from its catch blocks.
     */
    private BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            int resultCode = result.getResponse();
            // Code 0 turns premium on even if no purchase object came back; only a non-null
            // purchase is recorded.
            if (resultCode == 0) {
                if (purchase != null) {
                    recordPurchase(purchase.getOrderId(), purchase.getSku(), purchase.getToken());
                }
                PremiumUtils.onPremiumPurchased();
            } else {
                // Failures without a purchase, such as the local -2011 results, log no event.
                String sku = (purchase != null ? purchase.getSku() : null);
                if (sku != null) {
                    AnalyticsEvent event = AnalyticsEvent.obtain();
                    event.name = "pre_buy_fail";
                    event.detail = result.getResponse() + ":" + result.getMessage();
                    // Category "1" groups the annual-style IDs and "2" the monthly-style ones as
                    // listed here; an ID in neither list is logged with no category set.
                    if (sku.equals("com.alpha.security.annual.fee.23.99") ||
                            sku.equals("com.alpha.security_anual.premium.2399.onebutton.test") ||
                            sku.equals("com.alpha.security_annual.premium.719.correct") ||
                            sku.equals("com.alpha.security_anual.premium.2399.twobutton.test") ||
                            sku.equals("com.alpha.security_anual.premium.1199.sale") ||
                            sku.equals("com.alpha.security_annual.premium.1699")) {
                        event.category = "1";
                    } else if (sku.equals("com.alpha.security.monthly.fee.2.99") ||
                            sku.equals("com.alpha.security_monthly.premium.299.1day.test") ||
                            sku.equals("com.alpha.security_annual.premium.179.correct") ||
                            sku.equals("com.alpha.security_monthly.premium.299.2day.test") ||
                            sku.equals("com.alpha.security_monthly.premium.149.sale")
                            ) {
                        event.category = "2";
                    }
                    Analytics.logEvent(event);
                }
            }

            // Always forwarded last, after recording or logging, to the listener stored by the
            // latest launchPurchaseFlow.
            purchaseListener.onPurchaseFinished(result, purchase);
        }
    };

    /**
     * Despite its type, this receives the SKU details list requested during setup.
     */
    private BillingHelper.OnConsumeFinishedListener skuDetailsListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(List<BillingSkuDetails> skus) {
            // A null list keeps the previous cache, and the inventory is queried either way, so
            // setup always reaches inventoryListener.
            if (skus != null) {
                AppHolder.getInstance().getSubscriptionCache().setSkuDetails(skus);
            }
            queryInventory();
        }
    };

    /**
     * Null before initialize and after dispose; the callbacks check for null, and the other
     * methods that use it catch any exception.
     */
    private BillingHelper billingHelper;
    /**
     * initialized and initializing act as a three-state guard: neither is set before setup,
     * initializing is set while setup runs, and initialized is set once the setup callback fires.
     */
    private boolean initialized = false;
    private boolean initializing = false;
    /**
     * Latest inventory; it stays null until the first inventory result or offline setup, and until
     * then getPrice returns 0 and getSkuTitle returns null.
     */
    private BillingInventory inventory = null;
    /**
     * Listeners stay registered after being notified, so each later inventory result, such as one
     * triggered by a purchases-updated broadcast, reaches them again until dispose clears the
     * list.
     */
    private ArrayList<InventoryListener> initListeners = new ArrayList<InventoryListener>();

    /**
     * Synchronized on this manager so concurrent callers start setup only once; callers that
     * arrive during setup are queued and called when setup reports.
     */
    public void initialize(Context context, InventoryListener listener) {
        synchronized (this) {
            if (initialized) {
                // Already set up: answers at once with code 0 and whatever inventory is held,
                // which may be null.
                listener.onInventoryChanged(0, inventory);
            } else if (initializing) {
                initListeners.add(listener);
            } else {
                initializing = true;
                appContext = context.getApplicationContext();
                try {
                    initListeners.add(listener);

                    // The helper gets the caller's context, while appContext keeps the application
                    // context.
                    billingHelper = new BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
                    billingHelper.enableDebugLogging(true);
                    billingHelper.startSetup(setupListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or starting the helper throws, the listener is dropped so it is
                    // not called later.
                    initListeners.remove(listener);
                }
            }
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener) {
        // Without the Play Store package a toast is shown and the listener gets -2012 before the
        // helper is touched.
        if (!PremiumUtils.isPackageInstalled(appContext, "com.android.vending")) {
            Toast.makeText(appContext, R.string.premium_no_gp, Toast.LENGTH_LONG).show();
            listener.onPurchaseFinished(new BillingResult(-2012, "No google play."), null);
            return;
        }
        // Not synchronized; this relies on the setup callback having already set initialized, and
        // otherwise the listener gets -2013.
        if (!initialized) {
            listener.onPurchaseFinished(new BillingResult(-2013, "In app billing helper not init."), null);
            return;
        }

        purchaseListener = listener;
        String oldPurchaseSku = "";
        List<String> oldSkus = null;
        // Finds an owned subscription using its own priority order, which differs from
        // inventoryListener's; the first match becomes the SKU to replace.
        if (inventory != null) {
            if (inventory.getPurchase("com.alpha.security.monthly.fee.2.99") != null) {
                oldPurchaseSku = "com.alpha.security.monthly.fee.2.99";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security.annual.fee.23.99") != null) {
                oldPurchaseSku = "com.alpha.security.annual.fee.23.99";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_annual.premium.179.correct") != null) {
                oldPurchaseSku = "com.alpha.security_annual.premium.179.correct";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_annual.premium.719.correct") != null) {
                oldPurchaseSku = "com.alpha.security_annual.premium.719.correct";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_monthly.premium.299.1day.test") != null) {
                oldPurchaseSku = "com.alpha.security_monthly.premium.299.1day.test";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_anual.premium.2399.onebutton.test") != null) {
                oldPurchaseSku = "com.alpha.security_anual.premium.2399.onebutton.test";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_monthly.premium.299.2day.test") != null) {
                oldPurchaseSku = "com.alpha.security_monthly.premium.299.2day.test";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_anual.premium.2399.twobutton.test") != null) {
                oldPurchaseSku = "com.alpha.security_anual.premium.2399.twobutton.test";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_monthly.premium.149.sale") != null) {
                oldPurchaseSku = "com.alpha.security_monthly.premium.149.sale";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_anual.premium.1199.sale") != null) {
                oldPurchaseSku = "com.alpha.security_anual.premium.1199.sale";
                upgradePending = true;
            } else if (inventory.getPurchase("com.alpha.security_annual.premium.1699") != null) {
                oldPurchaseSku = "com.alpha.security_annual.premium.1699";
                upgradePending = true;
            }
        }

        // Owning the monthly 2.99 ID and buying the annual 23.99 ID passes a one-element list
        // holding the monthly ID; buying the owned SKU again passes null.
        if (!TextUtils.isEmpty(oldPurchaseSku) && !sku.equals(oldPurchaseSku)) {
            oldSkus = new ArrayList<String>();
            oldSkus.add(oldPurchaseSku);
        }

        try {
            // The helper only finishes this flow when handleActivityResult receives request code
            // 10001; the result then reaches purchaseFinishedListener.
            billingHelper.launchPurchaseFlow(activity, sku, "subs", oldSkus, 10001, purchaseFinishedListener, "");

            // The launch event uses the inventory price with two decimals in the default locale,
            // for example "2.99" for 2,990,000 micros, or "0.00" when the SKU has no details.
            float price = this.getPrice(sku);
            String skuTitle = this.getSkuTitle(sku);
            Analytics.logPurchase(appContext, true, null, sku, String.format(Locale.getDefault(), "%.2f", price), skuTitle, null);
        } catch (BillingHelper.BillingAsyncInProgressException e) {
            purchaseFinishedListener.onPurchaseFinished(new BillingResult(-2011, "Error launching purchase flow. Another async operation in progress."), null);
        } catch (Exception ex) {
            purchaseFinishedListener.onPurchaseFinished(new BillingResult(-2011, "RemoteException while setting up in-app billing."), null);
        }
    }

    /**
     * Acts only once setup has completed; a call made while setup is still running does nothing.
     */
    public void dispose() {
        synchronized (this) {
            if (initialized) {
                initialized = false;
                initializing = false;

                if (broadcastReceiver != null) {
                    appContext.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;
                }

                // Queued listeners are dropped, so nobody is told about results that arrive after
                // dispose.
                initListeners.clear();

                if (billingHelper != null) {
                    try {
                        billingHelper.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cleared in finally even if dispose throws, so a later initialize builds
                        // a fresh helper.
                        billingHelper = null;
                    }
                }
            }
        }
    }

    /**
     * Returns false when the helper is missing or throws, which tells the caller to handle the
     * result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        try {
            consumed = billingHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consumed;
    }

    /**
     * Saves the current subscription in preferences and logs a purchase event, at most once per
     * order id after the first subscription is stored.
     */
    public void recordPurchase(String orderId, String sku, String token) {
        PrefsStore prefs = AppHolder.getInstance().getPrefs();
        // Read before the SKU is overwritten below, so it shows whether a subscription was stored
        // before this call.
        String subscribedSku = prefs.getString("key_gp_subs_sku", "");

        if (!TextUtils.isEmpty(sku)) {
            if (TextUtils.isEmpty(token)) {
                // A missing token is stored as "empty", so a stored SKU always has a non-empty
                // token beside it.
                token = "empty";
            }
            prefs.putString("key_gp_subs_token", token);
            prefs.putString("key_gp_subs_sku", sku);
        }

        float price = this.getPrice(sku);
        String skuTitle = this.getSkuTitle(sku);
        // With no prior SKU, the purchase is always logged; after that, only a new order id is.
        // For example, a first call with order A logs and stores A, a second call with A logs
        // nothing, a call with B logs and stores B, and an empty order id logs nothing.
        if (TextUtils.isEmpty(subscribedSku)) {
            Analytics.logPurchase(appContext, false, orderId, sku, String.format(Locale.getDefault(), "%.2f", price), skuTitle, token);
            if (!TextUtils.isEmpty(orderId)) {
                prefs.putString("key_gp_last_deduction_order_id", orderId);
            }
        } else {
            String lastOrderId = prefs.getString("key_gp_last_deduction_order_id", "");
            if (!TextUtils.isEmpty(orderId) && !lastOrderId.equals(orderId)) {
                Analytics.logPurchase(appContext, false, orderId, sku, String.format(Locale.getDefault(), "%.2f", price), skuTitle, token);
                if (!TextUtils.isEmpty(orderId)) {
                    prefs.putString("key_gp_last_deduction_order_id", orderId);
                }
            }
        }
    }

    /**
     * Converts micro-units, so 23,990,000 micros becomes 23.99; float rounding may show in later
     * digits.
     */
    private float getPrice(String sku) {
        float price = 0.0f;
        if (inventory != null) {
            BillingSkuDetails skuDetails = inventory.getSkuDetails(sku);
            if (skuDetails != null) {
                price = skuDetails.getPriceAmountMicros() / 1000000.0f;
            }
        }
        return price;
    }

    private String getSkuTitle(String sku) {
        String title = null;
        if (inventory != null) {
            BillingSkuDetails skuDetails = inventory.getSkuDetails(sku);
            if (skuDetails != null) {
                title = skuDetails.getTitle();
            }
        }
        return title;
    }

    /**
     * Premium state is applied before any listener runs, so listeners see the updated status.
     */
    private void notifyListeners(int responseCode, BillingInventory inv) {
        applyInventoryState(responseCode, inv);
        // Walking from the end calls the newest listener first, and a listener that removes itself
        // during its callback does not make the loop skip another.
        for (int i = initListeners.size() - 1; i >= 0; --i) {
            initListeners.get(i).onInventoryChanged(responseCode, inv);
        }
    }

    /**
     * Premium follows only the first purchase in the list: it counts as subscribed if it is
     * auto-renewing or has purchase state 0, and an empty list switches premium off.
     */
    private void applyInventoryState(int responseCode, BillingInventory inv) {
        boolean subscribed = false;
        if (responseCode == 0 && inv != null) {
            List<BillingPurchase> purchases = inv.getPurchases();
            if (purchases.size() != 0) {
                BillingPurchase purchase = purchases.get(0);
                subscribed = purchase.isAutoRenewing() || purchase.getPurchaseState() == 0;
            }
            PremiumUtils.setPremium(subscribed);
        } else if (responseCode == 3 && DeviceConfig.getGoogleAccount(appContext) == null) {
            PremiumUtils.setPremium(false);
        }
    }

    /**
     * Removes the stored SKU, token and last logged order id, so the next recordPurchase treats
     * its purchase as the first and logs it.
     */
    private void clearSubscriptionCache() {
        PrefsStore prefs = AppHolder.getInstance().getPrefs();
        prefs.remove("key_gp_subs_token");
        prefs.remove("key_gp_subs_sku");
        prefs.remove("key_gp_last_deduction_order_id");
    }

    /**
     * Asynchronous: the result arrives in inventoryListener, and if the call throws, the exception
     * is printed and no result is reported.
     */
    private void queryInventory() {
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a 120-character token passes, while a 40-character token without ".AO-J" fails.
     */
    public static boolean isValidToken(String token) {
        return !TextUtils.isEmpty(token) && (token.length() >= 100 || token.contains(".AO-J"));
    }

    /**
     * Logs "pre_buy_suc" with the purchased SKU's category, the target SKU and the order id,
     * unless launchPurchaseFlow found an existing subscription.
     */
    public void reportPurchaseSuccess(BillingPurchase purchase, String targetSku, String orderId) {
        // 已有订阅时发起的购买不上报
        if (!upgradePending) {
            String sku = (purchase != null ? purchase.getSku() : null);
            if (sku != null) {
                AnalyticsEvent event = AnalyticsEvent.obtain();
                event.name = "pre_buy_suc";
                // Uses the same category sets as the failure event, with the monthly-style group
                // checked first; an unknown SKU leaves the category unset.
                if (sku.equals("com.alpha.security.monthly.fee.2.99") ||
                        sku.equals("com.alpha.security_monthly.premium.299.1day.test") ||
                        sku.equals("com.alpha.security_annual.premium.179.correct") ||
                        sku.equals("com.alpha.security_monthly.premium.299.2day.test") ||
                        sku.equals("com.alpha.security_monthly.premium.149.sale")
                        ) {
                    event.category = "2";
                } else if (sku.equals("com.alpha.security.annual.fee.23.99") ||
                        sku.equals("com.alpha.security_anual.premium.2399.onebutton.test") ||
                        sku.equals("com.alpha.security_annual.premium.719.correct") ||
                        sku.equals("com.alpha.security_anual.premium.2399.twobutton.test") ||
                        sku.equals("com.alpha.security_anual.premium.1199.sale") ||
                        sku.equals("com.alpha.security_annual.premium.1699")) {
                    event.category = "1";
                }
                event.targetSku = targetSku;
                event.orderId = orderId;
                Analytics.logEvent(event);
            }
            upgradePending = false;
        }
    }
}
