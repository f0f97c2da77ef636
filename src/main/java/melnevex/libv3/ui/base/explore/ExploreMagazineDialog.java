/*
 * Full-screen dialog whose body is a MagazineListFragment for one category. Like
 * ExploreBrowseDialog, newInstance packs title, link, category, content type and magazine list
 * into the arguments, and onCreate restores them into fields. The dialog also carries a list of
 * explore items and a has-more flag that are set only through setters and are not stored in the
 * arguments. createContentFragment passes these on to the body together with the listener, which
 * onCreate takes from BuffetListenerHolder when none was set.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Observable;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ui.dialog.BaseContentDialog;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.BuffetListenerHolder;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.lib.analytic.BaseAnalyticsFragment;

/**
 * build dialog have list of magazine view access with link url
 *
 */

public class ExploreMagazineDialog extends BaseContentDialog
{
    public static final String KEY_TITLE = "title";
    public static final String KEY_LIST_EXPLORE = "list_explore";

    public static int requestCode = 0;
    public static int defaultRequestCode = 99;

    private int rowPosition;
    private ContentType contentType;
    private String linkUrl = "";
    private String categoryId = "";
    private String categoryType;

    private MagazineBuffetView listener;
    private ListMagazine magazine;
    /**
     * Passed to the body fragment; false unless setHasMore is called.
     */
    private boolean hasMore;

    /**
     * Handed to the body fragment unchanged; null unless setItems is called before the body is
     * built.
     */
    private List<ExploreItems> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ExploreItems> getItems() {
        return items;
    }

    public void setItems(List<ExploreItems> items) {
        this.items = items;
    }


    public ExploreMagazineDialog() {
        super(AppResources.ColorRes.dialog_background, true);
        setStyle(STYLE_NORMAL, AppResources.StyleIds.dialog_style);
    }

    /**
     * requestCode is stored under row_position and read back as rowPosition in onCreate.
     */
    public static ExploreMagazineDialog newInstance(String title, int requestCode, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine magazine)
    {
        ExploreMagazineDialog frag = new ExploreMagazineDialog();
        Bundle args = new Bundle();
        args.putString("link_url", linkUrl);
        args.putString("category_id", categoryId);
        args.putString("category_type", categoryType);
        args.putString("title", title);
        args.putInt("row_position", requestCode);
        args.putSerializable("content_type", contentType);
        args.putSerializable("list_magazine_object", magazine);

        frag.setArguments(args);
        return frag;
    }

    public void setListener(MagazineBuffetView listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing row position reads as 0; missing strings and serializables read as null.
        int rowPosition = getArguments().getInt("row_position", 0);
        String linkUrl = getArguments().getString("link_url");
        String title = getArguments().getString("title");
        String categoryId = getArguments().getString("category_id");
        String categoryType = getArguments().getString("category_type");
        ContentType contentType = (ContentType) getArguments().getSerializable("content_type");
        ListMagazine listMagazine = (ListMagazine) getArguments().getSerializable("list_magazine_object");
        setTitle(title);
        setToolbarColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.dialog_header));
        initHeader();
        setHeaderVisible(true);
        this.categoryType = categoryType;
        this.contentType = contentType;
        this.categoryId = categoryId;
        magazine = listMagazine;
        this.rowPosition = rowPosition;
        this.linkUrl = linkUrl;
        // A dialog the system recreates has no listener set: it takes the shared one the holder keeps.
        if (listener == null) {
            listener = BuffetListenerHolder.getInstance().getCurrentListener();
        }
    }

    @Override
    protected BaseAnalyticsFragment createContentFragment() {
        // Items, has-more flag and listener are set right after newInstance, before the new
        // fragment's onCreate runs, which is where MagazineListFragment passes them on to its
        // inner fragment.
        MagazineListFragment contentFragment = MagazineListFragment.newInstance(rowPosition, linkUrl, categoryId, categoryType, contentType, magazine);
        contentFragment.setItems(items);
        contentFragment.setHasMore(hasMore);
        contentFragment.setListener(listener);
        return contentFragment;
    }

    @Override
    protected void onInitialize() {

    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
