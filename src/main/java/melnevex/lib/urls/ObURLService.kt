/*
 * Gives Kotlin and Java callers one object of named getters for service base URLs. Each getter is
 * a one-line call into ServiceUrls with nothing cached here, so every call reads the current value
 * again. Some names are aliases for the same ServiceUrls value.
 */
package melnevex.lib.urls

/**
 * The base URL of each service as the Kotlin clients name it. Every one is read from
 * ServiceUrls, so the service-URL setting (production, staging or a custom URL) applies.
 */
object ObURLService {

    @JvmStatic
    val useHttps: Boolean
        get() = ServiceUrls.useHttps

    @JvmStatic fun getUrlAccountService(): String = ServiceUrls.getAccountsUrl()
    @JvmStatic fun getUrlAudioCatalog(): String = ServiceUrls.getAuCatalogUrl()
    /**
     * Returns the same value as getUrlAudioCatalog; both call getAuCatalogUrl.
     */
    @JvmStatic fun getAuCatalogUrl(): String = ServiceUrls.getAuCatalogUrl()
    @JvmStatic fun getUrlBookService(): String = ServiceUrls.getBookServiceEndpoint()
    @JvmStatic fun getUrlCatalogApiService(): String = ServiceUrls.getMeCatalogUrl()
    @JvmStatic fun getUrlCollectionApiService(): String = ServiceUrls.getCollectionUrl()
    @JvmStatic fun getUrlContentApiService(): String = ServiceUrls.getContentUrl()
    @JvmStatic fun getUrlMessageapiProduct(): String = ServiceUrls.getMessageUrl()
    @JvmStatic fun getUrlPaymentAirPay(): String = ServiceUrls.getAirpayUrl()
    @JvmStatic fun getUrlPaymentCenterService(): String = ServiceUrls.getPaymentCenterServiceUrl()
    @JvmStatic fun getUrlPaymentPaysbuyService(): String = ServiceUrls.getPaysbuyUrl()
    /**
     * The Google Play redeem name maps onto ServiceUrls' payment-redeem URL.
     */
    @JvmStatic fun getUrlRedeemPaymentGooglePlayService(): String = ServiceUrls.getPaymentRedeemUrl()
    @JvmStatic fun getUrlReportProblemService(): String = ServiceUrls.getReportProblemUrl()
    /**
     * Shop and Shopv4 read separate URLs, getStoreUrl and getShopV4Url.
     */
    @JvmStatic fun getUrlShopService(): String = ServiceUrls.getStoreUrl()
    @JvmStatic fun getUrlShopv4Service(): String = ServiceUrls.getShopV4Url()
    @JvmStatic fun getUrlUserApiService(): String = ServiceUrls.getUserApiUrl()
    /**
     * getUrlUserLibraryService and getUserLibraryDispatchUrl both resolve to the dispatch URL.
     */
    @JvmStatic fun getUrlUserLibraryService(): String = ServiceUrls.getUserLibraryDispatchUrl()
    @JvmStatic fun getUserLibraryDispatchUrl(): String = ServiceUrls.getUserLibraryDispatchUrl()
    /**
     * From here to getPushNotiUrl, each getter keeps ServiceUrls' own name.
     */
    @JvmStatic fun get123PaymentUrl(): String = ServiceUrls.get123PaymentUrl()
    @JvmStatic fun get2c2pPaymentUrl(): String = ServiceUrls.get2c2pPaymentUrl()
    @JvmStatic fun getArticleUrl(): String = ServiceUrls.getArticleUrl()
    @JvmStatic fun getCounterServiceUrl(): String = ServiceUrls.getCounterServiceUrl()
    @JvmStatic fun getMpayUrl(): String = ServiceUrls.getMpayUrl()
    @JvmStatic fun getOmiseUrl(): String = ServiceUrls.getOmiseUrl()
    @JvmStatic fun getPayplusUrl(): String = ServiceUrls.getPayplusUrl()
    @JvmStatic fun getPushNotiUrl(): String = ServiceUrls.getPushNotiUrl()

    /** SkillLane's profile/connect service: the corporate-learning host (no switch of its own). */
    @JvmStatic fun getSkillLaneService(): String = ServiceUrls.getCorporateLearningUrl()
}
