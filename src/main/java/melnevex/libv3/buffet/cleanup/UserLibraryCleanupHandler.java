/*
 * Singleton that holds one library item and, on cleanup, removes its usage-storage files, database
 * row and downloaded flag, unless LibraryIssueCache still has its issue code. The held item is
 * cleared only after its usage items are removed. isPending therefore stays true after a skipped
 * or failed cleanup, and a later cleanup can retry.
 */
package melnevex.libv3.buffet.cleanup;

import android.content.Context;

import melnevex.lib.AppSession;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.cache.LibraryIssueStore;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;
import melnevex.libv3.buffet.cache.LibraryIssueCache;

public class UserLibraryCleanupHandler implements CleanupHandler {
    private static UserLibraryCleanupHandler instance;
    private UserLibraryInfo libraryInfo;

    public static UserLibraryCleanupHandler getInstance() {
        if (null == instance) {
            instance = new UserLibraryCleanupHandler();
        }
        return instance;
    }

    /**
     * Returns the singleton for chaining.
     */
    public UserLibraryCleanupHandler setLibraryInfo(UserLibraryInfo libraryInfo) {
        this.libraryInfo = libraryInfo;
        return instance;
    }

    @Override
    public void cleanup(Context context) {
        if (null != instance.libraryInfo && null != instance.libraryInfo.getIssueCode()) {

            if (LibraryIssueCache.getInstance().hasIssue(instance.libraryInfo.getIssueCode())) {
                return;
            }
            removeFromStorage(context, instance.libraryInfo);
        }
    }

    @Override
    public boolean isPending(Context context) {
        // Pending means only that an item is held; unlike AudioCleanupHandler, no stored flag is
        // checked.
        return null != instance.libraryInfo;
    }

    private void removeFromStorage(Context context, UserLibraryInfo libraryInfo) {
        AppSession.getInstance().flush();
        if (FileSizeCalculator.removeUsageItems(libraryInfo.toUsageStorageItem(context), false)) {

            // Audio items use their audiobook id as the flag key, and others use the issue code.
            String activeCode = libraryInfo.getMagazineIssueType() == ContentType.AUDIO.getIntValue() ? "" + libraryInfo.getAudioBookID() : libraryInfo.getIssueCode();

            libraryInfo.setMustUpdateToServer(false);
            libraryInfo.deleteFromDatabase(context, ObClientMeService.getInstance().getUserObservable().getUser().getUserKey());
            AppPreferences.setDownloaded(context, activeCode, libraryInfo.getActiveFormat(), false);
            LibraryIssueStore.getInstance(context).saveLibraryInfo(libraryInfo);

            // Left set when removeUsageItems returns false.
            instance.libraryInfo = null;
        }
    }

    @Override
    public boolean matchesIssue(String issueCode) {
        // Must be called only while an item is held.
        return instance.libraryInfo.getIssueCode().equals(issueCode);
    }
}
