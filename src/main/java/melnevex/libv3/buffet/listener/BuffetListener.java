/*
 * Event interface for buffet navigation, purchases, tracking and login checks, passing codes,
 * content types and, for login, a BuffetActionListener.
 */
package melnevex.libv3.buffet.listener;

import java.util.List;

import melnevex.lib.analytic.CustomDimension;
import melnevex.lib.data.type.ContentType;

/**
 * Callbacks of the buffet link handlers (DeepLinkHandler, ServiceObserveAction, ServiceObserveRequest).
 * BuffetListenerAdapter gives no-op defaults for all of them.
 */
public interface BuffetListener {
    void onOpenPromotion();

    void onOpenUrl(String code);

    void onHostResolved(String query, int contentType);

    void onBuyPack(String packId, String title);

    void onOpenIssue(String code, String issueCode, int type);

    void onTrackEvent(String category, String action, String label, List<CustomDimension> list);

    void onContentTypeSelected(ContentType type);

    void onBrowse(ContentType type, String code);

    void onLoginRequired(BuffetActionListener listener);

    void onGoToCurrentTab(boolean goToCurrentTab);

    void onShelfRequested();

    void onCheckLogin(String code);

    void onOpenMagazine(String code, int type);

    void onOpenContentType(ContentType type);

    void onOpenHistory();

    /**
     * BuffetListenerAdapter implements this by handing the link to a new DeepLinkHandler with
     * itself as the listener.
     */
    void openLink(String link, int contentType);
}
