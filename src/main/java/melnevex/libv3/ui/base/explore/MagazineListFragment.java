/*
 * Hosts a MagazineContentFragment for one content type inside a frame container. newInstance
 * records the browse arguments, and the setters record items, has-more flag and listener. onCreate
 * builds the inner fragment and hands it those three values, so the setters must be called before
 * onCreate. onCreateView gives the inner fragment the container's id, and onStart places it in
 * that container through this fragment's manager whenever it is not yet added.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.v4.fragment.MagazineContentFragment;

/**
 *
 *  display explore fragment with list magazine
 */
public class MagazineListFragment extends BaseAnalyticsFragment {

    /**
     * Argument keys; they equal the literal strings used by newInstance and onCreate and by
     * ExploreMagazineDialog.
     */
    public static final String ARG_ROW_POSITION = "row_position";
    public static final String ARG_LINK_URL = "link_url";
    public static final String ARG_CATEGORY_ID = "category_id";
    public static final String ARG_CATEGORY_TYPE = "category_type";
    public static final String ARG_CONTENT_TYPE = "content_type";
    public static final String ARG_LIST_MAGAZINE_OBJECT = "list_magazine_object";

    private MagazineContentFragment contentFragment;
    private MagazineBuffetView listener;
    private FrameLayout container;
    private boolean hasMore;
    private List<ExploreItems> items;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ExploreItems> getItems() {
        return items;
    }

    /**
     * Read only in onCreate, so a list set afterwards does not reach the inner fragment.
     */
    public void setItems(List<ExploreItems> items) {
        this.items = items;
    }

    public static MagazineListFragment newInstance(int rowPosition, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine listMagazine)
    {
        MagazineListFragment fragment = new MagazineListFragment();
        Bundle args = new Bundle();

        args.putString("link_url", linkUrl);
        args.putString("category_id", categoryId);
        args.putString("category_type", categoryType);
        args.putInt("row_position", rowPosition);
        args.putSerializable("content_type", contentType);
        args.putSerializable("list_magazine_object", listMagazine);

        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(MagazineBuffetView listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int rowPosition = getArguments().getInt("row_position", 0);
        String linkUrl = getArguments().getString("link_url");
        String categoryId = getArguments().getString("category_id");
        String categoryType = getArguments().getString("category_type");

        ContentType contentType = (ContentType) getArguments().getSerializable("content_type");
        ListMagazine listMagazine = (ListMagazine) getArguments().getSerializable("list_magazine_object");
        // The inner fragment is built from the content type alone, then given the items, has-more
        // flag and listener held at this moment.
        contentFragment = MagazineContentFragment.newInstance(contentType);
        contentFragment.setItems(items);
        contentFragment.setHasMore(hasMore);
        contentFragment.setListener(listener);
        if (contentFragment == null) {return;}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutIds.fragment_magazine_list, container, false);
        // Frame inside the inflated layout; its id is where the inner fragment will be placed.
        this.container = (FrameLayout) view.findViewById(AppResources.ViewIds.content_container);
        // Relies on contentFragment from onCreate, which runs before onCreateView.
        contentFragment.setContainerId(this.container.getId());
        // The frame itself, not the inflated root, is returned as this fragment's view.
        return this.container;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds the inner fragment only when it is not already added, so later onStart calls do not
        // place it again; replace removes anything else in the container.
        if (contentFragment != null && !contentFragment.isAdded()) {
            FragmentManager fragManager = getFragmentManager();
            FragmentTransaction trans = fragManager.beginTransaction();
            trans.replace(container.getId(), contentFragment);
            trans.commit();
        }
    }

    @Override
    public void update(Observable observable, Object data) {}

    @Override
    protected String getScreenName() {
        // Fixed analytics name, the same for every content type.
        return "magazine-list";
    }

    protected void onInitialize() {}

    protected String getSubtitle() {
        return null;
    }

}
