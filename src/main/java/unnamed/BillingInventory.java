/*
 * Keeps two maps keyed by SKU, and each setter replaces its map entirely. LinkedHashMap keeps
 * entries in the order the lists gave them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's purchases and the store's product details, each by SKU.
 */
public class BillingInventory {

    private final Map<String, BillingPurchase> purchases = new LinkedHashMap<String, BillingPurchase>();
    private final Map<String, BillingSkuDetails> skuDetails = new LinkedHashMap<String, BillingSkuDetails>();

    public void setPurchases(List<BillingPurchase> list) {
        // Clearing first means a null list leaves the map empty. For a duplicate SKU the later
        // object wins but keeps the first one's position.
        purchases.clear();
        if (list != null) {
            for (BillingPurchase purchase : list) {
                purchases.put(purchase.getSku(), purchase);
            }
        }
    }

    public List<BillingPurchase> getPurchases() {
        // Returns a fresh list, so changing it does not touch the map.
        return new ArrayList<BillingPurchase>(purchases.values());
    }

    public BillingPurchase getPurchase(String sku) {
        // Returns null for a SKU with no purchase.
        return purchases.get(sku);
    }

    public void setSkuDetails(List<BillingSkuDetails> list) {
        skuDetails.clear();
        if (list != null) {
            for (BillingSkuDetails details : list) {
                skuDetails.put(details.getSku(), details);
            }
        }
    }

    public BillingSkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
