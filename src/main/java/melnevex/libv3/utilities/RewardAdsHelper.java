package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.ads.VipFreeAds;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

/**
 * Reward video ads of the freemium screens, through the reward-video ad network (its stand-in,
 * ads.RewardedVideo): the ad's reward is handed to the caller. An ad that cannot be shown (the
 * screen is closing) records the "ads-not-ready" event of the vip-free-ads placement.
 */
public class RewardAdsHelper {

    /**
     * The user's library row of a freemium item, or null when the library does not hold it (or
     * nobody is signed in): only then is a reward ad wanted to extend the free time.
     */
    public UserLibraryInfo createUserLibraryInfo(Context context, WidgetFreemiumInfo info, boolean isInternal) {
        if (context == null || info == null || TextUtils.isEmpty(info.getCode())
                || !ObClientMeService.getInstance().getSession().isLoggedIn()) {
            return null;
        }
        return OrmUserLibraryDatabaseManager
                .getInstance(context, ObClientMeService.getInstance().getSession().getUserKey())
                .getUserLibraryInfo(info.getCode());
    }

    /** Shows a reward video; onRewarded runs once the network reports the reward (the video watched). */
    public void showRewardAds(Runnable onRewarded) {
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            ads.RewardedVideo.show(activity, onRewarded);
        } else if (activity != null) {
            new VipFreeAds(activity).adsNotReady().send();
        }
    }
}
