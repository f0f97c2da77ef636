/*
 * Marks the shared log request as a view or click event and returns this, so a caller can chain,
 * e.g. tracker.markClick().showNormal(cb). The code stays on the request until another mark call
 * replaces it.
 */
package melnevex.libv3.analytics.ads.library;

import android.app.Activity;
import android.content.Context;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.analytics.ads.AdsEvent;
import melnevex.libv3.analytics.ads.AdsNetwork;

public class InterstitialLibraryTracker extends InterstitialLibraryBase {

    public InterstitialLibraryTracker(Context context, UserLibraryInfo libraryInfo, AdsNetwork adsNetwork, Activity activity) {
        super(context, libraryInfo, adsNetwork, activity);
    }

    @Override
    public LibraryAdTracker markView() {
        request.setEventCode(AdsEvent.VIEW.getCode());
        return this;
    }

    @Override
    public LibraryAdTracker markClick() {
        request.setEventCode(AdsEvent.CLICK.getCode());
        return this;
    }
}
