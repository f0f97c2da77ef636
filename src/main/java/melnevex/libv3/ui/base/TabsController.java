package melnevex.libv3.ui.base;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The shell's bottom-bar helper (FragmentTabs.getMainInstance()): FragmentTabs attaches itself and its
 * bottom navigation bar once the bar is set up; the list screens attach their scrolling views so the
 * bar hides while the list scrolls down and comes back when it scrolls up. It also forwards the free-tab
 * badge dismissal and the drawer close to the attached FragmentTabs.
 */
public class TabsController {

    private static TabsController instance;

    private WeakReference<FragmentTabs> host = new WeakReference<>(null);
    private WeakReference<CustomButtonNavigationBar> bar = new WeakReference<>(null);

    public static synchronized TabsController getInstance() {
        if (instance == null) {
            instance = new TabsController();
        }
        return instance;
    }

    public void attach(FragmentTabs activity, CustomButtonNavigationBar navigationBar) {
        host = new WeakReference<>(activity);
        bar = new WeakReference<>(navigationBar);
    }

    public void dismissFreeTab() {
        FragmentTabs activity = host.get();
        if (activity != null) {
            activity.dismissFreeTab();
        }
    }

    public void closeMenu() {
        FragmentTabs activity = host.get();
        if (activity != null) {
            activity.closeMenu();
        }
    }

    /** Scrolling down (dy > 0) hides the bar, scrolling up shows it again. */
    void onScrolled(int dy) {
        CustomButtonNavigationBar navigationBar = bar.get();
        if (navigationBar == null || !navigationBar.isEnabled()) {
            return;
        }
        if (dy > 0 && !navigationBar.isHidden()) {
            navigationBar.hide();
        } else if (dy < 0 && navigationBar.isHidden()) {
            navigationBar.show();
        }
    }

    /**
     * Attaches a RecyclerView, an AbsListView (list or grid) or a sticky list; for the two list kinds
     * the given listener (may be null) still receives every scroll event.
     */
    public void attachScrollView(View view, final AbsListView.OnScrollListener listener) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    TabsController.this.onScrolled(dy);
                }
            });
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new ListScrollListener(listener));
        } else if (view instanceof StickyListHeadersListView) {
            ((StickyListHeadersListView) view).setOnScrollListener(new ListScrollListener(listener));
        }
    }

    public void attachRecyclerView(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void registerScrollableView(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void registerScrollView(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void attachScrollableView(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void attachListView(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void attachStickyList(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void attachScrollListener(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void addScrollListener(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }
    public void setScrollListener(View view, AbsListView.OnScrollListener listener) { attachScrollView(view, listener); }

    /** Turns first-visible-item changes of a list into up/down moves, then hands the event on. */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        private final AbsListView.OnScrollListener delegate;
        private int lastFirstVisible = -1;

        ListScrollListener(AbsListView.OnScrollListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (lastFirstVisible >= 0 && firstVisibleItem != lastFirstVisible) {
                onScrolled(firstVisibleItem - lastFirstVisible);
            }
            lastFirstVisible = firstVisibleItem;
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
