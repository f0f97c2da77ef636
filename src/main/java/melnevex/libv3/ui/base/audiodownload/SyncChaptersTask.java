/*
 * Reconciles the chapters stored for the user with the server's chapter list, then hands the
 * result to the fragment and opens the player. For each server chapter with no stored entry of the
 * same number, it inserts and saves a new entry at that index, built with the download info at the
 * same index. If there are still more stored entries than server chapters, entries that lie beyond
 * the list or whose number differs from the server chapter at their index are removed from usage
 * data, deleted and dropped. The list then goes to AudioDownloadFragment.access$9500, and for the
 * current row ShowPlayerRunnable is posted to the UI thread.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;
import android.os.Process;

import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.libv3.utilities.LibraryUtils;

class SyncChaptersTask implements Runnable {
    final SyncCallback callback;

    SyncChaptersTask(SyncCallback syncCallback) {
        callback = syncCallback;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Reads the stored chapters again here rather than using SyncCallback's earlier snapshot.
        List<ObAudioChapterData> chapters = callback.audioUserData.getChapters(callback.task.callback.playCallback.fragment.getActivity());
        List<AudioChapterInfo> list = ((ListAudioChapterInfo) callback.task.response.getData()).getList();
        for (int i = 0; i < list.size(); i++) {
            AudioChapterInfo info = list.get(i);
            boolean matched = false;
            for (ObAudioChapterData chapterData : chapters) {
                // Chapters are matched by number only; their position does not matter in this
                // pass.
                if (chapterData.getChapter() == info.getChapter()) {
                    matched = true;
                }
                if (matched) {
                    break;
                }
            }
            if (!matched) {
                // Server chapter i is paired with download info i, so the two lists must line up
                // by index. Example: stored [1,3] and server [1,2,3] give stored [1,2,3], with 2
                // saved as new.
                chapters.add(i, new ObAudioChapterData(callback.audioUserData, callback.downloadInfos.get(i), list.get(i)));
                chapters.get(i).save(callback.task.callback.playCallback.fragment.getActivity());
            }
        }
        // Pruning runs only when stored entries outnumber server chapters. Example: stored
        // [1,2,3,4] and server [1,2,3]: index 3 is past the list, so chapter 4 is removed from
        // usage and deleted, leaving [1,2,3].
        if (chapters.size() > list.size()) {
            for (int i = 0; i < chapters.size(); i++) {
                if (i >= list.size() || list.get(i).getChapter() != chapters.get(i).getChapter()) {
                    LibraryUtils.getInstance().removeUsageItem(new UsageItemAudioChapterInfoAdapter(chapters.get(i)), false);
                    chapters.get(i).delete(callback.task.callback.playCallback.fragment.getActivity());
                    chapters.remove(i);
                    // Steps back after a removal so that the entry shifted into index i is checked
                    // as well.
                    i--;
                }
            }
        }
        AudioDownloadFragment.access$9500(callback.task.callback.playCallback.fragment, callback.task.callback.playCallback.holder, callback.task.response, chapters, callback.downloadInfos);
        // Only the row still current in the fragment gets the player, and the activity check skips
        // it if the screen has gone.
        if (callback.task.callback.playCallback.holder == callback.task.callback.playCallback.fragment.currentHolder) {
            Activity activity = callback.task.callback.playCallback.fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ShowPlayerRunnable(this));
            }
        }
    }
}
