/*
 * Drives the first step of playing an audiobook row. When the chapter download-info response
 * arrives, it sets the row's count to 50 and requests the chapter list, handing control to a
 * ChapterListCallback. It also provides cancelLoading, which every later step uses to reset the
 * row and post a RetryLoadRunnable that asks the fragment to play this position again. On failure
 * it opens the reader from an offline copy or shows an error dialog. The fragment, holder,
 * position and library info it holds are the shared state that later steps reach through it.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ListAudioChapterDownloadInfo;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.util.BuffetUtils;
import melnevex.libv3.utilities.IntentUtils;

class PlayAudioCallback implements RequestListener {

    final UserLibraryInfo libraryInfo;
    final ItemHolder        holder;
    /**
     * Row position passed back to playAudioAt by RetryLoadRunnable.
     */
    final int               position;
    final         AudioDownloadFragment fragment;

    PlayAudioCallback(AudioDownloadFragment audioFragment, final ItemHolder itemHolder, final int i, final UserLibraryInfo info) {
        fragment = audioFragment;
        holder = itemHolder;
        position = i;
        libraryInfo = info;
    }


    @Override
    public void onCachingBody(final Object data_) {
        onCachingProgress((AudioChapterDownloadCore) data_);
    }

    @Override
    public void onComplete(final Object data_) {
        fetchChapterList((AudioChapterDownloadCore) data_);
    }

    /**
     * Clearing cancelled first means a request started by the retry is not stopped by the same
     * flag; the row is then deselected, its position marker set to -1 and its count to 0.
     */
    final void cancelLoading() {
        fragment.cancelled = false;
        holder.setSelected(false);
        holder.setPosition(-1);
        holder.setCount(0);
        Activity activity = fragment.getActivity();
        // If the activity is gone, nothing is rescheduled; otherwise RetryLoadRunnable runs on the
        // UI thread.
        if (activity != null) {
            activity.runOnUiThread(new RetryLoadRunnable(this));
        }
    }

    public void onCachingProgress(AudioChapterDownloadCore data_) {

    }

    public void fetchChapterList(AudioChapterDownloadCore data_) {
        if (fragment.cancelled) {
            cancelLoading();
            return;
        }
        // Progress steps are 50 once download info arrives, 100 when the chapter list arrives in
        // ChapterListCallback, and 0 on cancelLoading.
        holder.setCount(50);
        List<AudioChapterDownloadInfo> downloadInfos = ((ListAudioChapterDownloadInfo) data_.getData()).getList();
        // Both helpers receive true for titles that are not a la carte and false for those that
        // are.
        final String buffetId = BuffetUtils.getSourceType(!libraryInfo.isALaCarte());
        final String source = BuffetUtils.getSource(!libraryInfo.isALaCarte());
        // The download-info response and its list are handed to ChapterListCallback, so the later
        // steps reuse them without another request.
        ApiClient.Companion.getInstance().getAudioApi().getChapters(ObClientMeService.getInstance().getClient().getAccount().getSession(), libraryInfo.getAudioBookID(), source, buffetId, new ChapterListCallback(this, data_, downloadInfos));
    }

    /**
     * On failure, an offline copy opens the reader only when this row is still the current one.
     * Otherwise the error dialog shows. In both cases cancelLoading is posted afterwards on the
     * calling thread's looper. A failure after the screen has closed is dropped.
     */
    @Override
    public void onError(@org.jetbrains.annotations.NotNull final ErrorInfo errorInfo) {
        // A pending cancel takes priority over both the offline and the error handling.
        if (fragment.cancelled) {
            cancelLoading();
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        // A fresh AudioBook replaces the fragment's shared one; here it serves to check offline
        // availability and is closed before the reader starts.
        fragment.audioBook = new AudioBook(fragment.getActivity(), libraryInfo);
        if (fragment.audioBook.isAvailableOffline() && holder == fragment.currentHolder) {
            fragment.audioBook.close();
            Intent i = IntentUtils.createReaderIntent(fragment.getActivity(), libraryInfo);
            fragment.getActivity().startActivity(i);
            // Marks the current row with the now-playing image once the reader is launched.
            fragment.currentHolder.setPosition(AppResources.ImageRes.now_playing);
        } else {
            AlertDialogUtil.show(fragment.getActivity(), false,
                    fragment.getActivity().getResources().getString(LibResources.StringIds.play_error_title),
                    fragment.getActivity().getResources().getString(LibResources.StringIds.play_error_message),
                    fragment.getActivity().getResources().getString(LibResources.StringIds.play_error_button), null,
                    true, true, null, null);
        }
        (new Handler()).post(new FailureRunnable(this));

    }

    @Override
    public void onTokenExpired(@org.jetbrains.annotations.NotNull final String s) {

    }
}
