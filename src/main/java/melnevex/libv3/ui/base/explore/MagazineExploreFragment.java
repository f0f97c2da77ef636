/*
 * Magazine variant of the explore grid, using content type MAGAZINE and the magazine icon on the
 * leading all card; nested sub-category dialogs wrap a new MagazineExploreFragment. MAGAZINE is
 * also the only type for which the base keeps the category type empty when opening a category.
 */
package melnevex.libv3.ui.base.explore;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.BuffetInfoDialog;

public class MagazineExploreFragment extends BaseExploreFragment2 {

    public MagazineExploreFragment() {

    }

    public MagazineExploreFragment(ExploreItems items, boolean loaded) {
        super(items, loaded);
    }

    @Override
    protected int getTitleRes() {
        return AppResources.ImageRes.ic_explore_magazine;
    }

    @Override
    public BaseAnalyticsFragment createFragment(ExploreItems item, PullRefreshListener listener, boolean loaded) {
        return new BuffetInfoDialog(getContext(), new MagazineExploreFragment(item, loaded), item.getmName(), null, false, true);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.MAGAZINE;
    }
}
