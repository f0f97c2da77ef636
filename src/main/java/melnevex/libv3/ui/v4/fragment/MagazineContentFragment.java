package melnevex.libv3.ui.v4.fragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.base.explore.ExploreBrowseDialog;
import melnevex.libv3.ui.v4.explore.list.ExploreBaseFragment;

/**
 * Explore list shown inside MagazineListFragment: the category items handed over by the explore
 * dialog, each opening its browse dialog (or its sub-list) through ExploreBaseFragment.
 */
public class MagazineContentFragment extends ExploreBaseFragment {

    private int containerId;

    public static MagazineContentFragment newInstance(ContentType contentType) {
        MagazineContentFragment fragment = new MagazineContentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_CONTENT_TYPE, (contentType == null ? ContentType.MAGAZINE : contentType).getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The explore dialogs set hasMore when the items are the sub-list of a tapped category, so
     * the list is a sub-category list: a click opens the browse dialog and is tracked as such.
     */
    public void setHasMore(boolean hasMore) {
        setSubCategory(hasMore);
    }

    public void setListener(MagazineBuffetView listener) {
        setBuffetView(listener);
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public DialogFragment createFragment(String browseUrl, String parentCateId) {
        ExploreBrowseDialog dialog = ExploreBrowseDialog.newInstance(null, ExploreBrowseDialog.defaultRequestCode, browseUrl, parentCateId, "", getContentType(), null);
        dialog.setListener(buffetView);
        return dialog;
    }

    @Override
    public ExploreBaseFragment createInstance(ArrayList<ExploreItems> subItems) {
        MagazineContentFragment fragment = newInstance(getContentType());
        fragment.setItems(subItems);
        fragment.setSubCategory(true);
        fragment.setListener(buffetView);
        fragment.setContainerId(containerId);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "explore-" + getContentType().getLabel().toLowerCase();
    }
}
