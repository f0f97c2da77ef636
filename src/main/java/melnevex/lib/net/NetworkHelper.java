/*
 * Answers two questions for the debug screens: which kind of build is running, read from
 * AppConfig's flags, and which services can have their URL switched, each paired with its saved
 * setting. UrlStore joins the fixed service table with the map that AppPrefs stores. It fills in a
 * production entry for every service that has no saved one.
 */
package melnevex.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import melnevex.config.AppConfig;
import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.prefs.AppPrefs;

/**
 * The build's debug switches: which kind of build this is, and the services whose URL the debug
 * dialog can switch.
 */
public class NetworkHelper {

    public static class ConnectionType {
        /** 0 for a debug build, 1 for a test build, 2 for a release build. */
        public static int getType(Context context) {
            // The debug flag is tested first, so a build with both flags set reports 0, and only a
            // build with neither flag reports 2.
            if (AppConfig.IS_DEBUG) {
                return 0;
            }
            if (AppConfig.IS_TEST_MODE) {
                return 1;
            }
            return 2;
        }
    }

    public static class UrlStore {
        /**
         * Each row is a preference key and the title the dialog shows. The row order is the
         * dialog's order, and the key is what both the saved map and DebugUrlSetting are keyed by.
         */
        private static final String[][] SERVICES = {
                {"key_debug_url_account_service", "Account"},
                {"key_debug_url_catalog_service", "Catalog"},
                {"key_debug_url_shopv4_service", "Shop v4"},
                {"key_debug_url_userapi_service", "User API"},
                {"key_debug_url_userlibrary_service", "User library"},
                {"key_debug_url_2c2p_payment_service", "2C2P payment"},
                {"key_debug_url_store_service", "Store"},
                {"key_debug_url_bookservice_service", "Book service"},
                {"key_debug_url_messageapi_service", "Message API"},
                {"key_debug_url_audiocatalog_service", "Audio catalog"},
                {"key_debug_url_auuserapi_service", "Audio user API"},
                {"key_debug_url_payment_redeem_googleplay", "Google Play redeem"},
                {"key_debug_url_payment_push_noti_service", "Push notification"},
                {"key_debug_url_payment_paysbuy_service", "Paysbuy payment"},
                {"key_debug_url_payment_omise_service", "Omise payment"},
                {"key_debug_url_123_payment_service", "123 payment"},
                {"key_debug_url_mpay_payment_service", "mPay payment"},
                {"key_debug_url_report_problem_service", "Report problem"},
                {"key_debug_url_payment_counterservice_service", "Counter Service payment"},
                {"key_debug_url_payment_center_service", "Payment center"},
                {"key_debug_url_payment_airpay", "AirPay payment"},
                {"key_debug_url_payment_payplus", "PayPlus payment"},
                {"key_debug_url_content_api_service", "Content API"},
                {"key_debug_url_collection_api_service", "Collection API"},
                {"key_debug_url_article_api_service", "Article API"},
                {"key_debug_url_analytic_service", "Analytics"},
                {"key_debug_url_corporate_learning_service", "Corporate learning"},
        };

        /** Every switchable service in the dialog's order: its saved setting, else production. */
        public static Map<String, DebugUrlSetting> getUrls() {
            Map<String, DebugUrlSetting> saved = AppPrefs.AppPrefsWriter.getDebugUrls();
            // A LinkedHashMap keeps the SERVICES order, and saved entries whose key matches no row
            // are left out of the result.
            LinkedHashMap<String, DebugUrlSetting> urls = new LinkedHashMap<>();
            for (String[] service : SERVICES) {
                DebugUrlSetting setting = saved.get(service[0]);
                if (setting == null) {
                    // A fresh entry has environment 0, which is production, and takes https from
                    // ServiceUrls.useHttps instead of the class default of true.
                    setting = new DebugUrlSetting(service[0], service[1]);
                    setting.setHttps(ServiceUrls.useHttps);
                }
                urls.put(service[0], setting);
            }
            return urls;
        }
    }
}
