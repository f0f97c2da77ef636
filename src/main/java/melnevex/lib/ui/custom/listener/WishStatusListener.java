package melnevex.lib.ui.custom.listener;

/**
 * Told whether an item is in the user's wish list.
 */
public interface WishStatusListener {
    void onWishStatusLoaded(boolean inWishList);
}
