package melnevex.lib.urls;

import android.text.TextUtils;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.v3.prefs.AppPrefs;

import org.apache.commons.lang3.StringUtils;

/**
 * This class contains defined URLs of services.
 */
public class ServiceUrls {
   public static boolean debugMode = false;
   public static boolean useHttps = true;

    // region Accounts
    private static final String accountsServiceUrl = "https://accounts.api.example/";
    private static final String accountsDevServiceUrl = "http://accountssvc-dev.cloud.example/";
    // endregion

    // region Analytics
    private static final String analyticsServiceUrl = "https://analytics.api.example/";
    private static final String analyticsServiceUrlAlt = "https://analytics.api.example/";
    // endregion

    //region Analytics logging
    private static final String analyticsLogServiceUrl ="https://analytics-log.api.example/" ;
    private static final String analyticsLogDevServiceUrl = "http://analytics-logsvc-dev.cloud.example/";
    // endregion

    //region Airpay Payment
    private static final String airpayServiceUrl = "https://pymt-airpay.api.example/";
    private static final String airpayDevServiceUrl = "https://pymt-airpay-dev.cloud.example/";
    // endregion

    //region Android Payment
    private static final String paymentAndroidServiceUrl = "https://pymt-android.api.example/";
    private static final String paymentAndroidDevServiceUrl = "https://pymt-android-dev.cloud.example/";
    //endregion

    // region Article
    private static final String articleServiceUrl = "https://article.api.example/";
    private static final String articleDevServiceUrl = "http://articlesvc-dev.cloud.example/";
    // endregion

    // region Audio Catalog
    private static final String auCatalogServiceUrl = "https://au-catalog.api.example/";
    private static final String auCatalogDevServiceUrl = "http://au-catalogsvc-dev.cloud.example/";
    //endregion

    // region Audio User
    private static final String auUserServiceUrl = "https://au-user.api.example/";
    private static final String auUserDevServiceUrl = "http://au-usersvc-dev.cloud.example/";
    // endregion

    // region Backend
    private static final String backendServiceUrl = "https://backend.api.example";
    private static final String backendDevServiceUrl = "http://backendsvc-dev.cloud.example";
    // endregion

    // region Book service
    public static final String legacyBookServiceUrl = "http://service2-80.books.example/bookservice.asmx/";
    /**
     * These three start empty and change only through their setters. Before setBookServiceUrl or
     * setBookServiceDevUrl runs, getBookServiceEndpoint and its builders return an empty string,
     * because replaceOnce on an empty string yields an empty string. getSecondaryServiceUrl
     * likewise returns empty until setSecondaryServiceUrl is called.
     */
    private static String bookServiceUrl = "";
    private static String bookServiceDevUrl = "";
    private static String secondaryServiceUrl = "";
    // endregion

    // region Cloud
    private static String cloudServiceUrl = "http://legacy-service.cloud.example/Service.asmx/";
    // endregion

    // region Collection
    private static final String collectionServiceUrl = "https://collection.api.example/";
    private static final String collectionDevServiceUrl = "http://collection-dev.cloud.example/";
    // endregion
    //region Content
    private static final String contentServiceUrl="https://content.api.example/";
    private static final String contentDevServiceUrl="http://content-server-dev.cloud.example/";
    //endregion Content


    // region Catalog
    private static final String meCatalogServiceUrl = "https://me-catalog.api.example/";
    private static final String meCatalogDevServiceUrl = "http://me-catalogsvc-dev.cloud.example/";
    // endregion

    // region Log Service
    private static final String logServiceUrl="https://log.api.example/";
    private static final String logDevServiceUrl="http://log.cloud.example/";
    //endregion Logs

    // region Messages
    private static final String messageServiceUrl = "https://message.api.example/";
    private static final String messageDevPlaceholderUrl = "product-xxxxx";
    // endregion

    // region Me-User
    private static final String meUserServiceUrl = "https://me-user.api.example/";
    private static final String meUserDevServiceUrl = "http://me-usersvc-dev.cloud.example/";
    // endregion

    // region Payment
    private static final String paymentCenterSecondaryUrl = "https://paymentcenter.api.example/";
    private static final String paymentCenterDevServiceUrl = "https://paymentcentersvc-dev.cloud.example/";

    // region Payment 123
    private static final String payment123ServiceUrl = "https://pymt-123.api.example/";
    private static final String payment123DevServiceUrl ="http://pymt-123-dev.cloud.example/";
    // endregions

    // region Payment 2c2p
    private static final String payment2c2pServiceUrl = "https://pymt-2c2p.books.example/";
    private static final String payment2c2pDevServiceUrl = "http://pymt-2c2p-dev.cloud.example/";
    // endregions

    // region Payment mpay
    private static final String mpayServiceUrl = "https://pymt-mpay.api.example/";
    private static final String mpayDevServiceUrl ="http://pymt-mpay-dev.cloud.example/";
    // endregions

    // region PaymentCenter
    private static final String paymentCenterApiUrl = "https://paymentcenter.api.example/";
    private static final String paymentCenterDevApiUrl= "http://paymentcentersvc-dev.cloud.example/";
    // endregion

    // region PayPlus
    private static final String payplusServiceUrl = "https://pymt-payplus.api.example/";
    private static final String payplusDevServiceUrl = "http://pymt-payplus-dev.cloud.example/";
    // endregion

    // region Omise
    private static final String omiseServiceUrl = "https://pymt-omise.api.example/";
    private static final String omiseDevServiceUrl = "http://pymt-omise-dev.cloud.example/";
    // endregion

    // region Paysbuy
    private static final String paysbuyServiceUrl = "https://pymt-paysbuy.api.example";
    private static final String paysbuyHttpServiceUrl = "http://pymt-paysbuy.api.example";
    // endregion

    // region Counter Service
    private static final String counterServiceUrl="https://pymt-counterservice.api.example/";
    private static final String counterServiceDevUrl="http://pymt-counterservice-dev.cloud.example/";
    // endregion

    // region Celcom
    private static String celcomAccountServiceUrl = "http://op-celcom.books.example/services/accountservice.svc/json/";
    // endregion

    // region Emall
    private static String emallCheckoutUrl = "http://emall.partner.example/CheckOutEx.aspx";
    /**
     * Ends with an open appid query parameter, so callers append the application id straight after
     * it; getWidgetUrlPrefix hands the prefix out unchanged.
     */
    private static final String widgetUrlPrefix = "http://widget.books.example/getwidget.aspx?appid=";
    // endregion

    // region  PushNoti
    private static final String pushServiceUrl ="https://push.api.example/";
    private static final String pushDevServiceUrl="https://push-dev.api.example/";
    //endregion PushNoti

    // region PushReg
    private static final String pushRegServiceUrl="https://push-reg.api.example/";
    private static final String pushRegDevServiceUrl = "http://dev-push-regsvc.cloud.example/";
    // endregion

    // region ShopV4
    private static final String shopV4DevServiceUrl = "https://servicev4-shop-dev.cloud.example/";
    private static final String shopServiceUrl = "https://shop.api.example/";
    /**
     * Both store JSON bases start empty and are set only through setStoreJsonUrl and
     * setStoreJsonAltUrl. Until those run, getStoreProdUrl and getStoreDevUrl return an empty
     * string whatever the scheme.
     */
    private static  String storeJsonUrl = "";
    private static String storeJsonAltUrl = "";
    // endregion

    //region AisPurchase
    private static final String aisPurchaseServiceUrl="https://ais-purchase.api.example/";
    private static final String aisPurchaseDevServiceUrl="http://ais-purchasesvc-dev.cloud.example/";
    //endregion AisPurchase

    //region UserLibrary
    private static final String userLibraryServiceUrl = "https://user.api.example/";
    private static final String userLibraryDevServiceUrl = "https://usersvc-dev.cloud.example/";
    //endregion UserLibrary

    /*
        payment point
    */
    public static String getPaymentRedeemUrl() {
        // Dispatcher, in the shape many service getters here share. A saved setting counts only if
        // it is non-null and its getUrl() is non-empty. Type 0 then goes to
        // getPaymentRedeemProdUrl, 1 to getPaymentRedeemDevUrl and 2 to the stored custom URL. Any
        // other type returns the literal text url not available, which callers receive as if it
        // were a URL. Without a usable setting, production is returned. The cast throws
        // ClassCastException if the key holds a value of some other type.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_redeem_googleplay");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            // The gate above checks getUrl(), not getCustomUrl(), so case 2 hands back
            // getCustomUrl() as stored, with no emptiness check of its own. getCustomUrl further
            // down tests the custom field instead.
            switch (debugUrlSetting.getType()) {
                case 0: {
                    return getPaymentRedeemProdUrl();
                }

                case 1: {
                    return getPaymentRedeemDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        // Falls back to production. Its builder still reads the same key for the scheme, and with
        // no usable setting it uses useHttps.
        return getPaymentRedeemProdUrl();
    }

    public static String getPaymentRedeemDevUrl() {
        // The builders read the key again only for the scheme: a setting with a non-empty getUrl()
        // replaces useHttps with its own isUseHttps(), whatever its type. Each builder re-reads
        // preferences on every call, so a change to the saved setting shows up on the next call
        // without a restart.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_redeem_googleplay");
        String url = paymentAndroidDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPaymentRedeemProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_redeem_googleplay");
        String url = paymentAndroidServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        audio user
     */
    public static String getAuUserUrl() {
        // Audio-user dispatcher: types 0, 1 and 2 under the audio-user key choose
        // getAuUserProdUrl, getAuUserDevUrl or the custom URL. Other types give url not available,
        // and no usable setting gives production.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_auuserapi_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getAuUserProdUrl();
                }

                case 1: {
                    return getAuUserDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getAuUserProdUrl();
    }

    public static String getAnalyticsLogUrl() {
        // Reads the audio-user setting key rather than a key of its own, so both the chosen type
        // and the scheme follow whatever is saved for the audio-user service.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_auuserapi_service");
        String url = analyticsLogServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        // The same condition is tested twice, first to pick isHttps and then to enter the switch.
        // Without a usable setting the switch is skipped and the constant below is returned.
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    if (!isHttps)
                        url = StringUtils.replaceOnce(analyticsLogServiceUrl, "https://", "http://");
                    return url;
                }

                case 1: {
                    url = analyticsLogDevServiceUrl;
                    if (isHttps)
                        url = analyticsLogDevServiceUrl.replace("http","https");
                    return  url;
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        // This fallback ignores useHttps and returns the https production base as stored.
        return analyticsLogServiceUrl;
    }

    public static String getAuUserProdUrl() {
        // Production audio-user builder. getAuUserUrl calls it for type 0 and for the no-setting
        // fallback, and it can also be called on its own because it re-derives the scheme from the
        // same key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_auuserapi_service");
        String url = auUserServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAuUserDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_auuserapi_service");
        String url = auUserDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        me-user
     */
    public static String getUserApiUrl() {
        // Me-user dispatcher. getMeApiUrl delegates here, so both names resolve through the same
        // user API setting key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userapi_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getMeUserProdUrl();
                }

                case 1: {
                    return getMeUserDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getMeUserProdUrl();
    }

    /**
     * The Me API the user session talks to: the me-user service.
     */
    public static String getMeApiUrl() {
        return getUserApiUrl();
    }

    public static String getCollectionProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_collection_api_service");
        String url = collectionServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }
    public static String getCollectionDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_collection_api_service");
        String url = collectionDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPaymentCenterProdUrl() {
        // Payment-center API production builder. It reads the payment-center API key, which is
        // distinct from the payment-center service key used by getPaymentCenterServiceProdUrl,
        // though both start from the same host.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_center_api_service");
        String url = paymentCenterSecondaryUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }
    public static String getPaymentCenterDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_center_api_service");
        String url = paymentCenterDevApiUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getCollectionUrl() {
        // Collection dispatcher over the collection API key. Type 1 reaches getCollectionDevUrl,
        // type 2 the saved custom text, and other types the url not available string.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_collection_api_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getCollectionProdUrl();
                }

                case 1: {
                    return getCollectionDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getCollectionProdUrl();
    }

    public static String getPaymentCenterUrl() {
        // Payment-center API dispatcher. Its types route to getPaymentCenterProdUrl and
        // getPaymentCenterDevUrl; getPaymentCenterServiceUrl below is a separate dispatcher with
        // its own key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_center_api_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getPaymentCenterProdUrl();
                }

                case 1: {
                    return getPaymentCenterDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getPaymentCenterProdUrl();
    }

    public static String getArticleProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_article_api_service");
        String url = articleServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getArticleDevUrl() {
        // Article dev builder. Its base is http, so the scheme flag has no visible effect on the
        // result.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_article_api_service");
        String url = articleDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getArticleUrl() {
        // Article dispatcher. A setting whose getUrl() is empty is treated as absent, so
        // production is returned even if its type says dev or custom.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_article_api_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getArticleProdUrl();
                }

                case 1: {
                    return getArticleDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getArticleProdUrl();
    }

    public static String getContentProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_content_api_service");
        String url = contentServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getContentDevUrl() {
        // Content dev builder over an http base, so the result is the same for both scheme
        // choices.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_content_api_service");
        String url = contentDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getContentUrl() {
        // Content dispatcher. An unknown type such as 3 returns url not available rather than
        // production, so a stored setting with an unexpected type leaves the content service
        // without a real address.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_content_api_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getContentProdUrl();
                }

                case 1: {
                    return getContentDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getContentProdUrl();
    }

    public static String getLogUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_log_api_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getLogProdUrl();
                }

                case 1: {
                    return getLogDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getLogProdUrl();
    }

    public static String getLogProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_log_api_service");
        String url = logServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getLogDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_log_api_service");
        String url = logDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getMeUserProdUrl() {
        // Me-user production builder, reached through getUserApiUrl, getMeApiUrl and direct calls
        // alike.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userapi_service");
        String url = meUserServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getMeUserDevUrl() {
        // Me-user dev builder. Its http base is returned unchanged whichever scheme the setting
        // picks.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userapi_service");
        String url = meUserDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getMessageProdUrl() {
        // Message production builder. getMessageUrl uses it whenever the message setting is not a
        // usable custom one, so a type 1 setting on this key still ends here rather than at a dev
        // address.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_messageapi_service");
        String url = messageServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /** The message service: the custom URL when its setting is type 2, else production. */
    public static String getMessageUrl() {
        // getCustomUrl returns null unless the setting is type 2 with a non-empty custom URL, so
        // this null check alone picks between custom and production.
        String custom = getCustomUrl("key_debug_url_messageapi_service");
        return custom != null ? custom : getMessageProdUrl();
    }

    /** The purchase-log service: the custom URL when its setting is type 2, else production. */
    public static String getUserPurchaseLogUrl() {
        String custom = getCustomUrl("key_debug_url_userpurchaselog_service");
        // The fallback is a literal with no scheme swap, so useHttps does not affect this service.
        // The same holds for the shop-search, course-search, user-service, partner-catalog,
        // learning and master getters below.
        return custom != null ? custom : "https://userpurchaselog.shop.example/";
    }

    /** The shop search service: the custom URL when its setting is type 2, else production. */
    public static String getShopSearchUrl() {
        String custom = getCustomUrl("key_debug_url_shopsearch_service");
        return custom != null ? custom : "https://shop-search.example/";
    }

    /** The course search service: the custom URL when its setting is type 2, else production. */
    public static String getCourseSearchUrl() {
        String custom = getCustomUrl("key_debug_url_coursesearch_service");
        return custom != null ? custom : "https://course-search.example/";
    }

    /** The corporate courses service: the custom URL when its setting is type 2, else production (https or http). */
    public static String getCorpCoursesUrl() {
        String custom = getCustomUrl("key_debug_url_corpcourses_service");
        return custom != null ? custom : useHttps ? "https://corp-courses.example/" : "http://corp-courses.example/";
    }

    /** The user service (NewTkAccountAPI): the custom URL when its setting is type 2, else production. */
    public static String getUserServiceUrl() {
        String custom = getCustomUrl("key_debug_url_userservice_service");
        return custom != null ? custom : "https://user-service.example/";
    }

    /** The widgets service (the courses page's catalogue): the custom URL when its setting is type 2, else production (with the scheme given). */
    public static String getWidgetsApiUrl(String scheme) {
        String custom = getCustomUrl("key_debug_url_widgetsapi_service");
        return custom != null ? custom : scheme + "://widgets-api.example/";
    }

    /** The partner catalog service (the courses' explore): the custom URL when its setting is type 2, else production. */
    public static String getPartnerCatalogUrl() {
        String custom = getCustomUrl("key_debug_url_partnercatalog_service");
        return custom != null ? custom : "https://partner-catalog.example/";
    }

    /** The learning API (the corporate update): the custom URL when its setting is type 2, else production. */
    public static String getLearningApiUrl() {
        String custom = getCustomUrl("key_debug_url_learningapi_service");
        return custom != null ? custom : "https://learning-api.example/";
    }

    /** The master service (a detail page's cross-sale): the custom URL when its setting is type 2, else production. */
    public static String getMasterUrl() {
        String custom = getCustomUrl("key_debug_url_master_service");
        return custom != null ? custom : "https://master.api.example/";
    }

    /** A service's custom URL when its saved setting is type 2 (custom), else null. */
    private static String getCustomUrl(String key) {
        // Unlike the dispatchers, this ignores getUrl() and checks the custom field itself. A type
        // 2 setting with an empty custom URL therefore returns null, and the caller falls back
        // instead of receiving an empty string. A type 2 setting is honoured here even when
        // getUrl() is empty, while types 0 and 1 give null.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get(key);
        if (debugUrlSetting != null && debugUrlSetting.getType() == 2 && !TextUtils.isEmpty(debugUrlSetting.getCustomUrl())) {
            return debugUrlSetting.getCustomUrl();
        }
        return null;
    }

    public static String getMessageDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_messageapi_service");
        String url = messageDevPlaceholderUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = "http://message.api.example/";
        }

        return url;
    }

    public static String getAnalyticsUrl() {
        // The custom URL wins first. Otherwise the method builds the production URL, so a type 1
        // setting on the analytics key still resolves to production, using the setting's scheme.
        String custom = getCustomUrl("key_debug_url_analytic_service");
        if (custom != null) {
            return custom;
        }
        // The key is read a second time for the scheme; this read and the one inside getCustomUrl
        // are separate preference lookups.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_analytic_service");
        String url = analyticsServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAnalyticsProdUrl() {
        // Returns the same result as getAnalyticsUrl whenever the analytics setting is not a
        // usable custom one, because both build from the same base with the same scheme rule.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_analytic_service");
        String url = analyticsServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getMeCatalogUrl() {
        // Catalog dispatcher under the catalog key. An empty getUrl() on the saved setting sends
        // it to production regardless of the stored type.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_catalog_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getMeCatalogProdUrl();
                }

                case 1: {
                    return getMeCatalogDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getMeCatalogProdUrl();
    }

    public static String getMeCatalogProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_catalog_service");
        String url = meCatalogServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getMeCatalogDevUrl() {
        // Catalog dev builder. Its base is already http, so the computed scheme does not alter it.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_catalog_service");
        String url = meCatalogDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAuCatalogProdUrl() {
        // Audio-catalog production builder. A saved setting with a non-empty getUrl() decides the
        // scheme; otherwise useHttps does.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_audiocatalog_service");
        String url = auCatalogServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAuCatalogDevUrl() {
        // Audio-catalog dev builder, returning its http base unchanged.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_audiocatalog_service");
        String url = auCatalogDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAuCatalogUrl() {
        // Audio-catalog dispatcher; type 2 returns the stored custom URL exactly as saved, with no
        // scheme handling.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_audiocatalog_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getAuCatalogProdUrl();
                }

                case 1: {
                    return getAuCatalogDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getAuCatalogProdUrl();
    }

    public static String getAccountsUrl() {
        // Accounts dispatcher under the account-service key, routing types 0 and 1 to
        // getAccountsProdUrl and getAccountsDevUrl.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_account_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getAccountsProdUrl();
                }

                case 1: {
                    return getAccountsDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getAccountsProdUrl();
    }

    public static String getAccountsProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_account_service");
        String url = accountsServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAccountsDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_account_service");
        String url = accountsDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAccountUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_account_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getPushRegProdUrl();
                }

                case 1: {
                    return getPushRegDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getPushRegProdUrl();
    }

    public static String getPushRegProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_account_service");
        String url = pushRegServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPushRegDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_account_service");
        String url = pushRegDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        user library
    */
    public static String getUserLibraryUrl() {
        // Thin alias for getUserLibraryDispatchUrl, so both names resolve through the user-library
        // key.
        return getUserLibraryDispatchUrl();
    }

    public static String getUserLibraryDispatchUrl() {
        // User-library dispatcher; the fallback and type 0 both reach getUserLibraryProdUrl.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userlibrary_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getUserLibraryProdUrl();
                }

                case 1: {
                    return getUserLibraryDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getUserLibraryProdUrl();
    }

    public static String getUserLibraryProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userlibrary_service");
        String url = userLibraryServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getUserLibraryDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userlibrary_service");
        String url = userLibraryDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        payment
     */
    public static String get2c2pProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_2c2p_payment_service");
        String url = payment2c2pServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String get2c2pDevUrl() {
        // 2c2p dev builder over an http base, returned unchanged.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_2c2p_payment_service");
        String url = payment2c2pDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String get2c2pPaymentUrl() {
        // 2c2p dispatcher; any type other than 0, 1 or 2 yields url not available.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_2c2p_payment_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return get2c2pProdUrl();
                }

                case 1: {
                    return get2c2pDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return get2c2pProdUrl();
    }

    public static String getShopV4ProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_shopv4_service");
        String url = shopServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getShopV4DevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_shopv4_service");
        String url = shopV4DevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getShopV4Url() {
        // ShopV4 dispatcher under the shopv4 key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_shopv4_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getShopV4ProdUrl();
                }

                case 1: {
                    return getShopV4DevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getShopV4ProdUrl();
    }

    public static String getStoreUrl() {
        // Store dispatcher. The prod and dev builders it routes to start from whatever
        // setStoreJsonUrl and setStoreJsonAltUrl stored, so it yields an empty string until those
        // setters have run.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_store_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getStoreProdUrl();
                }

                case 1: {
                    return getStoreDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getStoreProdUrl();
    }

    public static String getStoreProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_store_service");
        // Store production builder over the value stored by setStoreJsonUrl, with two rewrites on
        // the http path.
        String url = storeJsonUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
            // the plain http store endpoint uses /json/ instead of /jsons/
            url = StringUtils.replaceOnce(url, "/jsons/", "/json/");
        }

        return url;
    }

    public static String getStoreDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_store_service");
        // Store dev builder over the value stored by setStoreJsonAltUrl, using the same scheme and
        // path rewrites as the production builder.
        String url = storeJsonAltUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
            // the plain http store endpoint uses /json/ instead of /jsons/
            url = StringUtils.replaceOnce(url, "/jsons/", "/json/");
        }

        return url;
    }

    /*
        book service
     */
    public static String getBookServiceEndpoint() {
        // Book-service dispatcher. Both builders it reaches return the setter-filled fields, so
        // the result is empty before setup unless a type 2 custom URL is saved.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_bookservice_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getBookServiceUrl();
                }

                case 1: {
                    return getBookServiceDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getBookServiceUrl();
    }

    public static String getBookServiceUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_bookservice_service");
        // Book-service production builder over bookServiceUrl. If that field was set to null,
        // replaceOnce passes null through and this returns null.
        String url = bookServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getBookServiceDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_bookservice_service");
        // Book-service dev builder over bookServiceDevUrl, with the same scheme handling.
        String url = bookServiceDevUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        secondary url & cloud url
    */
    public static String getSecondaryServiceUrl() {
        // Returned as stored, with no debug setting and no scheme swap.
        return secondaryServiceUrl;
    }

    public static String getCloudServiceUrl() {
        // Returns the legacy cloud address as initialised, without any debug setting or scheme
        // handling.
        return cloudServiceUrl;
    }

    public static void setBookServiceUrl(String bookServiceUrl) {
        // Stores the value as given, without trimming or validation. Later calls to the
        // book-service builders apply only the scheme swap to it.
        ServiceUrls.bookServiceUrl = bookServiceUrl;
    }

    public static void setBookServiceDevUrl(String bookServiceDevUrl) {
        // Stores the dev book-service base used when the book-service setting is type 1.
        ServiceUrls.bookServiceDevUrl = bookServiceDevUrl;
    }

    public static void setSecondaryServiceUrl(String secondaryServiceUrl) {
        // Replaces the secondary URL that getSecondaryServiceUrl returns verbatim.
        ServiceUrls.secondaryServiceUrl = secondaryServiceUrl;
    }

    public static void setStoreJsonUrl(String storeJsonUrl) {
        ServiceUrls.storeJsonUrl = storeJsonUrl;
    }

    public static void setStoreJsonAltUrl(String storeJsonAltUrl) {
        // Sets the base for getStoreDevUrl, which applies the same rewrites.
        ServiceUrls.storeJsonAltUrl = storeJsonAltUrl;
    }

    /*
        celcom url
     */
    public static String getCelcomAccountServiceUrl() {
        // Returns the current Celcom account base as stored, without any debug setting.
        return celcomAccountServiceUrl;
    }

    public static void setCelcomAccountServiceUrl(String celcomAccountServiceUrl) {
        // Overwrites the Celcom account base; the new value is visible to every later
        // getCelcomAccountServiceUrl call.
        ServiceUrls.celcomAccountServiceUrl = celcomAccountServiceUrl;
    }

    /*
    eMall url
     */
    public static String getEmallCheckoutUrl() {
        // Returns the current eMall checkout address as stored.
        return emallCheckoutUrl;
    }

    public static void setEmallCheckoutUrl(String emallCheckoutUrl) {
        // Overwrites the eMall checkout address for all later callers.
        ServiceUrls.emallCheckoutUrl = emallCheckoutUrl;
    }

    /*
        paysbuy urls
    */
    public static String getPaysbuyUrl() {
        // Type 1 here selects the http variant of the production host rather than a separate dev
        // host.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_paysbuy_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getPaysbuyProdUrl();
                }

                case 1: {
                    return getPaysbuyHttpUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getPaysbuyProdUrl();
    }

    public static String getPaysbuyProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_paysbuy_service");
        String url = paysbuyServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPaysbuyHttpUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_paysbuy_service");
        String url = paysbuyHttpServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        omise url
     */
    public static String getOmiseUrl() {
        // Omise dispatcher under its payment key, following the shared type 0, 1, 2 routing.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_omise_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getOmiseProdUrl();
                }

                case 1: {
                    return getOmiseDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getOmiseProdUrl();
    }

    public static String getOmiseProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_omise_service");
        String url = omiseServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getOmiseDevUrl() {
        // Omise dev builder over an http base, returned unchanged.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_omise_service");
        String url = omiseDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        123 url
     */
    public static String get123PaymentUrl() {
        // Payment-123 dispatcher, routing to get123ProdUrl and get123DevUrl, which are declared
        // further down.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_123_payment_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return get123ProdUrl();
                }

                case 1: {
                    return get123DevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return get123ProdUrl();
    }

    /*
        mpay url
    */
    public static String getMpayUrl() {
        // Mpay dispatcher under the mpay payment key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_mpay_payment_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getMpayProdUrl();
                }

                case 1: {
                    return getMpayDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getMpayProdUrl();
    }

    public static String get123ProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_123_payment_service");
        String url = payment123ServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String get123DevUrl() {
        // Payment-123 dev builder, returning its http base unchanged.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_123_payment_service");
        String url = payment123DevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        mpay url
 */
    public static String getMpayProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_mpay_payment_service");
        String url = mpayServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getMpayDevUrl() {
        // Mpay dev builder over an http base.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_mpay_payment_service");
        String url = mpayDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        report problem url
     */
    public static String getReportProblemUrl() {
        // Report-problem dispatcher. The key is named for the report-problem service, while the
        // builders it routes to use the backend bases.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_report_problem_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getBackendProdUrl();
                }

                case 1: {
                    return getBackendDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getBackendProdUrl();
    }

    public static String getBackendProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_report_problem_service");
        String url = backendServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getBackendDevUrl() {
        // Backend dev builder over an http base, so the result is the same for both scheme
        // choices.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_report_problem_service");
        String url = backendDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        push noti url
     */
    public static String getPushNotiProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_push_noti_service");
        String url = pushServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPushNotiDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_push_noti_service");
        String url = pushDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPushNotiUrl() {
        // Push-notification dispatcher under the push-noti key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_push_noti_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getPushNotiProdUrl();
                }

                case 1: {
                    return getPushNotiDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getPushNotiProdUrl();
    }

    /*
        counter service
     */
    public static String getCounterServiceUrl() {
        // Counter-service dispatcher, routing to getCounterProdUrl and getCounterDevUrl.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_counterservice_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getCounterProdUrl();
                }

                case 1: {
                    return getCounterDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getCounterProdUrl();
    }

    public static String getAirpayUrl() {
        // Airpay dispatcher under the airpay key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_airpay");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getAirpayProdUrl();
                }

                case 1: {
                    return getAirpayDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getAirpayProdUrl();
    }

    public static String getPayplusUrl() {
        // Payplus dispatcher under the payplus key.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_payplus");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getPayplusProdUrl();
                }

                case 1: {
                    return getPayplusDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getPayplusProdUrl();
    }
    public static String getCounterProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_counterservice_service");
        String url = counterServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getCounterDevUrl() {
        // Counter-service dev builder over an http base.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_counterservice_service");
        String url = counterServiceDevUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAirpayProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_airpay");
        String url = airpayServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getAirpayDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_airpay");
        String url = airpayDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        payplus url
     */
    public static String getPayplusProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_payplus");
        String url = payplusServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPayplusDevUrl() {
        // Payplus dev builder, returning its http base unchanged.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_payplus");
        String url = payplusDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        payment center service
     */
    public static String getPaymentCenterServiceUrl() {
        // Payment-center service dispatcher. It is independent of getPaymentCenterUrl because it
        // reads its own key, though the production hosts are the same.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_center_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch(debugUrlSetting.getType()) {
                case 0: {
                    return getPaymentCenterServiceProdUrl();
                }

                case 1: {
                    return getPaymentCenterServiceDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getPaymentCenterServiceProdUrl();
    }

    public static String getPaymentCenterServiceProdUrl() {
        // Payment-center service production builder over paymentCenterApiUrl.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_center_service");
        String url = paymentCenterApiUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getPaymentCenterServiceDevUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_payment_center_service");
        String url = paymentCenterDevApiUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    /*
        Ais purchase service
     */
    public static String getAisPurchaseUrl() {
        // Reads the user-library key, so the type and scheme chosen for getUserLibraryDispatchUrl
        // also decide this purchase URL.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userlibrary_service");
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            switch (debugUrlSetting.getType()) {
                case 0: {
                    return getAisPurchaseProdUrl();
                }

                case 1: {
                    return getAisPurchaseDevUrl();
                }

                case 2: {
                    return debugUrlSetting.getCustomUrl();
                }

                default: {
                    return "url not available";
                }
            }
        }

        return getAisPurchaseProdUrl();
    }

    private static String getAisPurchaseProdUrl() {
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userlibrary_service");
        String url = aisPurchaseServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    private static String getAisPurchaseDevUrl() {
        // Private dev builder over an http base, returned unchanged.
        DebugUrlSetting debugUrlSetting = (DebugUrlSetting) AppPrefs.AppPrefsWriter.getInstance().get("key_debug_url_userlibrary_service");
        String url = aisPurchaseDevServiceUrl;

        boolean isHttps = useHttps;
        if (debugUrlSetting != null && !TextUtils.isEmpty(debugUrlSetting.getUrl())) {
            isHttps = debugUrlSetting.isUseHttps();
        }

        if (!isHttps) {
            url = StringUtils.replaceOnce(url, "https://", "http://");
        }

        return url;
    }

    public static String getCorporateLearningDevUrl() {
        // Fixed http dev address, with no setting lookup and no scheme handling.
        return "http://corporate-learningsvc-dev.cloud.example/";
    }

    public static String getWidgetUrlPrefix() {
        return widgetUrlPrefix;
    }

    /** The corporate-learning (SkillLane) service: the custom URL when its setting is type 2, else production. */
    public static String getCorporateLearningUrl() {
        // The fallback getCorporateLearningProdUrl returns an http literal, so without a usable
        // type 2 custom setting this service is reached over http regardless of useHttps.
        String custom = getCustomUrl("key_debug_url_corporate_learning_service");
        return custom != null ? custom : getCorporateLearningProdUrl();
    }

    public static String getCorporateLearningProdUrl() {
        return "http://corporate-learning.api.example/";
    }
}
