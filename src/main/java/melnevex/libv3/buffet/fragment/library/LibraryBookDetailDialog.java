/*
 * A LibraryDetailDialog whose buffet button reads "Read with buffet"; everything else comes from
 * the base dialog.
 */
package melnevex.libv3.buffet.fragment.library;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * LibraryDetailDialog for a book.
 */
public class LibraryBookDetailDialog extends LibraryDetailDialog {

    public LibraryBookDetailDialog() {
    }

    public LibraryBookDetailDialog(UserLibraryInfo libraryInfo) {
        super(libraryInfo);
    }

    @Override
    protected String getReadLabel() {
        return "Read with buffet";
    }
}
