package melnevex.libv3.ui.feature;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;

/**
 * The quick-action menu of a shop cover (book, magazine, newspaper, audio ...). The action ids are
 * the ones the covers' menu listeners handle: 0 read a sample (books) / 6 preview (magazines and
 * newspapers), 3 wish list (added or removed by the entry's title; the cover's listener retitles it
 * once the wish state is known), 5 buy, 13 read (or listen) now, and the share entries 7 Facebook,
 * 8 Twitter, 9 email, 10 message, 15 Line, grouped under one "share" entry.
 */
public final class FeatureActionItems {

    public static final int SAMPLE = 0;
    public static final int WISHLIST = 3;
    public static final int BUY = 5;
    public static final int PREVIEW = 6;
    public static final int SHARE_FACEBOOK = 7;
    public static final int SHARE_TWITTER = 8;
    public static final int SHARE_EMAIL = 9;
    public static final int SHARE_MESSAGE = 10;
    public static final int SHARE = 11;
    public static final int READ_NOW = 13;
    public static final int SHARE_LINE = 15;

    private FeatureActionItems() {
    }

    /**
     * An owned item (in the user's library and readable) offers "read now" in place of the sample
     * and buy entries; otherwise the sample (or preview) entry shows only when a sample exists.
     */
    public static List<ActionItem> create(Context context, int contentType, boolean owned, boolean sampleAvailable) {
        return build(contentType, owned, sampleAvailable, true);
    }

    public static List<ActionItem> buildActionItems(Context context, int contentType, boolean owned, boolean sampleAvailable) {
        return create(context, contentType, owned, sampleAvailable);
    }

    /**
     * The form of the covers that know the price rather than the sample: a free item (no price, 0
     * or "Free") has no buy entry.
     */
    public static List<ActionItem> create(Context context, int contentType, boolean owned, String price) {
        return build(contentType, owned, true, !isFree(price));
    }

    /**
     * The form of the magazine rows: an issue in the library reads now; its preview shows when the
     * issue has a PDF sample.
     */
    public static List<ActionItem> createMenuItems(Context context, int contentType, boolean inLibrary, boolean hasSample) {
        return create(context, contentType, inLibrary, hasSample);
    }

    static boolean isFree(String price) {
        if (TextUtils.isEmpty(price) || price.equalsIgnoreCase("free")) {
            return true;
        }
        try {
            return Float.parseFloat(price.replaceAll("[^0-9.]", "")) <= 0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static List<ActionItem> build(int contentType, boolean owned, boolean sampleAvailable, boolean buyable) {
        boolean issue = contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue();
        boolean audio = contentType == ContentType.AUDIO.getIntValue();
        List<ActionItem> items = new ArrayList<>();
        if (owned) {
            items.add(new ActionItem(READ_NOW, audio ? ActionKeys.LISTEN_NOW : "Read now", null));
        } else {
            if (sampleAvailable) {
                if (issue) {
                    items.add(new ActionItem(PREVIEW, "Preview", null));
                } else {
                    items.add(new ActionItem(SAMPLE, audio ? ActionKeys.SAMPLE_PLAY : "Read sample", null));
                }
            }
            if (buyable) {
                items.add(new ActionItem(BUY, ActionKeys.BUY, null));
            }
        }
        items.add(new ActionItem(WISHLIST, ActionKeys.ADD_TO_WISHLIST, null));

        ActionItem share = new ActionItem(SHARE, ActionKeys.SHARE, null);
        List<ActionItem> shareItems = new ArrayList<>();
        shareItems.add(new ActionItem(SHARE_FACEBOOK, ActionKeys.SHARE_FACEBOOK, null));
        shareItems.add(new ActionItem(SHARE_TWITTER, ActionKeys.SHARE_TWITTER, null));
        shareItems.add(new ActionItem(SHARE_EMAIL, ActionKeys.SHARE_EMAIL, null));
        shareItems.add(new ActionItem(SHARE_MESSAGE, ActionKeys.SHARE_MESSAGE, null));
        shareItems.add(new ActionItem(SHARE_LINE, "Line", null));
        share.setSubItems(shareItems);
        items.add(share);
        return items;
    }
}
