/*
 * Creates ad trackers and does nothing else; no instance is cached or shared. The two display
 * trackers take only the network and activity, and each sends its network event as soon as it is
 * constructed. The two library trackers also take the library item, whose fields fill the log
 * request they later send.
 */
package melnevex.libv3.analytics.ads;

import android.app.Activity;
import android.content.Context;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.analytics.ads.display.InterstitialTracker;
import melnevex.libv3.analytics.ads.display.VideoRewardTracker;
import melnevex.libv3.analytics.ads.library.InterstitialLibraryTracker;
import melnevex.libv3.analytics.ads.library.VideoRewardLibraryTracker;

public class AdsFactory {
    public InterstitialTracker createInterstitial(AdsNetwork adsNetwork, Activity activity) {
        return new InterstitialTracker(adsNetwork, activity);
    }

    public VideoRewardTracker createVideoReward(AdsNetwork adsNetwork, Activity activity) {
        return new VideoRewardTracker(adsNetwork, activity);
    }

    /**
     * The library item is read in the constructor, so a null libraryInfo throws
     * NullPointerException here rather than when the record is sent.
     */
    public InterstitialLibraryTracker createLibraryInterstitial(Context context, UserLibraryInfo libraryInfo, AdsNetwork adsNetwork, Activity activity) {
        return new InterstitialLibraryTracker(context, libraryInfo, adsNetwork, activity);
    }

    public VideoRewardLibraryTracker createLibraryVideoReward(Context context, UserLibraryInfo libraryInfo, AdsNetwork adsNetwork, Activity activity) {
        return new VideoRewardLibraryTracker(context, libraryInfo, adsNetwork, activity);
    }
}
