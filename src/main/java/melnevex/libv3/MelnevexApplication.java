package melnevex.libv3;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dalrarel.account.newservice.NewDalraRel;
import melnevex.config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ImageLoaderHelper;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.ConfiguationDevice;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPrefs;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;

/**
 * The app's Application: before any screen opens, starts what the code reads before its first use
 * (config holder, storage folders, image loader, the API clients) and keeps one analytics tracker per id.
 */
public class MelnevexApplication extends AnalyticsApplication {

    private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // as FirebaseInitProvider does in an app built with google-services.json: the values
        // (google_app_id, gcm_defaultSenderId ...) are in strings.xml; the push token (FirebaseInstanceId) needs it
        FirebaseApp.initializeApp(this);
        MelnevexConfig.getInstance().init(this);
        AppPrefs.init(this);
        StorageManager.initialize(AppConfig.APP_NAME, AppConfig.BOOK_SERVICE_URL, null, null,
                AppConfig.STORE_SERVICE_URL, AppConfig.STORE_SERVICE_DEV_URL);
        StorageManager.userToken = MelnevexConfig.getInstance().getDeviceId();
        StorageManager.appCode = MelnevexConfig.getInstance().getAppCode();
        ConfiguationDevice.APPCODE = StorageManager.appCode;
        ConfiguationDevice.USER_TOKEN = StorageManager.userToken;
        ActivityUtils.initialize(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderHelper.getInstance().getLoadingOptions())
                .diskCacheSize(50 * 1024 * 1024).build());
        // the clients read their service URLs (and the service-URL setting) when they are built
        NewObService.Companion.getInstance().initial(this);
        NewAlacarteClientService.Companion.getInstance().initial(this);
        NewDalraRel.Companion.getInstance().initial(this);
        ObClientMeService.getInstance(); // restores the saved user
    }

    @Override
    public Tracker getTracker(TrackerId trackerId) {
        Tracker tracker = getTrackers().get(trackerId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
            getTrackers().put(trackerId, tracker);
        }
        return tracker;
    }
}
