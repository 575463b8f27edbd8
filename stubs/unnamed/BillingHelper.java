// Stand-in for the Play Store's in-app billing service, which is not part of this project.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Store's in-app billing service, which is not part of this project. It
 * answers on the main thread, as the store does, for a user who has paid nothing: setup succeeds,
 * the store lists no product details, the inventory holds no purchase, and a purchase flow ends
 * with "user cancelled" (response 1) and no purchase. Only a test's own call to setStoreAnswers
 * gives it owned purchases or another purchase answer.
 */
public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryQueryListener {
        void onQueryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(List<BillingSkuDetails> skus);
    }

    public static class BillingAsyncInProgressException extends Exception {
        public BillingAsyncInProgressException(String message) {
            super(message);
        }
    }

    private static List<BillingPurchase> ownedPurchases = new ArrayList<BillingPurchase>();
    private static BillingResult purchaseResult;
    private static BillingPurchase purchaseAnswer;

    /**
     * For tests only; the app never calls it. The purchases the store holds, and its answer to
     * the next purchase flows (a null result restores "user cancelled").
     */
    public static void setStoreAnswers(List<BillingPurchase> owned, BillingResult result, BillingPurchase purchase) {
        ownedPurchases = new ArrayList<BillingPurchase>(owned);
        purchaseResult = result;
        purchaseAnswer = purchase;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private String asyncOperation;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void querySkuDetailsAsync(List<String> skus, final OnConsumeFinishedListener listener)
            throws BillingAsyncInProgressException {
        startAsync("query sku details");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                listener.onConsumeFinished(new ArrayList<BillingSkuDetails>());
            }
        });
    }

    public void queryInventoryAsync(final OnInventoryQueryListener listener) throws BillingAsyncInProgressException {
        startAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                BillingInventory inventory = new BillingInventory();
                inventory.setPurchases(ownedPurchases);
                listener.onQueryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, final OnPurchaseFinishedListener listener, String payload)
            throws BillingAsyncInProgressException {
        startAsync("launchPurchaseFlow");
        handler.post(new Runnable() {
            @Override
            public void run() {
                endAsync();
                if (purchaseResult == null) {
                    listener.onPurchaseFinished(new BillingResult(1, "User canceled."), null);
                } else {
                    listener.onPurchaseFinished(purchaseResult, purchaseAnswer);
                }
            }
        });
    }

    /**
     * No store screen is started, so no activity result is the store's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void startAsync(String operation) throws BillingAsyncInProgressException {
        if (asyncOperation != null) {
            throw new BillingAsyncInProgressException("Can't start " + operation + " because "
                    + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        if (debugLogging) {
            Log.d("BillingHelper", "Starting " + operation);
        }
    }

    private void endAsync() {
        asyncOperation = null;
    }
}
