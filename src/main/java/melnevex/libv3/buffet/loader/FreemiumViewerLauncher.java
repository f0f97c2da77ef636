/*
 * Launches the freemium viewer screen for this PDF issue, at most once per launcher. It first
 * empties the image loader's memory cache, then starts the viewer. It sets the inherited launch
 * flags and calls onViewerOpened only after a successful start.
 */
package melnevex.libv3.buffet.loader;

import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.urls.viewer.ViewerLauncher;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;

public class FreemiumViewerLauncher extends PdfIssueReader implements Serializable, ViewerLauncher {

    public FreemiumViewerLauncher(Context context, IssueInfoSource issue, ReaderCallback listener, boolean isForceRTL) {
        super(context, issue, listener, isForceRTL);
    }

    @Override
    public void openViewer() {

        if (!stopped2 && canOpen()) {
            if (!viewerLaunched) {
                // Marked before anything can fail, so a launch that throws is never retried by
                // this launcher.
                viewerLaunched = true;
                // Drops only the decoded bitmaps held in memory, not the disk cache.
                ImageLoader.getInstance().clearMemoryCache();
                Intent intent = new Intent(activity, FreemiumViewerMainView.class);
                intent.putExtra("buffet",false);
                intent.putExtra("isForceRTL",consumeRtlFlag());
                try {
                    // Sample issues use request code 68 and full issues use 91, the same codes as
                    // the back-issue launcher.
                    if (issue.isSample()) {
                        activity.startActivityForResult(intent, 68);
                    } else {
                        activity.startActivityForResult(intent, 91);
                    }
                    viewerOpened = true;
                    onViewerOpened();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }



}
