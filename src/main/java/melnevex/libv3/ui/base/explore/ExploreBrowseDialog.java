/*
 * Full-screen dialog whose body is an ExploreFragment configured by title, link, category id,
 * category type, content type and magazine list. newInstance stores these values in the argument
 * Bundle, and onCreate copies them back into fields and sets up the header. createContentFragment
 * builds the body from those fields plus the listener given through setListener. The listener is
 * held only in a field and not in the arguments, so a recreated dialog has none unless it is set
 * again.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ui.dialog.BaseContentDialog;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.MagazineBuffetView;

/**
 *
 *  build dialog have list of magazine view access with link url
 */

public class ExploreBrowseDialog extends BaseContentDialog
{
    public static final String KEY_TITLE = "title";
    public static int requestCode = 0;
    public static int defaultRequestCode = 99;
    private int rowPosition;
    private ContentType contentType;
    private String linkUrl = "";
    private String categoryId = "";
    private String categoryType;

    /**
     * Item listener handed to the body; only set through setListener.
     */
    private MagazineBuffetView listener;
    private ListMagazine magazine;

    public ExploreBrowseDialog()
    {
        super(AppResources.ColorRes.dialog_background, true);
        setStyle(STYLE_NORMAL, AppResources.StyleIds.dialog_style);
    }

    /**
     * requestCode is stored under the row_position key and read back as rowPosition; the explore
     * grid passes defaultRequestCode, 99.
     */
    public static ExploreBrowseDialog newInstance(String title, int requestCode, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine magazine)
    {
        ExploreBrowseDialog frag = new ExploreBrowseDialog();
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
        // A missing row position reads as 0; missing string and serializable arguments read as
        // null.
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
    }

    @Override
    protected BaseAnalyticsFragment createContentFragment() {
        // Forwards the six restored values and the listener to the body fragment; if setListener
        // was never called, the body receives null.
        ExploreFragment contentFragment = ExploreFragment.newInstance(rowPosition, linkUrl, categoryId, categoryType, this.contentType, magazine);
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
