/*
 * Launches the back-issue viewer screen for this PDF issue, at most once per launcher. It uses the
 * activity, issue and flags held by PdfIssueReader, and reports success through onViewerOpened.
 */
package melnevex.libv3.buffet.loader;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.urls.viewer.ViewerLauncher;
import melnevex.libv3.ui.reader.FreeBackIssueViewerMainView;

public class BackIssueViewerLauncher extends PdfIssueReader implements Serializable, ViewerLauncher {

    public BackIssueViewerLauncher(Context context, IssueInfoSource issue, ReaderCallback listener, boolean isForceRTL) {
        super(context, issue, listener, isForceRTL);
    }

    @Override
    public void openViewer() {
        if (!stopped2 && canOpen()) {
            if (!viewerLaunched) {
                // Set before the launch attempt, so a later call does nothing even if
                // startActivityForResult throws.
                viewerLaunched = true;
                Intent intent = new Intent(activity, FreeBackIssueViewerMainView.class);
                intent.putExtra("buffet",false);
                intent.putExtra("isForceRTL",consumeRtlFlag());
                try {
                    // The result returns under request code 68 for a sample issue and 91
                    // otherwise.
                    if (issue.isSample()) {
                        activity.startActivityForResult(intent, 68);
                    } else {
                        activity.startActivityForResult(intent, 91);
                    }
                    // Reached only when the activity start did not throw.
                    viewerOpened = true;
                    onViewerOpened();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
