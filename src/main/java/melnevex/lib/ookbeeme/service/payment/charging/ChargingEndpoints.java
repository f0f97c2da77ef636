package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Endpoints for AIS payment (CDG, direct charging).
 */
public class ChargingEndpoints {

    /**
     * Every URL reads the app id from MelnevexConfig at construction, so the config must return it
     * before this class is created. The URLs ending in a slash leave the next path segment to be
     * appended.
     */
    private String directChargingUrl = "https://billing.example/app/" + MelnevexConfig.getInstance().getAppId() + "/directCharging/msisdn/";

    private static final String OTP_REQUEST_PATH = "otpRequest";
    private static final String OTP_CLAIM_PATH = "otpClaim";
    private static final String CLAIM_PATH = "claim";
    private static final String TRANS_REQUEST_PATH = "transRequest";


    private String purchasableItemsUrl = "https://billing.example/ais/directCharging/vendor/me/app/" + MelnevexConfig.getInstance().getAppId() + "/purchasableItems";

    private String cdgUrl = "https://billing.example/ais/cdg/app/" + MelnevexConfig.getInstance().getAppId() + "/msisdn/";
    private String f1Url = "https://carrier.example/ais/f1/app/" + MelnevexConfig.getInstance().getAppId() + "/msisdn/";
}
