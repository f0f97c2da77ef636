package melnevex.libv3.buffet.loader;

import android.app.Activity;

import melnevex.lib.DownloadItem;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.download.DownloadListener;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.reader.EpubIssueReader;

/**
 * Makes the download-queue item that prepares a library entry for reading: an EpubIssueReader for
 * the EPUB format, otherwise a PdfIssueReader (which opens the viewer once the cover is ready). The
 * listener hears how it ends: onOpen and onComplete when the issue is ready, onFailed when it could
 * not be prepared or was cancelled.
 */
public class IssueDownloader {

    public DownloadItem createDownload(Activity activity, UserLibraryInfo libraryInfo, ContentType contentType,
                                       ActiveFormat format, final DownloadListener listener) {
        ReaderCallback callback = new ReaderCallback() {
            @Override
            public void onDownloadComplete(DownloadState downloadState, ActiveFormat activeFormat) {
                if (listener != null) {
                    listener.onOpen(downloadState, activeFormat);
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onLoginChecked(boolean isLogin) {
            }
        };
        if (format == ActiveFormat.Epub) {
            return new EpubIssueReader(activity, libraryInfo, callback);
        }
        return new PdfIssueReader(activity, libraryInfo, callback, true);
    }
}
