package melnevex.libv3.buffet.listener;

import java.util.List;

import melnevex.lib.analytic.AnalyticData;
import melnevex.lib.data.type.ContentType;

/**
 * Empty versions of every BuffetListener callback, so subclasses override only the events they
 * handle. It is abstract even though no method is, so it must be subclassed.
 */
public abstract class BuffetListenerAdapter implements BuffetListener{

    @Override
    public void onStart() {

    }

    @Override
    public void onIssueSelected(String code) {

    }

    @Override
    public void onIssueProgress(String code, int progress) {

    }

    @Override
    public void onIssueUpdated(String code, String message) {

    }

    @Override
    public void onIssueItemChanged(String id, String title, int position) {

    }

    /**
     * Parameter names differ from the interface. Arguments bind by position, so the first one is
     * what the interface calls magazineCode.
     */
    @Override
    public void onIssueListLoaded(String title, String message, String type, List<AnalyticData> list) {

    }

    @Override
    public void onContentTypeChanged(ContentType type) {

    }

    @Override
    public void onContentTypeSelected(ContentType type, String code) {

    }

    @Override
    public void onActionSet(BuffetActionListener listener) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onIssueRemoved(String issueCode) {

    }

    @Override
    public void onIssueFailed(String issueCode, int errorCode) {

    }

    @Override
    public void onContentTypeRemoved(ContentType type) {

    }

    @Override
    public void onRefresh() {

    }
}
