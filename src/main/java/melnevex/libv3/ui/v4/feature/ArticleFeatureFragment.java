/*
 * Article tab of the feature screen. Because its content type is ARTICLE, the base class builds an
 * article recycler view instead of a horizontal one. On each start it tracks the screen, turns tab
 * maintenance mode on and asks for the feature list.
 */
package melnevex.libv3.ui.v4.feature;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.feature.base.BaseFeatureFragment;

public class ArticleFeatureFragment extends BaseFeatureFragment {

    public ArticleFeatureFragment() {
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLE;
    }

    @Override
    public String getScreenName() {
        return "Article Tab";
    }

    public static ArticleFeatureFragment newInstance() {
        ArticleFeatureFragment fragment = new ArticleFeatureFragment();
        return fragment;
    }

    @Override
    protected String getTrackingName() {
        return "article";
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
        FragmentTabs.setMaintenanceMode(true);
        // The request is sent only until a first result has loaded; later starts keep the data
        // already in the retained view.
        loadFeature();
    }

    @Override
    public void onStop() {
        // Paired with the true call in onStart, as the other tabs do.
        FragmentTabs.setMaintenanceMode(false);
        super.onStop();
    }

}
