/*
 * Runs on the UI thread after SyncChaptersTask has reconciled the stored chapters, and starts
 * playback of the current row. It builds the fragment's AudioBook from the row's library info and
 * both server lists, then queues an audio download for the title. It then closes the book, opens
 * the reader for a result, marks the current row as now playing and deselects the row. Everything
 * is reached through the chain from SyncChaptersTask to SyncCallback, FetchChaptersTask,
 * ChapterListCallback and finally PlayAudioCallback.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.content.Intent;

import logging.Logger;
import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterDownloadInfo;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioDownloadItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.IntentUtils;

class ShowPlayerRunnable implements Runnable {
    final SyncChaptersTask syncTask;

    ShowPlayerRunnable(SyncChaptersTask task) {
        syncTask = task;
    }

    @Override
    public void run() {
        Logger.log(((AudioDownloadFragment) syncTask.callback.task.callback.playCallback.fragment).logTag, "onTrue checkRevision");
        // The AudioBook is built from the row value's audio-retrieve info, the download-info list
        // from the first response and the chapter list from the second.
        syncTask.callback.task.callback.playCallback.fragment.audioBook = new AudioBook(((UserLibraryInfo) ((TypedItem) syncTask.callback.task.callback.playCallback.holder.getValue()).getValue()).toAudioRetrieveLibraryInfo(), ((ListAudioChapterDownloadInfo) syncTask.callback.task.callback.response.getData()).getList(), ((ListAudioChapterInfo) syncTask.callback.task.response.getData()).getList());
        DownloadItem downloadItem = new AudioDownloadItem(syncTask.callback.task.callback.playCallback.fragment.getActivity(), syncTask.callback.task.callback.playCallback.libraryInfo, null);
        // A failure to queue the download is only printed, and the reader still opens.
        try {
            DownloadQueueManager.getInstance().addToQueue(new ContentItem(downloadItem.getIssue().getIssueCode(), syncTask.callback.task.callback.playCallback.fragment.audioBook.getContentType(), downloadItem, ActiveFormat.Audio), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The book is closed before the reader starts; in this method it only supplies the content
        // type for the queue entry.
        syncTask.callback.task.callback.playCallback.fragment.audioBook.close();
        Intent intent = IntentUtils.createReaderIntent(syncTask.callback.task.callback.playCallback.fragment.getActivity(), syncTask.callback.task.callback.playCallback.libraryInfo);
        // Request code 100 is the same one SyncCallback uses, so both paths return their result to
        // the fragment in the same way.
        syncTask.callback.task.callback.playCallback.fragment.startActivityForResult(intent, 100);
        syncTask.callback.task.callback.playCallback.fragment.currentHolder.setPosition(AppResources.ImageRes.now_playing);
        syncTask.callback.task.callback.playCallback.holder.setSelected(false);
    }
}
