/*
 * Audio variant of the card-grid explore screen. It fixes the content type to AUDIO and puts the
 * audio icon on the leading all card. A tapped category that has sub-categories opens a
 * BuffetInfoDialog titled with that category's name, wrapping a new AudioExploreFragment for it
 * that inherits the current loaded flag.
 */
package melnevex.libv3.ui.base.explore;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.BuffetInfoDialog;

public class AudioExploreFragment extends BaseExploreFragment2 {

    public AudioExploreFragment() {

    }

    public AudioExploreFragment(ExploreItems items, boolean loaded) {
        super(items, loaded);
    }

    @Override
    protected int getTitleRes() {
        return AppResources.ImageRes.ic_explore_audio;
    }

    @Override
    public BaseAnalyticsFragment createFragment(ExploreItems item, PullRefreshListener listener, boolean loaded) {
        return new BuffetInfoDialog(getContext(), new AudioExploreFragment(item, loaded), item.getmName(), null, false, true);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }
}
