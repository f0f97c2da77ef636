package melnevex.lib.v3.data.adapter.usagestorage;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Usage of a library item; audio items are keyed by their audio id, like their files.
 */
public class UsageItemUserLibraryInfo extends MeUsageItem {
    private final UserLibraryInfo libraryInfo;

    public UsageItemUserLibraryInfo(UserLibraryInfo libraryInfo, ActiveFormat format) {
        super(libraryInfo, format);
        this.libraryInfo = libraryInfo;
    }

    public UserLibraryInfo getLibraryInfo() {
        return libraryInfo;
    }
}
