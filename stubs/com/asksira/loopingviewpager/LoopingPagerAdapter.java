// Stand-in for LoopingViewPager's adapter (com.asksira.loopingviewpager, not served): with
// isInfinite the pager sees the list with a copy of the last item in front and of the first item
// behind, so LoopingViewPager can wrap around; subclasses make (inflateView) and fill (bindView)
// the view of a list position.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, List<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int listPosition, ViewGroup container, int viewType);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    /** The number of real items. */
    public int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    boolean loops() {
        return isInfinite && getListCount() > 1;
    }

    /** The list position shown at a pager position. */
    int toListPosition(int pagerPosition) {
        if (!loops()) {
            return pagerPosition;
        }
        int n = getListCount();
        if (pagerPosition == 0) {
            return n - 1;
        }
        if (pagerPosition == n + 1) {
            return 0;
        }
        return pagerPosition - 1;
    }

    @Override
    public int getCount() {
        return loops() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        View view = inflateView(listPosition, container, 0);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
