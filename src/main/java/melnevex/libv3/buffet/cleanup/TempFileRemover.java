/*
 * Keeps a persistent queue of library items whose downloaded files should be deleted later. The
 * queue is stored as a JSON array in the app's private SharedPreferences under the key LIST. The
 * singleton loads the queue once on first use, and addItem appends and saves at once.
 * removeAllItems and removeNonAudioItems walk a copy of the queue and delete each item's files and
 * database entry through removeItem. They drop from the queue only the items removed successfully,
 * and save only when asked to.
 */
package melnevex.libv3.buffet.cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.AppSession;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.cache.LibraryIssueStore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemUserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;

public class TempFileRemover {
    private final static String TAG = "TempFileRemover";
    private static TempFileRemover instance;
    private List<UserLibraryInfo> pendingItems;
    private SharedPreferences preferences;
    private final String listKey = "LIST";
    /**
     * The context from the first getInstance call, held for the singleton's whole life.
     */
    private Context context;

    private TempFileRemover(Context context) {
        this.pendingItems = new ArrayList<>();
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Restores the queue left by an earlier run. A missing key or a JSON null leaves it empty.
        String strItems = preferences.getString(listKey, null);
        if (null != strItems) {
            UserLibraryInfo[] items = new Gson().fromJson(strItems, UserLibraryInfo[].class);
            if (null != items)
                Collections.addAll(this.pendingItems, items);
        }
        Log.i(TAG, "TempFileRemover: count " + pendingItems.size());
        Log.i(TAG, "TempFileRemover: " + new Gson().toJson(pendingItems));
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static TempFileRemover getInstance(Context context) {
        if (null == instance) {
            instance = new TempFileRemover(context);
        }
        return instance;
    }

    /**
     * Duplicates are not checked, so the same item can be queued twice.
     */
    public void addItem(UserLibraryInfo info) {
        this.pendingItems.add(info);
        saveItems();
    }

    private void saveItems() {
        // Writes the whole queue each time; apply stores it asynchronously.
        preferences.edit().putString(listKey, new Gson().toJson(pendingItems.toArray())).apply();
        Log.i(TAG, "updateTemp: " + new Gson().toJson(pendingItems));
    }

    public boolean removeAllItems(boolean saveChanges) {
        // Iterates over a copy so that items can be removed from pendingItems during the loop.
        List<UserLibraryInfo> tempItems = new ArrayList<>();
        tempItems.addAll(pendingItems);
        try {
            for (UserLibraryInfo userLibraryInfo : tempItems) {
                if (removeItem(userLibraryInfo)) {
                    this.pendingItems.remove(userLibraryInfo);
                }
            }
            if (saveChanges) {
                saveItems();
            }
            // Returns true even when some items stay queued because their files could not be
            // removed. Returns false only when an exception stops the loop, and then nothing is
            // saved.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean removeNonAudioItems(boolean saveChanges) {
        List<UserLibraryInfo> tempItems = new ArrayList<>();
        tempItems.addAll(pendingItems);
        try {
            for (UserLibraryInfo userLibraryInfo : tempItems) {
                // Audio items stay queued; only other formats are removed.
                if (userLibraryInfo.isAudioType()) {
                    continue;
                }
                if (removeItem(userLibraryInfo)) {
                    this.pendingItems.remove(userLibraryInfo);
                }
            }
            if (saveChanges) {
                saveItems();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean removeItem(UserLibraryInfo libraryInfo) {
        AppSession.getInstance().flush();
        List<UsageItemUserLibraryInfo> items = libraryInfo.toUsageStorageItem(this.context);
        // An item with no usage entries counts as removed without touching the database or
        // preferences.
        if (items.size() > 0) {
            if (FileSizeCalculator.removeUsageItems(items, false)) {
                // Audio items are keyed by audiobook id and others by issue code. For example, an
                // audio item with id 77 clears the downloaded flag for "77".
                String activeCode = libraryInfo.getMagazineIssueType() == ContentType.AUDIO.getIntValue() ? "" + libraryInfo.getAudioBookID() : libraryInfo.getIssueCode();
                libraryInfo.setMustUpdateToServer(false);
                libraryInfo.deleteFromDatabase(context, ObClientMeService.getInstance().getUserObservable().getUser().getUserKey());
                AppPreferences.setDownloaded(context, activeCode, libraryInfo.getActiveFormat(), false);
                LibraryIssueStore.getInstance(context).saveLibraryInfo(libraryInfo);
                return true;
            }
        }else{
            return true;
        }
        // Reached when removeUsageItems fails, so the item stays queued.
        return false;
    }
}
