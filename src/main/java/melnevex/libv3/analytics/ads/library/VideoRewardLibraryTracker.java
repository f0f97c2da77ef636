/*
 * Marks the shared log request as a view or finished-reward event and returns this, so a caller
 * can chain, e.g. tracker.markFinishedReward().showExtend(cb). The code stays on the request until
 * another mark call replaces it.
 */
package melnevex.libv3.analytics.ads.library;

import android.app.Activity;
import android.content.Context;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.analytics.ads.AdsEvent;
import melnevex.libv3.analytics.ads.AdsNetwork;

public class VideoRewardLibraryTracker extends VideoRewardLibraryBase {

    public VideoRewardLibraryTracker(Context context, UserLibraryInfo libraryInfo, AdsNetwork adsNetwork, Activity activity) {
        super(context, libraryInfo, adsNetwork, activity);
    }

    @Override
    public LibraryAdTracker markView() {
        request.setEventCode(AdsEvent.VIEW.getCode());
        return this;
    }

    @Override
    public LibraryAdTracker markFinishedReward() {
        request.setEventCode(AdsEvent.FINISHED_REWARD.getCode());
        return this;
    }
}
