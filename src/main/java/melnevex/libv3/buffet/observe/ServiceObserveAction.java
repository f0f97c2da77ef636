package melnevex.libv3.buffet.observe;

import android.app.Activity;

import melnevex.libv3.buffet.deeplink.DeepLinkHandler;
import melnevex.libv3.buffet.listener.BuffetListener;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * Opens a protocol link met while browsing the buffet (MagazineBuffetView.observeService) through the
 * buffet's protocol listener.
 */
public class ServiceObserveAction extends DeepLinkHandler {

    public ServiceObserveAction(ServiceObserveManager manager, Activity activity, String link, BuffetListener listener) {
        super(manager, activity, link, listener);
    }
}
