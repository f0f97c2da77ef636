/*
 * Holds the banner row. Each bind builds a fresh infinite BannerAdapter for the given banners,
 * installs it in the looping pager, and keeps the dot indicator's count and selection in step with
 * the pager.
 */
package melnevex.libv3.ui.feature.widget.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.widget.adapter.BannerAdapter;
import melnevex.libv3.ui.feature.widget.adapter.WidgetSectionAdapter;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private LoopingViewPager bannerPager;
    private PageIndicatorView pageIndicator;

    public BannerViewHolder(@NonNull View v) {
        super(v);
        bannerPager = (LoopingViewPager) v.findViewById(AppResources.ViewIds.bannerPager);
        pageIndicator = (PageIndicatorView) v.findViewById(AppResources.ViewIds.bannerIndicator);
    }

    public void bindBanner(List<WidgetInfo> banners, WidgetSectionAdapter.Listener listener) {
        BannerAdapter bannerAdapter = new BannerAdapter(itemView.getContext(), banners, true, listener);
        bannerPager.pauseAutoScroll();
        bannerPager.setAdapter(bannerAdapter);
        // The dot count comes from the pager, not the list. With isInfinite the adapter adds
        // wrap-around pages, so its page count can differ from the number of real banners.
        pageIndicator.setCount(bannerPager.getIndicatorCount());

        bannerPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int progress, float positionOffset) {

            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {
                // Only whole page changes move the selected dot; the progress callback between
                // pages does nothing.
                pageIndicator.setSelection(newIndicatorPosition);

            }
        });
    }


}
