package melnevex.lib.ui;

/**
 * The reader's page scroller, as the page panels see it.
 */
public final class ScrollPager {

    /**
     * Asked to turn to the next (right) or previous (left) page; force turns even mid-gesture.
     */
    public interface ScrollListener {
        void scrollLeft(boolean force);

        void scrollRight(boolean force);
    }

    private ScrollPager() {
    }
}
