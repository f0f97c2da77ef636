/*
 * A BaseRequest that passes endpoint and scope unchanged to its parent and takes its base URL from
 * ServiceUrls.get2c2pPaymentUrl. The class also gathers string constants: two path segments,
 * request key names, and product codes built from a tier, a period and optional prefix and suffix
 * parts.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.BaseRequest;
import melnevex.lib.urls.ServiceUrls;

public class PurchasableItemRequest extends BaseRequest {
    /**
     * The two paths differ in more than the plural: one is all lower case and the other is camel
     * case. Match whichever the server expects.
     */
    private static final String PURCHASABLE_ITEM_PATH = "purchasableitem/default";
    private static final String PURCHASABLE_ITEMS_PATH = "purchasableItems/default";
    /**
     * Key names, kept private to this class.
     */
    private static final String REQUEST_REGISTERED_CREDIT_CARD_KEY = "requestRegisteredCreditCard";
    private static final String CREDIT_CARD_KEY = "creditCard";
    private static final String SAMSUNG_ID_KEY = "samsungId";
    private static final String USER_KEY = "user";

    private static final String PRODUCT_KEY = "product";
    private static final String PURCHASE_KEY = "purchase";
    private static final String APP_KEY = "app";
    private static final String VENDOR_KEY = "vendor";
    private static final String PAYMENT_KEY = "payment";


    /**
     * Unprefixed codes, in the form tier.period.
     */
    public static final String BACK_1M = "back.1m";
    public static final String FULL_1M = "full.1m";
    public static final String PREM_1M = "prem.1m";
    public static final String BACK_1Y = "back.1y";
    public static final String FULL_1Y = "full.1y";
    public static final String PREM_1Y = "prem.1y";

    /**
     * Prefixed auto-recurring codes, in monthly and weekly forms for each of the three tiers.
     */
    public static final String ME_AIS_DC_PREM_1M_AR = "me-ais.dc.prem.1m.ar";
    public static final String ME_AIS_DC_PREM_1W_AR = "me-ais.dc.prem.1w.ar";
    public static final String ME_AIS_DC_FULL_1M_AR = "me-ais.dc.full.1m.ar";
    public static final String ME_AIS_DC_FULL_1W_AR = "me-ais.dc.full.1w.ar";
    public static final String ME_AIS_DC_BACK_1M_AR = "me-ais.dc.back.1m.ar";
    public static final String ME_AIS_DC_BACK_1W_AR = "me-ais.dc.back.1w.ar";

    /**
     * The _ITEM constants hold the same strings as PREM_1M, FULL_1M and BACK_1M, so a code equals
     * either constant of a pair.
     */
    public static final String PREM_1M_ITEM = "prem.1m";
    public static final String PREM_1W = "prem.1w";
    public static final String FULL_1M_ITEM = "full.1m";
    public static final String FULL_1W = "full.1w";
    public static final String BACK_1M_ITEM = "back.1m";
    public static final String BACK_1W = "back.1w";
    public static final String ME = "me";


    public PurchasableItemRequest(String endpoint, String scope) {
        super(endpoint, scope);
    }

    /**
     * Overrides only the base URL. Everything else comes from BaseRequest.
     */
    @Override
    protected String getBaseUrl() {
        return ServiceUrls.get2c2pPaymentUrl();
    }
}
