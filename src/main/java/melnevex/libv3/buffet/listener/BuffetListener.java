package melnevex.libv3.buffet.listener;

import java.util.List;

import melnevex.lib.analytic.AnalyticData;
import melnevex.lib.data.type.ContentType;

/**
 * Callbacks for buffet issue and content-type events. BuffetListenerAdapter gives no-op defaults
 * for all of them.
 */
public interface BuffetListener {
    void onStart();

    void onIssueSelected(String code);

    void onIssueProgress(String code, int progress);

    void onIssueUpdated(String code, String message);

    void onIssueItemChanged(String id, String title, int index);

    void onIssueListLoaded(String magazineCode, String title, String type, List<AnalyticData> list);

    void onContentTypeChanged(ContentType type);

    void onContentTypeSelected(ContentType type, String title);

    void onActionSet(BuffetActionListener listener);

    void onVisibilityChanged(boolean isVisible);

    void onStop();

    void onIssueRemoved(String issueCode);

    void onIssueFailed(String issueCode, int errorCode);

    void onContentTypeRemoved(ContentType type);

    void onRefresh();
}
