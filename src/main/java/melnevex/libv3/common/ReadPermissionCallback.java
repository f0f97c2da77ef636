package melnevex.libv3.common;

/**
 * The outcome of a read-permission check of a shop item: it may be read, it must be bought (or
 * the buffet joined) first, or the user must sign in first.
 */
public interface ReadPermissionCallback {
    void onAllowed();

    void onPurchaseRequired();

    void onSignInRequired();
}
