/*
 * Gathers the titles of pop-up entries in one place, so the code that builds entries and the code
 * that reacts to them compare the same text.
 */
package melnevex.lib.ui.custom.popupmenu;

/**
 * Titles of the QuickAction entries that listeners tell apart by name (ActionItem.getName()).
 */
public final class ActionKeys {
    /**
     * Entries are matched by exact text, so changing a value here changes which entries every
     * comparison against it picks out.
     */
    public static final String SAMPLE_PLAY = "Play sample";
    public static final String SAMPLE_STOP = "Stop sample";
    public static final String WISHLIST = "Wishlist";
    public static final String ADD_TO_WISHLIST = "Add to wishlist";
    public static final String REMOVE_FROM_WISHLIST = "Remove from wishlist";
    public static final String LISTEN_NOW = "Listen now";
    public static final String BUY = "Buy";
    public static final String SHARE = "Share";
    public static final String SHARE_FACEBOOK = "Facebook";
    public static final String SHARE_TWITTER = "Twitter";
    public static final String SHARE_EMAIL = "Email";
    public static final String SHARE_MESSAGE = "Message";
    public static final String MY_LIBRARY = "My library";
    public static final String ADD_TO_LIBRARY = "Add to library";
    public static final String BUFFET_MEMBER = "Read with buffet";
    public static final String BUFFET_GUEST = "Join buffet";
    public static final String LIKE = "Like";
    public static final String REVIEW = "Review";
    public static final String TRANSFER = "Transfer";
    public static final String REPORT = "Report";

    /**
     * Private, so the class only carries its constants and is never instantiated.
     */
    private ActionKeys() {
    }
}
