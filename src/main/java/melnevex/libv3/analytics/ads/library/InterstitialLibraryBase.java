/*
 * Sets the library log request's ad type to the interstitial code, after the shared constructor
 * has filled in the app, item and network fields. Subclasses decide which event code markView and
 * markClick set on that same request before one of the show methods sends it.
 */
package melnevex.libv3.analytics.ads.library;

import android.app.Activity;
import android.content.Context;

import melnevex.lib.service.log.model.FreemiumAdsLogRequest;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.analytics.ads.AdsNetwork;
import melnevex.libv3.analytics.ads.AdsType;

public abstract class InterstitialLibraryBase extends LibraryAdTracker {
    public InterstitialLibraryBase(Context context, UserLibraryInfo libraryInfo, AdsNetwork adsNetwork, Activity activity) {
        super(context, libraryInfo, adsNetwork, activity);
        // Runs after the parent constructor has finished, so request already holds the item and
        // network fields; only the ad type is added here.
        configureRequest(request);
    }

    @Override
    protected void configureRequest(FreemiumAdsLogRequest request) {
        request.setAdType(AdsType.INTERSTITIAL.getCode());
    }

    public abstract LibraryAdTracker markView();

    public abstract LibraryAdTracker markClick();
}
