// Stand-in for QuickReturn's list scroll listener (com.etiennelawlor.quickreturn, not served), in
// its plainest form: as the list scrolls down the header view slides up out of sight by the
// scrolled distance, and slides back as it scrolls up.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final View header;
    private int lastTop;
    private int lastFirst = -1;

    public QuickReturnListViewOnScrollListener(View header) {
        this.header = header;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        if (lastFirst == firstVisibleItem) {
            int dy = top - lastTop;
            float y = header.getTranslationY() + dy;
            header.setTranslationY(Math.max(-header.getHeight(), Math.min(0, y)));
        }
        lastFirst = firstVisibleItem;
        lastTop = top;
    }
}
