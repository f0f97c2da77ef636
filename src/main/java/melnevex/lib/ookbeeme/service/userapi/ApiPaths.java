/*
 * Collects the relative path segments, query fragments and format strings for user API addresses,
 * along with the public trial offer code and id. Segments differ in leading and trailing slashes,
 * so callers join them by plain concatenation in a matching order. Each instance also owns a
 * DownloadUrlBuilder whose app path is set to the user API base URL when the instance is created.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.config.MelnevexConfig;

public class ApiPaths {

    public static final String trialOfferCode = "trial-7d-prem.disney-fb";
    public static final String trialOfferId = "11431500191905";

    /**
     * Equals melnevexAuthPath followed by userPath: "meauth/melnevex/" + "user/" gives
     * "meauth/melnevex/user/".
     */
    private static final String melnevexUserAuthPath = "meauth/melnevex/user/";

    private static final String corporateAuthorizePath = "authorize/withcorporate";
    private static final String melnevexAuthPath = "meauth/melnevex/";
    private static final String userPath = "user/";
    private static final String accessTokenPath = "meauth/accesstoken/";
    private static final String refreshPath = "refresh";
    private static final String registerPath = "/register";
    private static final String plansPath = "/plans";

    /**
     * Computed once when the class loads, so MelnevexConfig must be ready before ApiPaths is first
     * used. Later app id changes are not picked up.
     */
    private static String appPath = "/app/" + MelnevexConfig.getInstance().getAppId();
    private static final String booksPath = "/books";
    private static final String audioPath = "/audio";
    private static final String magazinesPath = "/magazines";

    private static final String libraryPath = "/library";
    private static final String shelfPath = "/shelf";
    private static final String magazineSubscriptionPath = "/magazine/subscription";
    /**
     * Takes a numeric user id and then an app id: String.format with 42 and "abc" gives
     * "user/42/app/abc/subscription". Passing a String for %d throws
     * IllegalFormatConversionException.
     */
    private static final String subscriptionFormat = "user/%d/app/%s/subscription";
    private static final String authorizedDevicesPath = "/authorizeddevices";
    private static final String redeemPath = "/redeem";
    private static final String isPaidPath = "/isPaid";

    private static final String bookPrefix = "book/";
    private static final String magazineIssuePrefix = "magazineissue/";

    private static final String pagesPath = "/pages";
    private static final String contentPath = "/content/";
    private static final String metaXmlUrlsPath = "/content/meta/xml/urls?id=0";
    /**
     * Ends at "id=", so the id value is appended directly after it.
     */
    private static final String urlsQuery = "/urls?id=";

    private static final String pagePdfUrlsQuery = "/content/page/pdf/urls?id=";

    private static final String epubDownloadPath = "/download/epub";
    private static final String pdfDownloadPath = "/download/pdf";
    private static final String permissionsPath = "/permissions";
    private static final String userInfoPath = "/userInfo";

    private static final String rewardsPath = "/rewards";
    private static final String referralPath = "/referral";
    private static final String registerPushPath = "registerpush";

    private static final String assetPath = "asset/";
    private static final String resetPasswordPath = "resetpassword";
    private static final String facebookShareKey = "FacebookShare5d-v7yZLW";

    private static final String offerPath = "offer";
    private static final String trialPath = "trial";
    /**
     * Starts with "&", so it only continues a query already opened by "?", as in redeemStatusQuery
     * + code + this, which gives "/redeem/status?code=X&redemptionMethod=0" for code X.
     */
    private static final String redemptionMethodQuery = "&redemptionMethod=0";
    private static final String redeemStatusQuery = "/redeem/status?code=";
    private static final String transactionsPath = "transactions";

    private static final String canUseReferralQuery = "/canusereferralcode?referralCode=";
    private static final String canPurchaseQuery = "/canPurchase?product=";


    private DownloadUrlBuilder downloadUrls;

    public ApiPaths() {
        // The builder is created per ApiPaths instance, and its app path is the user API base URL
        // returned by getBuildId.
        downloadUrls = new DownloadUrlBuilder();
        downloadUrls.setAppPath(getBuildId());
    }

    /**
     * Reads ServiceUrls.getUserApiUrl() on every call, so later callers see a changed base URL,
     * while builders already set up keep the string they were given.
     */
    public static String getBuildId() {
        return ServiceUrls.getUserApiUrl();
    }

    public DownloadUrlBuilder getDownloadUrls() {
        return this.downloadUrls;
    }


}
