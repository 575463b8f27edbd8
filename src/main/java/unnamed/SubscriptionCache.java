/*
 * Holds store results behind synchronized accessors; the lists are kept as passed, not copied, and
 * read as null until first set.
 */
package unnamed;

import java.util.List;

/**
 * The last product details and purchases that the store gave, kept in memory.
 */
public class SubscriptionCache {

    private List<BillingSkuDetails> skuDetails;
    private List<BillingPurchase> purchases;
    private long lastUpdateTime;

    public synchronized List<BillingSkuDetails> getSkuDetails() {
        return skuDetails;
    }

    public synchronized void setSkuDetails(List<BillingSkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
        // Only product details stamp the time; setting purchases leaves it unchanged, and it reads
        // 0 before the first call.
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public synchronized List<BillingPurchase> getPurchases() {
        return purchases;
    }

    public synchronized void setPurchases(List<BillingPurchase> purchases) {
        this.purchases = purchases;
    }

    public synchronized long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
