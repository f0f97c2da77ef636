/*
 * Works out which chapters can be played for the chosen audiobook and passes them on. It reads the
 * download-info list kept by ChapterListCallback and loads the user's stored audio data and
 * chapters for the book. If the list is empty, it resets the row and shows a toast. Otherwise it
 * passes everything to AudioDownloadFragment.access$9400, along with a SyncCallback that holds the
 * stored data.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.os.Process;
import android.widget.Toast;

import java.util.List;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterDownloadInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;

class FetchChaptersTask implements Runnable {
    final ChapterListCallback callback;
    final AudioChapterCore response;

    FetchChaptersTask(final ChapterListCallback chapterListCallback, AudioChapterCore infoResponse) {
        callback = chapterListCallback;
        response = infoResponse;
    }

    @Override
    public void run() {
        // Lowers the priority of whatever thread runs this task, which is the fragment handler's
        // thread because ChapterListCallback posts it there.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final List<AudioChapterDownloadInfo> usableChapters = ((ListAudioChapterDownloadInfo) callback.response.getData()).getList();
        // Stored data is looked up by the signed-in account's user id and the book id from the
        // row's library info.
        final ObAudioUserData audioUserData = ObAudioUserData.find(ObClientMeService.getInstance().getClient().getAccount().getUserId(), callback.playCallback.libraryInfo.getAudioBookID(), callback.playCallback.fragment.getActivity(), true);
        final List<ObAudioChapterData> chapters = audioUserData.getChapters(callback.playCallback.fragment.getActivity());
        // An empty download-info list ends the flow here: the row is reset and a toast replaces
        // the sync step.
        if (usableChapters.size() <= 0) {
            callback.playCallback.cancelLoading();
            Toast.makeText(callback.playCallback.fragment.getActivity(), "No media not found, Please contact support", Toast.LENGTH_SHORT).show();
        } else {
            AudioDownloadFragment.access$9400(callback.playCallback.fragment, callback.playCallback.holder, callback.downloadInfos, response, usableChapters, new SyncCallback(this, audioUserData, usableChapters,chapters));
        }
    }
}
