/*
 * Connects a feature screen's item taps and item menus to navigation and content actions. Taps go
 * to ContentNavigator.openLink with the list to page through and the start index. Menu actions go
 * through run, which builds a ContentActionHandler for this screen's content type. run loads a
 * magazine issue for magazine and newspaper screens and book info for every other type. Each call
 * reads the fragment's activity again and does nothing while the fragment is detached.
 */
package melnevex.libv3.listener;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.ContentNavigator;

/**
 * Handles the items of a feature screen (book, magazine, newspaper, novel, Disney tabs ...): a tap
 * opens the item's link, the item menu runs its action through ContentActionHandler for the
 * screen's content type.
 */
public class SimpleFeatureBookListener implements FeatureActionListener {

    /** ContentActionHandler action types used by the item menu. */
    private static final int ACTION_READ_SAMPLE = 0;
    /**
     * Action codes passed straight to ContentActionHandler; their meaning is defined there, not
     * here.
     */
    private static final int ACTION_ADD_WISH = 3;
    private static final int ACTION_REMOVE_WISH = 4;
    private static final int ACTION_PREVIEW = 6;
    private static final int ACTION_SHARE_FACEBOOK = 7;
    private static final int ACTION_SHARE_TWITTER = 8;
    private static final int ACTION_SHARE_EMAIL = 9;
    private static final int ACTION_SHARE_MESSAGE = 10;
    private static final int ACTION_BUY = 13;
    private static final int ACTION_SHARE_LINE = 15;

    /**
     * Only the activity is read from the fragment, at each call, because it is null while the
     * fragment is detached.
     */
    private final Fragment fragment;
    private final int contentType;

    public SimpleFeatureBookListener(Fragment fragment, int contentType) {
        this.fragment = fragment;
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * A tap on an item of a widget row: opens it, with the row's items as the list to page through.
     */
    public void onWidgetItemClicked(WidgetInfo item, String title, WidgetInfo parent, int position) {
        Activity activity = fragment.getActivity();
        if (activity == null || item == null) {
            return;
        }
        List<WidgetInfo> items = new ArrayList<>();
        int index = 0;
        // With a parent whose sub-widgets are [A, B, C] and item B, the list is all three and the
        // index is 1. If the item is not among them, indexOf gives -1 and Math.max gives 0. If
        // there is no parent, the parent is the item itself, or the parent's sub-widget list is
        // empty, the list is just the item at index 0.
        if (parent != null && parent != item && !parent.getSubListSubwidgets().isEmpty()) {
            items.addAll(parent.getSubListSubwidgets());
            index = Math.max(0, items.indexOf(item));
        } else {
            items.add(item);
        }
        // The mature flag comes from the tapped item, not from its parent.
        ContentNavigator.openLink(item.getLinkUrl(), items, index, activity, contentType, item.isMatureContent());
    }

    /**
     * Opens one widget (e.g. a library item shown as a widget); title names the screen it came from.
     */
    public void open(WidgetInfo item, String title) {
        // Passing the item as its own parent takes the single-item branch, so the item opens alone
        // at index 0.
        onWidgetItemClicked(item, title, item, 0);
    }

    /**
     * "See more" of a row: opens the row's list link.
     */
    public void onLinkClicked(String url, String title) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // A list link has no item list or index to page through, and is opened with mature set to
        // false.
        ContentNavigator.openLink(url, null, 0, activity, contentType, false);
    }

    private void run(int actionType, String code) {
        if (fragment.getActivity() == null || code == null) {
            return;
        }
        // A new handler is built for each action; nothing is kept between menu taps.
        ContentActionHandler handler = new ContentActionHandler(fragment.getActivity(), contentType, actionType);
        // Magazines and newspapers are handled by issue code; any other content type is treated as
        // a book code.
        if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            handler.loadMagazineIssue(code);
        } else {
            handler.loadBookInfos(code);
        }
    }

    @Override
    public void onReadSample(String itemCode) {
        run(ACTION_READ_SAMPLE, itemCode);
    }

    @Override
    public void onPreview(String issueCode) {
        run(ACTION_PREVIEW, issueCode);
    }

    @Override
    public void onBuy(String itemCode) {
        run(ACTION_BUY, itemCode);
    }

    @Override
    public void onAddToWishlist(String itemCode, QuickAction menu) {
        run(ACTION_ADD_WISH, itemCode);
    }

    @Override
    public void onRemoveFromWishlist(String itemCode, QuickAction menu, int position) {
        run(ACTION_REMOVE_WISH, itemCode);
    }

    @Override
    public void onShareFacebook(String itemCode) {
        run(ACTION_SHARE_FACEBOOK, itemCode);
    }

    @Override
    public void onShareTwitter(String itemCode) {
        run(ACTION_SHARE_TWITTER, itemCode);
    }

    @Override
    public void onShareEmail(String itemCode) {
        run(ACTION_SHARE_EMAIL, itemCode);
    }

    @Override
    public void onShareMessage(String itemCode) {
        run(ACTION_SHARE_MESSAGE, itemCode);
    }

    @Override
    public void onShareLine(String itemCode) {
        run(ACTION_SHARE_LINE, itemCode);
    }

    @Override
    public void onAddBook(String itemCode) {
        // Books and issues share the add-to-wish-list action; run's content-type check chooses how
        // the code is loaded.
        run(ACTION_ADD_WISH, itemCode);
    }

    @Override
    public void onAddIssue(String itemCode) {
        run(ACTION_ADD_WISH, itemCode);
    }

    @Override
    public void onReport(String itemCode, QuickAction menu) {
        // Both onReport overloads run the remove-from-wish-list action.
        run(ACTION_REMOVE_WISH, itemCode);
    }

    @Override
    public void onReport(String itemCode, QuickAction menu, int position) {
        // Same action as the two-argument overload.
        run(ACTION_REMOVE_WISH, itemCode);
    }
}
