package melnevex.libv3.ui.base.audiodownload;

import android.view.View;

import com.async.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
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
 * plays the book; the row being played is the current holder.
 */
public class AudioDownloadFragment extends BaseLibraryFragment {

    /**
     * The row played last.
     */
    ItemHolder currentHolder;

    public AudioDownloadFragment() {
    }

    @Override
    public void loadFromDatabase() {
        setLoading(true);
        if (loader == null) {
            loader = new TaskRunner.Builder<List<TypedItem>>().setTask(new TaskRunner.Task<List<TypedItem>>() {
                @Override
                public List<TypedItem> call() {
                    return readDownloadedAudio();
                }
            }).setCallback(new TaskRunner.ResultCallback<List<TypedItem>>() {
                @Override
                public void onResult(List<TypedItem> result) {
                    resetLists();
                    allItems = result;
                    categorizeItems(allItems);
                    applySortedItems(allItems);
                    setDatabaseReady(true);
                    setLoading(false);
                    loadingInProgress = false;
                    displayItems(items);
                }
            }).build();
            loader.setExecutor(Executors.newSingleThreadExecutor());
        }
        loader.execute();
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
        playAudioAt(position);
    }

    /**
     * Plays the audiobook of the row at position.
     */
    void playAudioAt(int position) {
        if (position < 0 || position >= getDisplayItems().size()) {
            return;
        }
        ItemHolder<TypedItem> holder = getDisplayItems().get(position);
        currentHolder = holder;
        openAudio(holder, position);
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
        playAudioAt(action);
    }

    @Override
    protected String getScreenName() {
        return "audio-downloaded";
    }
}
