/*
 * Shows a list entry's options menu and turns a tap into one of four listener calls, chosen by the
 * tapped item's position in the inflated menu rather than by its id.
 */
package melnevex.lib.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import melnevex.lib.ui.listener.model.ContentEntry;

/**
 * The options menu of one list entry, shown at the entry's "more" button. The menu resource lists
 * the options in this order: open, calculate size, edit, delete.
 */
public class ItemOptionsPopup {

    public interface OnOptionListener {
        void onOpen();

        void onCalculateSize();

        void onEdit();

        void onDelete();
    }

    private final PopupMenu popupMenu;

    public ItemOptionsPopup(Activity activity, View anchor, ContentEntry entry, int menuRes) {
        popupMenu = new PopupMenu(activity, anchor);
        popupMenu.inflate(menuRes);
    }

    /**
     * Position 0 opens, 1 calculates size, 2 edits and 3 deletes, so reordering or adding items in
     * the menu resource changes which call a tap makes; any other position returns false and the
     * tap is not consumed.
     */
    public void show(final OnOptionListener listener) {
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int index = indexOf(item);
                if (index == 0) {
                    listener.onOpen();
                } else if (index == 1) {
                    listener.onCalculateSize();
                } else if (index == 2) {
                    listener.onEdit();
                } else if (index == 3) {
                    listener.onDelete();
                } else {
                    return false;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Compares by identity against the top-level items only, so an item of a sub-menu, or one not
     * found, gives -1.
     */
    private int indexOf(MenuItem item) {
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            if (popupMenu.getMenu().getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
