package melnevex.libv3.buffet.loader;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;

/**
 * Launches the free back-issue viewer (ui.reader.FreeBackIssueViewerMainView) for an issue, through
 * the setup inherited from PdfIssueReader.
 */
public class BackIssueViewerLauncher extends PdfIssueReader implements Serializable {

    /** The free back-issue viewer activity (started by name, like PdfIssueReader's viewer). */
    public static final String FREE_VIEWER_CLASS = "melnevex.libv3.ui.reader.FreeBackIssueViewerMainView";

    public BackIssueViewerLauncher(Context context, IssueInfoSource issue, ReaderCallback callback, boolean isForceRTL) {
        super(context, issue, callback, isForceRTL);
    }

    @Override
    protected Intent createViewerIntent() {
        Intent intent = new Intent();
        intent.setClassName(activity, FREE_VIEWER_CLASS);
        return intent;
    }
}
