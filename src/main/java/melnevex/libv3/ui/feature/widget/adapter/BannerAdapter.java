/*
 * Supplies the pages of a looping banner pager. Each page is an inflated banner item whose image
 * Glide loads from its WidgetInfo's image URL, and a tap on a page hands that WidgetInfo to the
 * shared WidgetSectionAdapter.Listener. The listener may be null, and taps are then ignored.
 */
package melnevex.libv3.ui.feature.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.WidgetInfo;

public class BannerAdapter extends LoopingPagerAdapter<WidgetInfo> {
    private WidgetSectionAdapter.Listener listener;

    /**
     * isInfinite is passed to the looping base class; BannerViewHolder passes true.
     */
    public BannerAdapter(Context context, List<WidgetInfo> banners, boolean isInfinite, WidgetSectionAdapter.Listener listener) {
        super(context, banners, isInfinite);
        this.listener = listener;
    }

    @Override
    protected View inflateView(int position, ViewGroup container, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.bannerItem,
                container, false);
        return view;
    }

    @Override
    protected void bindView(View view, final int position, int viewType) {
        ImageView bannerImage = (ImageView) view.findViewById(AppResources.ViewIds.bannerImage);
        // Removes every backslash-slash pair from the URL before loading, and shows the banner
        // placeholder if loading fails.
        Glide.with(context).load(itemList.get(position).getImageUrl().replace("\\/", "")).error(AppResources.ImageRes.bannerPlaceholder).centerCrop().into(bannerImage);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onWidgetSelected(itemList.get(position));
            }
        });

    }
}
