/*
 * An immutable record of one purchase: order id, SKU, token, state code and auto-renew flag, all
 * set once in the constructor.
 */
package unnamed;

/**
 * One purchase as the store reports it.
 */
public class BillingPurchase {

    private final String orderId;
    private final String sku;
    private final String token;
    private final int purchaseState;
    private final boolean autoRenewing;

    public BillingPurchase(String orderId, String sku, String token, int purchaseState, boolean autoRenewing) {
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.purchaseState = purchaseState;
        this.autoRenewing = autoRenewing;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The SKU is the key BillingInventory files this purchase under.
     */
    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
