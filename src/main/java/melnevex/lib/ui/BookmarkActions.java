package melnevex.lib.ui;

import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;

/**
 * What the bookmark list tells its owner.
 */
public class BookmarkActions {

    /**
     * Told when the user starts or cancels renaming a bookmark.
     */
    public interface BookmarkListener {
        void onEditStarted(UserSyncBookMarkInfo bookmark);

        void onEditCancelled(UserSyncBookMarkInfo bookmark);
    }
}
