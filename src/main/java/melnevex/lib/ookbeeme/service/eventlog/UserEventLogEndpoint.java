package melnevex.lib.ookbeeme.service.eventlog;

import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.config.MelnevexConfig;

public class UserEventLogEndpoint {

    /**
     * Built once per instance from the MelnevexConfig singleton's app name at construction time.
     */
    private final String appPath = "app/"+ MelnevexConfig.getInstance().getAppName();
    private final String endpoint = "/usereventlog";

    public static String getAppName() {
        return ServiceUrls.getLogUrl();

    }
}
