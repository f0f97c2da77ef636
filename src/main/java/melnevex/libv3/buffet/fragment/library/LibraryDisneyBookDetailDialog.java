/*
 * A LibraryDetailDialog whose buffet button reads "Read with Disney package"; everything else
 * comes from the base dialog.
 */
package melnevex.libv3.buffet.fragment.library;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * LibraryDetailDialog for a Disney book.
 */
public class LibraryDisneyBookDetailDialog extends LibraryDetailDialog {

    public LibraryDisneyBookDetailDialog() {
    }

    public LibraryDisneyBookDetailDialog(UserLibraryInfo libraryInfo) {
        super(libraryInfo);
    }

    @Override
    protected String getReadLabel() {
        return "Read with Disney package";
    }
}
