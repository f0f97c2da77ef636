/*
 * Pairs two PurchasableItem entries, read by Jackson from the price and priceRecurring keys.
 * Either one stays null when its key is absent.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PriceInfo2 {

    @JsonProperty("price")
    private PurchasableItem price;

    @JsonProperty("priceRecurring")
    private PurchasableItem priceRecurring;

    public PriceInfo2() {
    }

    public PurchasableItem getPrice() {
        return price;
    }

    public PurchasableItem getPriceRecurring() {
        return priceRecurring;
    }
}
