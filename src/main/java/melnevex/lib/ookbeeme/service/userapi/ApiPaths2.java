/*
 * Collects the path pieces, query pieces and fixed ids used to build service URLs, plus two
 * helpers that read the current endpoints from ServiceUrls. The pieces follow different slash
 * rules. Some begin with a slash and are appended to a base. Others end with a slash and expect an
 * id to follow. Query pieces end in '=' so a value is concatenated right after them. The app path
 * is fixed when the class loads, while both getters ask ServiceUrls on every call.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.config.MelnevexConfig;

public class ApiPaths2 {

    private static final String CONTENT_ASSETS_PATH = "/contentAssets";
    private static final String CONTENT_PATH = "/content/";
    private static final String REGISTER_PATH = "/register";
    private static final String LIBRARY_PATH = "/library";
    private static final String MAGAZINES_PATH = "/magazines";
    private static final String MAGAZINE_ISSUE_PATH = "magazineissue/";
    private static final String SHELF_PATH = "/shelf";
    private static final String BOOKS_PATH = "/books";
    private static final String BOOK_PATH = "book/";
    private static final String AUDIO_PATH = "/audio";
    private static final String AUDIO_ITEM_PATH = "audio/";
    /**
     * Already holds a complete query, so nothing is appended to it. PAGE_PDF_URLS_PATH, by
     * contrast, stops at id= and needs a page id concatenated after it.
     */
    private static final String META_XML_URLS_PATH = "/content/meta/xml/urls?id=0";
    private static final String PAGES_PATH = "/pages";
    private static final String PAGE_PDF_URLS_PATH = "/content/page/pdf/urls?id=";
    private static final String AUTH_USER_PATH = "meauth/melnevex/user/";
    private static final String AUTH_PATH = "meauth/melnevex/";
    private static final String REGISTER_PUSH_PATH = "registerpush";
    private static final String EPUB_DOWNLOAD_PATH = "/download/epub";
    private static final String PDF_DOWNLOAD_PATH = "/download/pdf";
    /**
     * Filled with String.format, where %s is the item part: "book/42" gives
     * "book/42/download/pdf/sample".
     */
    private static final String SAMPLE_PDF_PATH_FORMAT = "%s/download/pdf/sample";
    private static final String TRIAL_PATH = "trial";
    private static final String OFFER_PATH = "offer";
    private static final String PLANS_PATH = "/plans";
    private static final String MAGAZINE_SUBSCRIPTION_PATH = "/magazine/subscription";
    private static final String AUTHORIZED_DEVICES_PATH = "/authorizeddevices";
    private static final String REDEEM_PATH = "/redeem";
    /**
     * Stops at code= so the code is appended directly. REDEMPTION_METHOD_QUERY begins with & and
     * fits only after an existing query: code AB12 gives
     * /redeem/status?code=AB12&redemptionMethod=0.
     */
    private static final String REDEEM_STATUS_PATH = "/redeem/status?code=";
    private static final String REDEMPTION_METHOD_QUERY = "&redemptionMethod=0";
    private static final String USER_INFO_PATH = "/userInfo";
    private static final String CAN_USE_REFERRAL_QUERY = "/canusereferralcode?referralCode=";
    private static final String TRANSACTIONS_PATH = "transactions";
    private static final String REWARDS_PATH = "/rewards";
    private static final String REFERRAL_PATH = "/referral";
    private static final String FGF_CODE = "YOUR_FGF_CODE";
    private static final String FACEBOOK_SHARE_CODE = "YOUR_FACEBOOK_SHARE_CODE";
    public static final String TRIAL_PRODUCT_ID = "trial-7d-prem.disney-fb";
    private static final String ITEM_URL_PATH = "/itemurl";
    private static final String ALACARTE_PATH = "IsAlacarte/";
    private static final String FREEMIUM_PATH = "/freemium";
    private static final String IS_PAID_PATH = "/isPaid";
    /**
     * %d needs an integer user id and %s the app id, so 7 and "x" give user/7/app/x/subscription.
     * Passing a String for %d makes String.format throw IllegalFormatConversionException.
     */
    private static final String SUBSCRIPTION_PATH_FORMAT = "user/%d/app/%s/subscription";
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * This is computed once when the class loads, so MelnevexConfig must hold the app id before
     * ApiPaths2 is first used. Later changes are not picked up.
     */
    private static String APP_PATH = "app/" + MelnevexConfig.getInstance().getAppId();
    private static final String ACCESS_TOKEN_PATH = "meauth/accesstoken/";
    private static final String REFRESH_PATH = "refresh";
    private static final String RESET_PASSWORD_PATH = "resetpassword";
    private static final String CAN_PURCHASE_QUERY = "/canPurchase?product=";
    private static final String ISSUE_PATH = "issue/";
    private static final String USER_PATH = "user/";
    private static final String ASSET_PATH = "asset/";
    private static final String PERMISSIONS_PATH = "/permissions";
    private static final String AUTHORIZE_CORPORATE_PATH = "authorize/withcorporate";
    private static final String URLS_QUERY = "urls?id=";

    /**
     * Calls ServiceUrls every time instead of caching, so it follows whatever content URL
     * ServiceUrls returns at that moment, unlike APP_PATH.
     */
    public static String getBaseUrl() {
        return ServiceUrls.getContentUrl();
    }

    /**
     * The value comes from ServiceUrls.getAnalyticsLogUrl(), so callers get the analytics log URL
     * under this name.
     */
    public static String getClientId() {
        return ServiceUrls.getAnalyticsLogUrl();
    }
}
