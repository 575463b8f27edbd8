/*
 * An immutable product record: SKU, price and title.
 */
package unnamed;

/**
 * A product as the store lists it.
 */
public class BillingSkuDetails {

    private final String sku;
    /**
     * The price is in millionths of the currency unit, so 1990000 means 1.99.
     */
    private final long priceAmountMicros;
    private final String title;

    public BillingSkuDetails(String sku, long priceAmountMicros, String title) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getTitle() {
        return title;
    }
}
