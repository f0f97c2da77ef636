/*
 * Fetches the magazine meta list through the shared ApiClient catalog API and passes each result
 * to a MetaLoadCallback. load() can call onSuccess twice for one request: once with the cached
 * body, then again with the fresh response.
 */
package melnevex.libv3.buffet.loader.meta;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * Loads the magazine meta list of the Me catalog (all magazines with their latest issues). A cached body
 * and the fresh response both reach onSuccess.
 */
public class MetaMagazineLoader {

    public interface MetaLoadCallback {
        void onSuccess(MetaMagazineCore metaMagazineList);

        void onError(ErrorInfo errorInfo);
    }

    /**
     * Lazily created by getInstance(); it is the single shared loader.
     */
    private static MetaMagazineLoader instance;

    /**
     * Set by withObserver(), which returns this so calls can be chained; load() does not read it.
     */
    private ServiceObserveManager observer;

    public static synchronized MetaMagazineLoader getInstance() {
        if (instance == null) {
            instance = new MetaMagazineLoader();
        }
        return instance;
    }

    public MetaMagazineLoader withObserver(ServiceObserveManager observer) {
        this.observer = observer;
        return this;
    }

    /**
     * Each call starts a new request and keeps no state between calls, so callback must handle a
     * second onSuccess after a cached one.
     */
    public void load(final MetaLoadCallback callback) {
        ApiClient.Companion.getInstance().getCatalogApi().requestMetaMagazine(new RequestListener<MetaMagazineCore>() {
            @Override
            public void onCachingBody(MetaMagazineCore result) {
                callback.onSuccess(result);
            }

            @Override
            public void onComplete(MetaMagazineCore result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onTokenExpired(String message) {
                // Calls this listener's own onError, so callback.onError receives an empty
                // ErrorInfo and the expiry message is dropped.
                onError(new ErrorInfo());
            }
        });
    }
}
