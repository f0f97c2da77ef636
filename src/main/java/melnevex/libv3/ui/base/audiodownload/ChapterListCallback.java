/*
 * Receives the chapter-list response that follows the download-info request for an audiobook row.
 * Unless the fragment's cancelled flag is set, it raises the row's count to 100 and posts a
 * FetchChaptersTask to the fragment's handler. It keeps the download-info response and its list so
 * that the later steps can reach them through this object, together with the PlayAudioCallback
 * that started the request.
 */
package melnevex.libv3.ui.base.audiodownload;

import java.util.List;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore;

class ChapterListCallback implements RequestListener {

    /**
     * Download-info response from the first request. FetchChaptersTask and ShowPlayerRunnable read
     * its list again through this field.
     */
    final AudioChapterDownloadCore response;
    final List<AudioChapterDownloadInfo> downloadInfos;
    final PlayAudioCallback playCallback;

    ChapterListCallback(PlayAudioCallback playAudioCallback, AudioChapterDownloadCore downloadResponse, List<AudioChapterDownloadInfo> infos) {
        playCallback = playAudioCallback;
        response = downloadResponse;
        downloadInfos = infos;
    }

    @Override
    public void onCachingBody(final Object o_) {
        onCachingProgress((AudioChapterCore) o_);
    }

    @Override
    public void onComplete(final Object o_) {
        processChapters((AudioChapterCore) o_);
    }

    public void processChapters(AudioChapterCore data_) {
        // A pending cancel becomes cancelLoading here, before any progress is shown.
        if (playCallback.fragment.cancelled) {
            playCallback.cancelLoading();
            return;
        }
        playCallback.holder.setCount(100);
        // The Thread is used only as a Runnable: the handler calls its run() on the handler's own
        // looper, so no new thread is started.
        playCallback.fragment.handler.post(new Thread(new FetchChaptersTask(this, data_)));
    }

    @Override
    public void onError(@org.jetbrains.annotations.NotNull final ErrorInfo errorInfo) {
        // Any chapter-list failure just resets the row through cancelLoading.
        playCallback.cancelLoading();

    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull final String s) {

    }

    public void onCachingProgress(AudioChapterCore data_) {

    }

}
