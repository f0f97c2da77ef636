package melnevex.libv3.ui.base.audiodownload;

import java.util.List;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ChapterDownloadResponse;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ChapterInfoResponse;

/**
 * Listener for the chapter-info request. It keeps the earlier download response and its list so
 * later steps can use both server lists together.
 */
class ChapterListCallback implements RequestListener {

    final ChapterDownloadResponse response;
    final List<ChapterDownloadInfo> downloadInfos;
    final PlayAudioCallback playCallback;

    ChapterListCallback(PlayAudioCallback playAudioCallback, ChapterDownloadResponse downloadResponse, List<ChapterDownloadInfo> infos) {
        playCallback = playAudioCallback;
        response = downloadResponse;
        downloadInfos = infos;
    }

    @Override
    public void onCachingBody(final Object o_) {
        onCachingProgress((ChapterInfoResponse) o_);
    }

    @Override
    public void onComplete(final Object o_) {
        processChapters((ChapterInfoResponse) o_);
    }

    /**
     * Third step: progress goes to 100 and the chapter work is posted to the fragment's handler.
     * The Thread is only used as a Runnable and is never started, so run() executes on the
     * handler's thread.
     */
    public void processChapters(ChapterInfoResponse data_) {
        if (playCallback.fragment.cancelled) {
            playCallback.cancelLoading();
            return;
        }
        playCallback.holder.setCount(100);
        playCallback.fragment.handler.post(new Thread(new FetchChaptersTask(this, data_)));
    }

    /**
     * Any error here resets the row and replays it through cancelLoading.
     */
    @Override
    public void onError(@org.jetbrains.annotations.NotNull final ErrorInfo errorInfo) {
        playCallback.cancelLoading();

    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull final String s) {

    }

    public void onCachingProgress(ChapterInfoResponse data_) {

    }

}
