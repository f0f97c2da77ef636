/*
 * A LibraryDetailDialog whose buffet button reads "Listen with buffet"; everything else comes from
 * the base dialog.
 */
package melnevex.libv3.buffet.fragment.library;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * LibraryDetailDialog for an audio book.
 */
public class LibraryAudioDetailDialog extends LibraryDetailDialog {

    public LibraryAudioDetailDialog() {
    }

    public LibraryAudioDetailDialog(UserLibraryInfo libraryInfo) {
        super(libraryInfo);
    }

    @Override
    protected String getReadLabel() {
        return "Listen with buffet";
    }
}
