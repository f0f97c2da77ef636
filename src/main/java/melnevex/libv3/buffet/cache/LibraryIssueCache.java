/*
 * Keeps a process-wide, in-memory copy of library issues in three categories (magazines and
 * newspapers, books, audio). It loads them from LibraryIssueStore on background threads and hands
 * the results to registered listeners. refreshAll starts one loader thread per category. Each
 * loader groups the stored issues, swaps in a cloned LibraryCore under the instance lock, points
 * the category's flat list and group map at that clone's data, then raises its flags and calls
 * onSuccess. findIssue and hasIssue read the group maps under the same lock. removeIssue and
 * clearAll change the current lists and maps without taking it.
 */
package melnevex.libv3.buffet.cache;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ListLibraryIssue;
import melnevex.lib.ookbeeme.cache.LibraryIssueStore;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.libv3.service.session.ServiceObserveManager;

public class LibraryIssueCache {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach the cache.
     */
    private static LibraryIssueCache instance = new LibraryIssueCache();

    public static final String MAGAZINE_CACHE_KEY = "library_cache_magazine";
    public static final String BOOK_CACHE_KEY = "library_cache_book";
    public static final String AUDIO_BOOK_CACHE_KEY = "library_cache_audio_books";

    /**
     * A ready flag is raised by its category's loader once the new data is published, and nothing
     * in this class lowers it again.
     */
    private boolean magazineReady;
    private boolean bookReady;
    private boolean audioReady;

    /**
     * The fetched flags gate refreshAll: it lowers all three together, and each loader thread
     * raises its own flag again when it finishes.
     */
    private boolean magazineFetched;
    private boolean bookFetched;
    private boolean audioFetched;

    /**
     * Each loader reassigns these lists and the group maps below to whatever the new core's data
     * returns, so they follow the latest clone rather than the instances created here.
     */
    private List<LibraryIssueInfo> magazineIssues = new ArrayList<>();
    private List<LibraryIssueInfo> bookIssues = new ArrayList<>();
    private List<LibraryIssueInfo> audioIssues = new ArrayList<>();

    /**
     * Outer key is the group key that removeIssue looks up (magazine code for magazines and
     * newspapers, item code for books and audio); inner key is the item code.
     */
    private Map<String, Map<String, LibraryIssueInfo>> magazineGroups = new HashMap<>();
    private Map<String, Map<String, LibraryIssueInfo>> bookGroups = new HashMap<>();
    private Map<String, Map<String, LibraryIssueInfo>> audioGroups = new HashMap<>();

    private LibraryCore magazineCore = new LibraryCore();
    private LibraryCore bookCore = new LibraryCore();
    private LibraryCore audioCore = new LibraryCore();

    private Activity activity;
    private boolean magazineLoaded;

    /**
     * Copy-on-write, so a listener can be added while a loader thread is iterating the list to
     * notify.
     */
    private List<CacheListener<LibraryCore>> listeners = new CopyOnWriteArrayList<>();

    private boolean autoUpdate = true;

    private LibraryIssueCache() {

    }

    /**
     * True only after all three loaders have published at least once.
     */
    public boolean isAllLoaded() {
        return (bookReady && magazineReady && audioReady);
    }

    public boolean isAllFetched() {
        return (bookFetched && magazineFetched && audioFetched);
    }

    public boolean isMagazineReady() {
        return magazineReady;
    }

    public boolean isBookReady() {
        return bookReady;
    }

    public boolean isAudioReady() {
        return audioReady;
    }

    public LibraryCore getMagazineCore() {
        return magazineCore;
    }

    public LibraryCore getBookCore() {
        return bookCore;
    }

    public LibraryCore getAudioCore() {
        return audioCore;
    }

    public static LibraryIssueCache getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * When serviceRunning is false nothing is refreshed.
     */
    public void refreshOnUpdate(ServiceObserveManager observer, boolean serviceRunning) {
        if (!serviceRunning) return;

        //Check if all library is fetched
        refreshAll();

        AppUtils.isNetworkAvailable(activity);
    }

    public void refreshAll() {
        // Reloads are all-or-nothing: if magazines and books are fetched but audio is not,
        // isAllFetched is false, so all three flags are lowered and all three categories load
        // again, not just audio.
        if (!getInstance().isAllFetched()) {
            magazineFetched = false;
            bookFetched = false;
            audioFetched = false;

            // The three loads run concurrently on separate threads, so listeners may receive the
            // categories in any order.
            loadMagazines();
            loadBooks();
            loadAudioBooks();
        }
    }

    private void loadMagazines() {
        //Cache
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The argument values are passed to the store unchanged; the grouping below
                // depends on what it returns.
                List<LibraryIssueInfo> tempIssues = LibraryIssueStore.getInstance(activity).getIssuesByKind(0, 2, "kind");

                LibraryCore magazineCache = new LibraryCore();
                ListLibraryIssue listLibraryIssue = new ListLibraryIssue();
                listLibraryIssue.setList(tempIssues);
                listLibraryIssue.makeGroupMagazine();
                magazineCache.setData(listLibraryIssue);

                // Same monitor as the synchronized findIssue and hasIssue, so those never see a
                // category whose list and group map come from different cores.
                synchronized (LibraryIssueCache.this) {
                    // The old containers are cleared before the fields are reassigned, so any
                    // caller still holding the previous list or map sees it empty.
                    magazineGroups.clear();
                    magazineIssues.clear();

                    // The grouping is rebuilt on the clone because the clone's data is what the
                    // cache keeps and what the list and map fields are taken from.
                    magazineCore = magazineCache.cloneObject();
                    magazineCore.getData().makeGroupMagazine();

                    magazineIssues = magazineCore.getData().getList();
                    magazineGroups = magazineCore.getData().getGroupMap();
                }

                // The flags are raised after the lock is released and before listeners are told,
                // so a listener that checks isMagazineReady sees true.
                magazineLoaded = true;
                magazineFetched = true;
                magazineReady = true;
                magazineCore.setUpdateType(LibraryCore.UpdateType.MAGAZINE);
                // Listeners run on this loader thread, not the thread that called refreshAll, so
                // any UI work must be posted by the listener.
                for (CacheListener listener : listeners) {
                    listener.onSuccess(magazineCore);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Same flow as loadMagazines, but with makeGroup instead of makeGroupMagazine and BOOK as the
     * update type.
     */
    private void loadBooks() {
        //Cache
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<LibraryIssueInfo> tempIssues = LibraryIssueStore.getInstance(activity).getIssuesByKind(1, -1, "kind");

                LibraryCore eventCache = new LibraryCore();
                ListLibraryIssue listLibraryIssue = new ListLibraryIssue();
                listLibraryIssue.setList(tempIssues);
                listLibraryIssue.makeGroup();
                eventCache.setData(listLibraryIssue);

                synchronized (LibraryIssueCache.this) {
                    bookGroups.clear();
                    bookIssues.clear();

                    bookCore = eventCache.cloneObject();
                    bookCore.getData().makeGroup();

                    bookIssues = bookCore.getData().getList();
                    bookGroups = bookCore.getData().getGroupMap();
                }

                bookFetched = true;
                bookReady = true;
                bookCore.setUpdateType(LibraryCore.UpdateType.BOOK);
                for (CacheListener listener : listeners) {
                    listener.onSuccess(bookCore);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Same flow as loadBooks, for audio content, tagged AUDIO.
     */
    private void loadAudioBooks() {
        //Cache
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<LibraryIssueInfo> tempIssues = LibraryIssueStore.getInstance(activity).getIssuesByKind(3, -1, "kind");

                LibraryCore eventCache = new LibraryCore();
                ListLibraryIssue listLibraryIssue = new ListLibraryIssue();
                listLibraryIssue.setList(tempIssues);
                listLibraryIssue.makeGroup();
                eventCache.setData(listLibraryIssue);

                synchronized (LibraryIssueCache.this) {
                    audioGroups.clear();
                    audioIssues.clear();

                    audioCore = eventCache.cloneObject();
                    audioCore.getData().makeGroup();

                    audioIssues = audioCore.getData().getList();
                    audioGroups = audioCore.getData().getGroupMap();
                }

                audioFetched = true;
                audioReady = true;
                audioCore.setUpdateType(LibraryCore.UpdateType.AUDIO);
                for (CacheListener listener : listeners) {
                    listener.onSuccess(audioCore);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Set only by the magazine loader and never reset, unlike the fetched flags.
     */
    public boolean isMagazineLoaded() {
        return magazineLoaded;
    }

    /**
     * No duplicate check, so a listener added twice is notified twice. This class has no way to
     * remove listeners.
     */
    public void addListener(CacheListener<LibraryCore> listener) {
        listeners.add(listener);
    }

    public void removeIssue(LibraryIssueInfo libraryIssueInfo) {
        // Integer.valueOf throws NumberFormatException if the kind string is not numeric. A kind
        // matching none of the branches below leaves both targets null, and nothing is removed.
        int kind = Integer.valueOf(libraryIssueInfo.getKind());
        String key = libraryIssueInfo.getMagazineCode();

        List<LibraryIssueInfo> libraryIssueInfos = null;
        Map<String, Map<String, LibraryIssueInfo>> libraryGroups = null;
        if (kind == ContentType.MAGAZINE.getIntValue() || kind == ContentType.NEWSPAPER.getIntValue()) {
            libraryIssueInfos = magazineIssues;
            libraryGroups = magazineGroups;
        } else if (kind == ContentType.BOOK.getIntValue() || kind == ContentType.DISNEYBOOK.getIntValue()) {
            // Books and audio are grouped by their own item code rather than by magazine code.
            key = libraryIssueInfo.getCode();
            libraryIssueInfos = bookIssues;
            libraryGroups = bookGroups;
        } else if (kind == ContentType.AUDIO.getIntValue()) {
            key = libraryIssueInfo.getCode();
            libraryIssueInfos = audioIssues;
            libraryGroups = audioGroups;
        }

        if (libraryIssueInfos != null && libraryGroups != null) {
            // List.remove uses equals, so this removes the first list entry equal to the given
            // issue.
            libraryIssueInfos.remove(libraryIssueInfo);

            Map<String, LibraryIssueInfo> libraries = libraryGroups.get(key);
            if (libraries != null) {
                LibraryIssueInfo issue = (LibraryIssueInfo) libraries.get(libraryIssueInfo.getCode());
                libraries.remove(libraryIssueInfo.getCode());
                // The store record is deleted only when the group becomes empty. For example, with
                // two issues in one magazine group, removing the first leaves the group and the
                // store untouched. Removing the second drops the group and deletes that second
                // issue from the store.
                if (libraries.isEmpty()){
                    libraryGroups.remove(key);
                    if(issue!=null){
                        LibraryIssueStore.getInstance(activity).deleteIssue(issue);
                    }
                }
            }
        }
    }

    /**
     * Searches every group of the category. The loop does not stop at a match, so if a code is in
     * two groups, the one seen last in HashMap iteration order wins. Returns null for an unknown
     * kind or no match.
     */
    public synchronized LibraryIssueInfo findIssue(String code, int kind) {
        Collection<Map<String, LibraryIssueInfo>> libs = null;
        if (kind == ContentType.MAGAZINE.getIntValue() || kind == ContentType.NEWSPAPER.getIntValue()) {
            libs = magazineGroups.values();
        } else if (kind == ContentType.BOOK.getIntValue() || kind == ContentType.DISNEYBOOK.getIntValue()) {
            libs = bookGroups.values();
        } else if (kind == ContentType.AUDIO.getIntValue()) {
            libs = audioGroups.values();
        }

        if (libs == null) return null;

        LibraryIssueInfo foundIssue = null;

        for (Map<String, LibraryIssueInfo> lib : libs) {
            if (lib.get(code) != null)
                foundIssue = lib.get(code);
        }
        return foundIssue;
    }

    /**
     * Only the containers are emptied; the flags and cores stay as they are, so isAllFetched can
     * still be true and refreshAll will not reload.
     */
    public void clearAll() {
        magazineIssues.clear();
        magazineGroups.clear();
        bookIssues.clear();
        bookGroups.clear();
        audioIssues.clear();
        audioGroups.clear();
    }

    /**
     * Checks all three categories in turn, whatever the issue's kind, and stops at the first
     * category that holds the code.
     */
    public synchronized boolean hasIssue(String code) {
        Collection<Map<String, LibraryIssueInfo>> libs = magazineGroups.values();
        if (libs != null && livesContains(libs, code)) {
            return true;
        }
        libs = bookGroups.values();
        if (libs != null && livesContains(libs, code)) {
            return true;
        }
        libs = audioGroups.values();
        if (libs != null && livesContains(libs, code)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first group map that has the code as a key.
     */
    private boolean livesContains(Collection<Map<String, LibraryIssueInfo>> libs, String code) {
        for (Map<String, LibraryIssueInfo> lib : libs) {
            if (lib.containsKey(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loaders in this class only ever call onSuccess.
     */
    public interface CacheListener<RESULT> {
        void onUpdate(RESULT object);

        void onSuccess(RESULT object);
    }
}
