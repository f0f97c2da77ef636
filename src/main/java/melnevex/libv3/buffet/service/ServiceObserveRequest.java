package melnevex.libv3.buffet.service;

import android.content.Context;

import melnevex.libv3.buffet.deeplink.DeepLinkHandler;
import melnevex.libv3.buffet.listener.BuffetListener;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * Opens a link tapped in the package banner web view (BuyBuffetPackageBannerView) through a BuffetListener.
 */
public class ServiceObserveRequest extends DeepLinkHandler {

    public ServiceObserveRequest(ServiceObserveManager manager, Context context, String link, BuffetListener listener) {
        super(manager, context, link, listener);
    }
}
