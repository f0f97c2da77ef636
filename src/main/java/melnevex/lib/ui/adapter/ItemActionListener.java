package melnevex.lib.ui.adapter;

import android.view.View;

/**
 * Told when a button of a list item is pressed: the button and the item view it belongs to.
 */
public interface ItemActionListener {
    void onButtonClick(View button, View item);
}
