/*
 * Base class that gives every BuffetListener callback an empty body, so subclasses override only
 * the events they handle. openLink is the exception: it builds a DeepLinkHandler with this adapter
 * as its listener, so the events that handler raises come back to the subclass's overrides.
 */
package melnevex.libv3.buffet.listener;

import java.util.List;

import melnevex.lib.analytic.CustomDimension;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.deeplink.DeepLinkHandler;

/**
 * Declared abstract even though every method has a body, so it can be used only through
 * subclasses.
 */
public abstract class BuffetListenerAdapter implements BuffetListener{

    @Override
    public void onOpenPromotion() {

    }

    @Override
    public void onOpenUrl(String code) {

    }

    @Override
    public void onHostResolved(String query, int contentType) {

    }

    @Override
    public void onBuyPack(String packId, String title) {

    }

    @Override
    public void onOpenIssue(String code, String issueCode, int type) {

    }

    @Override
    public void onTrackEvent(String category, String action, String label, List<CustomDimension> list) {

    }

    @Override
    public void onContentTypeSelected(ContentType type) {

    }

    @Override
    public void onBrowse(ContentType type, String code) {

    }

    @Override
    public void onLoginRequired(BuffetActionListener listener) {

    }

    @Override
    public void onGoToCurrentTab(boolean goToCurrentTab) {

    }

    @Override
    public void onShelfRequested() {

    }

    @Override
    public void onCheckLogin(String code) {

    }

    @Override
    public void onOpenMagazine(String code, int type) {

    }

    @Override
    public void onOpenContentType(ContentType type) {

    }

    @Override
    public void onOpenHistory() {

    }

    /**
     * Opens the link through this listener's own callbacks.
     */
    @Override
    public void openLink(String link, int contentType) {
        // The first two constructor arguments are null, so the handler receives only the link and
        // this listener.
        new DeepLinkHandler(null, null, link, this);
    }
}
