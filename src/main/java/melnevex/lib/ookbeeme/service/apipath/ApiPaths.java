/*
 * Holds three path prefix constants and takes its base path from ServiceUrls.getAnalyticsUrl on
 * each call.
 */
package melnevex.lib.ookbeeme.service.apipath;

import melnevex.lib.urls.ServiceUrls;

public class ApiPaths {

    private static final String melnevexPrefix = "melnevex/";
    private static final String mePrefix = "me/";
    private static final String apiPrefix = "api/";


    private String getBasePath() {
        return ServiceUrls.getAnalyticsUrl();
    }
}
