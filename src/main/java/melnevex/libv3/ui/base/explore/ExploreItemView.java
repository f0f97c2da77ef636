/*
 * Shows one explore entry: it inflates its layout into this LinearLayout and takes a title and
 * icon from an ExploreItems value. A check mark can be shown or hidden on it.
 */
package melnevex.libv3.ui.base.explore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.AppResources;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;

public class ExploreItemView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;
    private ImageView checkIcon;

    public ExploreItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this view, so bindViews can find
        // them with findViewById.
        inflater.inflate(AppResources.LayoutIds.item_explore, this, true);

        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(AppResources.ViewIds.explore_item_title);
        iconView = (ImageView) findViewById(AppResources.ViewIds.explore_item_icon);
        checkIcon = (ImageView) findViewById(AppResources.ViewIds.explore_item_check);
    }

    public void setInfo(ExploreItems info){
        titleView.setText(info.getmName());
        String urlIcon = info.getmIconUrl();
        // Icon choice: a non-empty URL loads through Glide. With no URL, an entry named "All"
        // loads its image resource and any other entry gets the placeholder. getmName must be
        // non-null for the equals check.
        if(TextUtils.isEmpty(urlIcon)){
            if(info.getmName().equals("All")){
                Glide.with(getContext()).load(info.getImageRes()).into(iconView);
            } else {
                iconView.setImageResource(AppResources.ImageRes.explore_item_placeholder);
            }
        } else {
            Glide.with(getContext()).load(urlIcon).into(iconView);
        }
    }

    public void showCheck(){
        checkIcon.setVisibility(View.VISIBLE);
    }

    public void hideCheck(){
        // INVISIBLE keeps the icon's space, so toggling the check does not shift the row.
        checkIcon.setVisibility(View.INVISIBLE);
    }


}
