/*
 * Picks the library detail dialog for an item once, in the constructor, and then forwards every
 * listener, show and dismiss call to it. DISNEYBOOK content gets the Disney book dialog. Any other
 * type gets the book dialog when the permission level is 3, and otherwise the audio dialog.
 */
package melnevex.libv3.buffet.fragment.library;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class LibraryDialogRouter {
    private LibraryDetailDialog dialog;

    public LibraryDialogRouter(UserLibraryInfo userLibraryInfo) {
        // A null content type throws a NullPointerException here, since a switch on an enum
        // unboxes its ordinal.
        switch (userLibraryInfo.getContentType()) {
            case DISNEYBOOK:
                dialog = new LibraryDisneyBookDetailDialog(userLibraryInfo);
                break;
            default:
                // The permission level is checked only for types other than DISNEYBOOK.
                if (userLibraryInfo.getPermissionLevel() == 3) {
                    dialog = new LibraryBookDetailDialog(userLibraryInfo);
                } else {
                    dialog = new LibraryAudioDetailDialog(userLibraryInfo);
                }
                break;
        }
    }

    public void setListener(LibraryDetailDialog.DetailListener listener) {
        dialog.setListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show(FragmentManager fragmentManager, String tag) {
        dialog.show(fragmentManager, tag);
    }

    public void show(FragmentTransaction fragmentTransaction, String tag) {
        dialog.show(fragmentTransaction, tag);
    }
}
