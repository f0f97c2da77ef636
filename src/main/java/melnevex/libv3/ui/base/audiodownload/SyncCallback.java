/*
 * Listener that FetchChaptersTask hands to the fragment, carrying the stored user data, the
 * download-info list and the stored chapters. When the purchase completes, it starts a new thread
 * running SyncChaptersTask, which reconciles the chapters before opening the player. When the
 * purchase is cancelled, it passes the stored chapters unchanged to
 * AudioDownloadFragment.access$9500. If the row is still the current one, it then runs the same
 * open-player steps as ShowPlayerRunnable directly on the calling thread. On cancel the row is
 * deselected whether or not it is current.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.content.Intent;

import java.util.List;

import logging.Logger;
import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterInfo;
import melnevex.lib.ui.listener.PurchaseCompleteListener;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioDownloadItem;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.IntentUtils;

class SyncCallback extends PurchaseCompleteListener {
    final FetchChaptersTask task;
    final ObAudioUserData audioUserData;
    final List<AudioChapterDownloadInfo> downloadInfos;
    /**
     * Stored chapters as FetchChaptersTask read them. Only the cancelled path uses this snapshot;
     * SyncChaptersTask reads them again.
     */
    private final List<ObAudioChapterData> chapters;

    SyncCallback(FetchChaptersTask fetchTask, ObAudioUserData userData, List<AudioChapterDownloadInfo> infos, List<ObAudioChapterData> chapterList) {
        task = fetchTask;
        audioUserData = userData;
        downloadInfos = infos;
        chapters = chapterList;
    }

    /**
     * Each call starts a new thread; SyncChaptersTask posts back to the UI thread itself when the
     * player has to open.
     */
    @Override
    public void onPurchaseComplete() {
        (new Thread(new SyncChaptersTask(this))).start();
    }

    @Override
    public void onPurchaseCancelled() {
        AudioDownloadFragment.access$9500(task.callback.playCallback.fragment, task.callback.playCallback.holder, task.response, chapters, downloadInfos);
        // Only a row that is still the fragment's current one opens the player; a row that has
        // since been replaced is just deselected below.
        if (task.callback.playCallback.holder == task.callback.playCallback.fragment.currentHolder) {
            task.callback.playCallback.fragment.audioBook = new AudioBook(((UserLibraryInfo) ((TypedItem) task.callback.playCallback.holder.getValue()).getValue()).toAudioRetrieveLibraryInfo(), ((ListAudioChapterDownloadInfo) task.callback.response.getData()).getList(), ((ListAudioChapterInfo) task.response.getData()).getList());
            DownloadItem downloadItem = new AudioDownloadItem(task.callback.playCallback.fragment.getActivity(), task.callback.playCallback.libraryInfo, null);
            try {
                // Queue failures are printed and ignored, so the reader still opens.
                DownloadQueueManager.getInstance().addToQueue(new ContentItem(downloadItem.getIssue().getIssueCode(), ((AudioDownloadFragment) task.callback.playCallback.fragment).audioBook.getContentType(), downloadItem, ActiveFormat.Audio), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log(((AudioDownloadFragment) task.callback.playCallback.fragment).logTag, "onFalse checkRevision");
            task.callback.playCallback.fragment.audioBook.close();
            Intent intent = IntentUtils.createReaderIntent(task.callback.playCallback.fragment.getActivity(), task.callback.playCallback.libraryInfo);
            // Uses the same request code 100 as ShowPlayerRunnable.
            task.callback.playCallback.fragment.startActivityForResult(intent, 100);
            task.callback.playCallback.fragment.currentHolder.setPosition(AppResources.ImageRes.now_playing);
        }
        task.callback.playCallback.holder.setSelected(false);
    }
}
