package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.view.View;

/**
 * Discover tile of an online course. Courses have no audio sample, so the sample button stays hidden.
 */
public class SkillLaneItemView extends DiscoverItemView {

    public SkillLaneItemView(Activity activity, int contentType) {
        super(activity, contentType);
    }

    @Override
    protected void onInfoBound() {
        super.onInfoBound();
        holder.playButton.setVisibility(View.GONE);
    }
}
