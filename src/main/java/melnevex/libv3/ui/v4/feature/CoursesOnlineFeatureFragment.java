/*
 * Courses tab of the feature screen, with SKILLLANE as its content type and a courses-specific
 * horizontal view in place of the default one. It does not override onStart, and the base onStart
 * only calls super, so nothing in this class or its base calls loadFeature on start.
 */
package melnevex.libv3.ui.v4.feature;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.v4.feature.base.BaseFeatureFragment;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;
import melnevex.libv3.verticalhorizontallistview.CoursesOnlineHorizontalMainView;

public class CoursesOnlineFeatureFragment extends BaseFeatureFragment {

    public CoursesOnlineFeatureFragment() {
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    public static CoursesOnlineFeatureFragment newInstance() {
        CoursesOnlineFeatureFragment fragment = new CoursesOnlineFeatureFragment();
        return fragment;
    }

    @Override
    protected String getTrackingName() {
        return null;
    }

    @Override
    protected HorizontalMainViewServiceV4 createHorizontalView(FragmentActivity activity, int displayType, PullRefreshListener listener, ShopActionFactory.ActionHandler actionHandler) {
        return new CoursesOnlineHorizontalMainView(activity, displayType, listener, actionHandler);
    }

    @Override
    public String getScreenName() {
        return "CoursesOnline Featured";
    }
}
