// Stand-in for LoopingViewPager (com.asksira.loopingviewpager, not served), in its plainest form: a
// ViewPager that, with an infinite LoopingPagerAdapter, jumps from the copy at either end to the
// real item once paging settles, so paging past the last item shows the first and back; it tells
// its IndicatorPageChangeListener the real (list) position. No auto-scroll.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    private IndicatorPageChangeListener indicatorListener;
    private int currentPagerPosition;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                LoopingPagerAdapter<?> a = loopingAdapter();
                if (indicatorListener != null && a != null) {
                    indicatorListener.onIndicatorProgress(a.toListPosition(position), offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPagerPosition = position;
                LoopingPagerAdapter<?> a = loopingAdapter();
                if (indicatorListener != null && a != null) {
                    indicatorListener.onIndicatorPageChange(a.toListPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LoopingPagerAdapter<?> a = loopingAdapter();
                if (state != SCROLL_STATE_IDLE || a == null || !a.loops()) {
                    return;
                }
                int n = a.getListCount();
                if (currentPagerPosition == 0) {
                    setCurrentItem(n, false);
                } else if (currentPagerPosition == n + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    private LoopingPagerAdapter<?> loopingAdapter() {
        PagerAdapter a = getAdapter();
        return a instanceof LoopingPagerAdapter ? (LoopingPagerAdapter<?>) a : null;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        LoopingPagerAdapter<?> a = loopingAdapter();
        if (a != null && a.loops()) {
            setCurrentItem(1, false);
        }
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorListener = listener;
    }

    /** The number of real pages (what a page indicator shows). */
    public int getIndicatorCount() {
        LoopingPagerAdapter<?> a = loopingAdapter();
        if (a != null) {
            return a.getListCount();
        }
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    /** The stand-in does not auto-scroll, so there is nothing to pause. */
    public void pauseAutoScroll() {
    }
}
