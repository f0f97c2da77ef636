package melnevex.libv3.buffet.loader;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;

/**
 * Same launch flow as BackIssueViewerLauncher (the images ImageLoader holds in memory are dropped
 * before the viewer opens): opens FreeBackIssueViewerMainView for a freemium issue.
 */
public class FreemiumViewerLauncher extends PdfIssueReader implements Serializable {

    public FreemiumViewerLauncher(Context context, IssueInfoSource issue, ReaderCallback callback, boolean isForceRTL) {
        super(context, issue, callback, isForceRTL);
    }

    @Override
    protected Intent createViewerIntent() {
        Intent intent = new Intent();
        intent.setClassName(activity, BackIssueViewerLauncher.FREE_VIEWER_CLASS);
        return intent;
    }
}
