package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.async.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.ookbeeme.api.AudioApi;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioChapterHelper;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.myshelf.EmptyLibrary;

/**
 * The library tab of downloaded audiobooks: the audio entries with chapters on the device. A tap
 * plays the book (PlayAudioCallback's chain: download list, chapter list, chapter sync, player); the
 * row being played is the current holder, a row being loaded is selected.
 */
public class AudioDownloadFragment extends BaseLibraryFragment {

    /**
     * The row played last.
     */
    ItemHolder currentHolder;

    /** Set when the user cancels the row being loaded; the play chain stops at its next step. */
    boolean cancelled;
    /** Runs the chapter reads and writes of a play request off the main thread. */
    Handler handler;
    /** The audiobook being opened. */
    AudioBook audioBook;
    final String logTag = "AudioDownloadFragment";

    public AudioDownloadFragment() {
    }

    /**
     * checkRevision: SyncCallback is told on the main thread whether the stored chapters must be
     * synced with the service's list first (onPurchaseComplete) or open as they are (onPurchaseCancelled).
     */
    static void access$9400(final AudioDownloadFragment fragment, ItemHolder holder, List<AudioChapterDownloadInfo> downloadInfos,
                            AudioChapterCore chapters, List<AudioChapterDownloadInfo> usableChapters, final SyncCallback callback) {
        final boolean outOfDate = AudioChapterHelper.isOutOfDate(callback.audioUserData.getChapters(fragment.getActivity()),
                chapters.getData() == null ? null : chapters.getData().getList());
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (outOfDate) {
                    callback.onPurchaseComplete();
                } else {
                    callback.onPurchaseCancelled();
                }
            }
        });
    }

    /**
     * The stored chapters take the file addresses the service serves now.
     */
    static void access$9500(AudioDownloadFragment fragment, ItemHolder holder, AudioChapterCore chapters,
                            List<ObAudioChapterData> stored, List<AudioChapterDownloadInfo> downloadInfos) {
        AudioChapterHelper.renewFileUrls(fragment.getActivity(), stored, downloadInfos);
    }

    @Override
    public void loadFromDatabase() {
        loadEntries(new TaskRunner.Task<List<TypedItem>>() {
            @Override
            public List<TypedItem> call() {
                return readDownloadedAudio();
            }
        });
    }

    /**
     * The audio entries of the library with at least one downloaded chapter.
     */
    List<TypedItem> readDownloadedAudio() {
        List<UserLibraryInfo> entries = new ArrayList<>();
        for (UserLibraryInfo info : LibraryCache.getAllUserLibraryInfos(MelnevexConfig.getInstance().getContext(), false)) {
            if (info.isAudioType() && !info.isRemove() && !AudioChapterHelper.getDownloadedChapters(
                    ObAudioChapterData.findDownloadedAll(info.getAudioBookID(), MelnevexConfig.getInstance().getContext())).isEmpty()) {
                entries.add(info);
            }
        }
        return toTypedItems(entries);
    }

    /**
     * Downloads live on the device only: the tab reads the database again.
     */
    @Override
    public void syncAndLoad() {
        setLibrarySynced(true);
        setDatabaseReady(false);
        loadFromDatabase();
    }

    @Override
    public void reloadItems() {
        syncAndLoad();
    }

    @Override
    public void onItemClick(View view, int position, ItemHolder<TypedItem> holder) {
        selectedPosition = position;
        selectedHolder = holder;
        if (holder.isSelected()) {
            // a tap on the row being loaded cancels it
            cancelled = true;
            return;
        }
        holder.setSelected(true);
        playAudioAt(position);
    }

    /**
     * Plays the audiobook of the row at position when the row is selected; a row that
     * PlayAudioCallback.cancelLoading reset (not selected) is only shown again.
     */
    void playAudioAt(int position) {
        if (position < 0 || position >= getDisplayItems().size()) {
            return;
        }
        ItemHolder<TypedItem> holder = getDisplayItems().get(position);
        if (!holder.isSelected()) {
            refreshAdapter();
            return;
        }
        currentHolder = holder;
        openAudio(holder, position);
    }

    /**
     * Starts the play chain: the chapters' download list, then PlayAudioCallback goes on.
     */
    @Override
    protected void openAudio(ItemHolder<TypedItem> holder, int position) {
        if (!(holder.getValue().getValue() instanceof UserLibraryInfo) || getActivity() == null) {
            holder.setSelected(false);
            return;
        }
        if (handler == null) {
            HandlerThread thread = new HandlerThread(logTag);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        UserLibraryInfo info = (UserLibraryInfo) holder.getValue().getValue();
        MelnevexConfig config = MelnevexConfig.getInstance();
        new AudioApi(getActivity()).requestBuffetAudioDownload(config.getAppCode(), config.getRestApiKey(),
                ObClientMeService.getInstance().getUserObservable().getUser().getAuthSession(), info.getAudioBookID(), 2,
                new PlayAudioCallback(this, holder, position, info));
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // a late answer's post to it is dropped
            handler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public int getItemIcon(TypedItem item) {
        return R.drawable.ic_audio_downloaded;
    }

    @Override
    public View createEmptyView(String shelfName) {
        if (loadingInProgress || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        EmptyLibrary view = new EmptyLibrary(getActivity(), ContentType.AUDIO.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
            @Override
            public void onUpdateClick() {
                reloadItems();
            }

            @Override
            public void onShopClick() {
                FragmentTabListener.getInstance().getTabListener().openStore(null, null);
            }

            @Override
            public void onRestoreClick() {
                reloadItems();
            }
        });
        view.setRestoreButtonVisibility(View.GONE);
        return view;
    }

    @Override
    public void onItemAction(int action, ItemHolder<TypedItem> holder) {
        holder.setSelected(true);
        playAudioAt(action);
    }

    @Override
    protected String getScreenName() {
        return "audio-downloaded";
    }
}
