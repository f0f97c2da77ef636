/*
 * Builds cover menus with FeatureActionItems.create for owned and unowned books and magazines,
 * then inspects the returned ActionItem ids, titles and sub-items. The fourth argument is a
 * boolean in some calls and a price string in others, so create is reached through two overloads.
 * A null first argument is passed in every call, so these menus are built without any context.
 */
package melnevex.libv3.ui.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;

/**
 * A cover's menu follows ownership: an owned item reads now and offers no buy or sample; an item
 * not owned offers its sample (preview for issues) when it has one, and buy unless it is free.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureActionItemsTest {

    /**
     * Reduces a menu to its action ids so the checks can use contains and indexOf instead of
     * comparing ActionItem objects.
     */
    private static List<Integer> ids(List<ActionItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (ActionItem item : items) {
            ids.add(item.getActionId());
        }
        return ids;
    }

    @Test
    public void menuFollowsOwnershipSampleAndPrice() {
        // Owned book with the fourth argument true; this list is reused below for the wishlist and
        // share checks.
        List<ActionItem> owned = FeatureActionItems.create(null, ContentType.BOOK.getIntValue(), true, true);
        assertTrue(ids(owned).contains(FeatureActionItems.READ_NOW));
        assertFalse(ids(owned).contains(FeatureActionItems.BUY));
        assertFalse(ids(owned).contains(FeatureActionItems.SAMPLE));

        List<Integer> book = ids(FeatureActionItems.create(null, ContentType.BOOK.getIntValue(), false, true));
        assertTrue(book.contains(FeatureActionItems.SAMPLE) && book.contains(FeatureActionItems.BUY));
        assertFalse(book.contains(FeatureActionItems.READ_NOW));

        // For the magazine content type the sample slot is offered as PREVIEW instead of SAMPLE.
        List<Integer> issue = ids(FeatureActionItems.create(null, ContentType.MAGAZINE.getIntValue(), false, true));
        assertTrue(issue.contains(FeatureActionItems.PREVIEW));
        assertFalse(issue.contains(FeatureActionItems.SAMPLE));
        // With the fourth argument false a book gets no sample entry, even though it is not owned.
        assertFalse(ids(FeatureActionItems.create(null, ContentType.BOOK.getIntValue(), false, false)).contains(FeatureActionItems.SAMPLE));

        // Price-string overload: "Free" drops BUY, while a priced string such as "35 THB" keeps
        // it.
        assertFalse(ids(FeatureActionItems.create(null, ContentType.BOOK.getIntValue(), false, "Free")).contains(FeatureActionItems.BUY));
        assertTrue(ids(FeatureActionItems.create(null, ContentType.BOOK.getIntValue(), false, "35 THB")).contains(FeatureActionItems.BUY));

        // indexOf returns -1 if WISHLIST is absent, and get(-1) then throws, so this line also
        // requires the owned menu to hold a wishlist entry.
        ActionItem wish = owned.get(ids(owned).indexOf(FeatureActionItems.WISHLIST));
        assertEquals(ActionKeys.ADD_TO_WISHLIST, wish.getTitle());
        ActionItem share = owned.get(ids(owned).indexOf(FeatureActionItems.SHARE));
        // The share entry is a submenu with exactly five sub-items.
        assertEquals(5, share.getSubItems().size());
    }
}
