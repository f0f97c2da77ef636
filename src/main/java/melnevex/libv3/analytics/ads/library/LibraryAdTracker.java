/*
 * Builds a freemium ads log record from a library item and sends it through the API client's
 * storage service. The constructor fills in the app id, issue code, name, content type, publisher
 * id and network code, and subclasses add the ad type and an event code. Each show method stores
 * its callback and then calls the matching track method, which sets the transaction-type code and
 * sends the record. The outcome reaches the callback as true or false.
 */
package melnevex.libv3.analytics.ads.library;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.service.log.model.FreemiumAdsLogRequest;
import melnevex.lib.service.log.LogResult;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.analytics.ads.AdsAction;
import melnevex.libv3.analytics.ads.AdsNetwork;
import melnevex.libv3.analytics.ads.AdsTransactionType;
import melnevex.libv3.callback.LoadCallback;

/**
 * Holds one FreemiumAdsLogRequest per tracker and posts it to storage on each show call. The same request
 * object is reused, so codes set by earlier calls stay set.
 */
public abstract class LibraryAdTracker extends AdsAction {
    protected FreemiumAdsLogRequest request = new FreemiumAdsLogRequest();
    /**
     * Each show call overwrites this field, and the track methods read it when they send. A track
     * method called directly through AdsAction therefore uses the callback from the last show
     * call, or null if there was none.
     */
    private LoadCallback listener;
    protected Activity activity;

    public LibraryAdTracker(Context context, UserLibraryInfo libraryInfo, AdsNetwork adsNetwork, Activity activity) {
        this.activity = activity;
        // The app id comes from the ObClientMeService singleton's client configuration, so that
        // client must be set up before any library tracker is built.
        int appId = ObClientMeService.getInstance().getClient().getConfig().getSettings().getAppId();
        request.setAppId(appId);
        request.setIssueCode(libraryInfo.getIssueCode());
        request.setName(libraryInfo.getName());
        // ContentType.NONE is stored as "N/A" and any other value as its toString(); a null
        // content type fails the == test and throws NullPointerException on toString.
        request.setContentType(libraryInfo.getContentType() == ContentType.NONE ? "N/A" : libraryInfo.getContentType().toString());
        request.setPublisherId(libraryInfo.getPublisherId());
        request.setNetworkCode(adsNetwork.getCode());
    }

    /**
     * Sends the request object itself, not a copy, to the storage service under StorageManager's
     * folder and record names.
     */
    private void requestAd(FreemiumAdsLogRequest request, @Nullable final LoadCallback listener) {
        ApiClient.INSTANCE.getService().getStorage().requestRecord(StorageManager.folderName, StorageManager.recordName, request,
                new RequestListener() {
                    @Override
                    public void onCachingBody(Object body) {
                        // The body is cast to LogResult, which throws ClassCastException if the
                        // service delivers another type.
                        handleCachingBody((LogResult) body);
                    }

                    @Override
                    public void onComplete(Object body) {
                        handleComplete((LogResult) body);
                    }

                    // A completed call reports logResult.isSuccess() to the listener, so a
                    // response that arrives but is unsuccessful reports false.
                    public void handleComplete(LogResult logResult) {
                        if (listener != null)
                            listener.onLoaded(logResult.isSuccess());
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {
                        // Any error is reported as false; the ErrorInfo details are not passed on.
                        if (listener != null)
                            listener.onLoaded(false);
                    }

                    // Cached responses are ignored; only the final result is reported.
                    public void handleCachingBody(LogResult logResult) {
                    }

                    // Token expiry reaches no callback, so the listener gets no result in this
                    // case.
                    @Override
                    public void onTokenExpired(@NonNull String message) {

                    }
                });
    }

    protected abstract void configureRequest(FreemiumAdsLogRequest request);

    /**
     * Each show method stores the listener before tracking, because requestAd takes the callback
     * from the field and not from this argument.
     */
    public void showNormal(LoadCallback listener) {
        this.listener = listener;
        trackNormal(activity);
    }

    public void showExtend(LoadCallback listener) {
        this.listener = listener;
        trackExtend(activity);

    }

    public void showRequestExtend(LoadCallback listener) {
        this.listener = listener;
        trackRequestExtend(activity);
    }

    @Override
    public void trackNormal(Activity activity) {
        // The transaction code is set on the shared request before every send, so it always
        // matches the show method that triggered that send.
        request.setTransactionType(AdsTransactionType.NORMAL.getCode());
        requestAd(request, listener);
    }

    @Override
    public void trackExtend(Activity activity) {
        request.setTransactionType(AdsTransactionType.EXTEND.getCode());
        requestAd(request, listener);
    }

    @Override
    public void trackRequestExtend(Activity activity) {
        request.setTransactionType(AdsTransactionType.REQUEST_EXTEND.getCode());
        requestAd(request, listener);
    }
}
