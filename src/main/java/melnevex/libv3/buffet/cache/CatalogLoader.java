/*
 * Requests the catalog package for the app code. Each body that arrives, cached or complete,
 * replaces CatalogManager's list with a copy and picks the current catalog again. The chained
 * setters supply the context that reading the saved country needs, and the listener; both should
 * be set before load. The listener hears after a completed response, an error or an expired token,
 * and gets back the fromLogin flag that load was given.
 */
package melnevex.libv3.buffet.cache;

import android.content.Context;

import java.util.List;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.buffet.prefs.BuffetPreferences;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * Loads the buffet's country catalogs (catalog package) into CatalogManager and picks the catalog in use:
 * the one of the country saved in BuffetPreferences, else the one flagged as the selected package, else the
 * first. The listener hears when a load has finished, whether it brought a catalog or not.
 */
public class CatalogLoader {

    /**
     * fromLogin is the value passed to load, handed back unchanged so the caller can tell a load
     * after sign-in from others.
     */
    public interface LoadListener {
        void onLoaded(boolean fromLogin);
    }

    private Context context;
    private ServiceObserveManager service;
    private LoadListener listener;

    public CatalogLoader withContext(Context context) {
        this.context = context;
        return this;
    }

    public CatalogLoader withService(ServiceObserveManager service) {
        this.service = service;
        return this;
    }

    public CatalogLoader setListener(LoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(final boolean fromLogin) {
        String appCode = MelnevexConfig.getInstance().getMelnevexMeAppCode();
        ApiClient.Companion.getInstance().getCatalogApi().requestCatalogPackage(appCode, false, false, new RequestListener<CatalogPackageCore>() {
            @Override
            public void onCachingBody(CatalogPackageCore core) {
                apply(core);
            }

            @Override
            public void onComplete(CatalogPackageCore core) {
                apply(core);
                finished(fromLogin);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On failure the manager keeps whatever an earlier or cached body set.
                finished(fromLogin);
            }

            @Override
            public void onTokenExpired(String message) {
                finished(fromLogin);
            }
        });
    }

    private void apply(CatalogPackageCore core) {
        if (core == null || core.getData() == null) {
            return;
        }
        CatalogManager manager = CatalogManager.getInstance();
        manager.setCatalogList(new java.util.ArrayList<CatalogInfo>(core.getData()));
        // The choice is made again on every body, so the complete response can change the catalog
        // the cached one picked.
        manager.setCurrentCatalog(chooseCatalog(manager.getCatalogList()));
    }

    private CatalogInfo chooseCatalog(List<CatalogInfo> catalogs) {
        // An empty list sets the current catalog to null.
        if (catalogs.isEmpty()) {
            return null;
        }
        // Without a context the saved country is skipped and the choice falls to the
        // selected-package flag.
        String savedCountry = context == null ? null
                : BuffetPreferences.getPreferences(context).getString(BuffetPreferences.KEY_COUNTRY_CODE, null);
        if (savedCountry != null) {
            for (CatalogInfo catalog : catalogs) {
                // The match ignores case: a saved "th" matches a catalog with country code "TH".
                if (savedCountry.equalsIgnoreCase(catalog.getCountryCode())) {
                    return catalog;
                }
            }
        }
        for (CatalogInfo catalog : catalogs) {
            if (catalog.isSelectedPackage()) {
                return catalog;
            }
        }
        // When no country matches and none is flagged, the first catalog wins.
        return catalogs.get(0);
    }

    private void finished(boolean fromLogin) {
        if (listener != null) {
            listener.onLoaded(fromLogin);
        }
    }
}
