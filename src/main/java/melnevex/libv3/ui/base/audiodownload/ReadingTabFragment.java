package melnevex.libv3.ui.base.audiodownload;

import android.app.Activity;
import android.view.View;

import com.async.task.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.myshelf.EmptyLibrary;

/**
 * The "Reading" tab: the library entries the user has opened, the most recently read first, on the
 * library shelves.
 */
public class ReadingTabFragment extends BaseLibraryFragment {

    /**
     * What the tab lists: READING, the entries read at least once.
     */
    public enum ReadingMode {
        READING
    }

    private ReadingMode readingMode = ReadingMode.READING;

    public ReadingTabFragment() {
    }

    public ReadingTabFragment(ReadingMode mode, Activity activity) {
        super(activity);
        readingMode = mode;
    }

    /**
     * Reads the entries on a background thread (one load at a time) and shows them.
     */
    @Override
    public void loadFromDatabase() {
        loadEntries(new TaskRunner.Task<List<TypedItem>>() {
            @Override
            public List<TypedItem> call() {
                return readEntries();
            }
        });
    }

    /**
     * The entries of the mode, the latest read first (the read dates are ISO-8601 texts).
     */
    List<TypedItem> readEntries() {
        List<UserLibraryInfo> entries = new ArrayList<>();
        for (UserLibraryInfo info : LibraryCache.getAllUserLibraryInfos(MelnevexConfig.getInstance().getContext(), false)) {
            if (readingMode == ReadingMode.READING && info.isReaded() && !info.isRemove()) {
                entries.add(info);
            }
        }
        Collections.sort(entries, new Comparator<UserLibraryInfo>() {
            @Override
            public int compare(UserLibraryInfo a, UserLibraryInfo b) {
                String first = b.getRecentReadDate() != null ? b.getRecentReadDate() : "";
                String second = a.getRecentReadDate() != null ? a.getRecentReadDate() : "";
                return first.compareTo(second);
            }
        });
        return toTypedItems(entries);
    }

    /**
     * The server's library is fetched into the database, then the tab reads it again.
     */
    @Override
    public void syncAndLoad() {
        setLoading(true);
        LibraryCache.refreshLibraryCache(getActivity(), new TaskRunner.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean synced) {
                setRefreshNeeded(Boolean.TRUE.equals(synced));
                setLibrarySynced(true);
                setDatabaseReady(false);
                loadFromDatabase();
            }
        });
    }

    @Override
    public void reloadItems() {
        setDatabaseReady(false);
        syncAndLoad();
    }

    @Override
    public View createEmptyView(String shelfName) {
        if (loadingInProgress || getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        EmptyLibrary view = new EmptyLibrary(getActivity(), ContentType.BOOK.getIntValue(), new EmptyLibrary.EmptyLibraryListener() {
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

    /**
     * The reading list has no shop action of its own: the item opens.
     */
    @Override
    public void onItemAction(int action, ItemHolder<TypedItem> holder) {
        onItemClick(null, action, holder);
    }

    @Override
    protected String getScreenName() {
        return "reading";
    }
}
