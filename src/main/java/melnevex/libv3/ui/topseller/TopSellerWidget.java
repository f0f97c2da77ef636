/*
 * Builds a sideways-scrolling row of text entries inside a strip that is inflated from the given
 * layout and attached to the given view. Callers store items with setItems, then call update,
 * which rebuilds one entry per item plus a trailing More entry and sets the strip's visibility.
 * Listeners are read at tap time, so they may be set before or after update.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * A strip of top categories (their titles side by side, scrolling sideways) with a "More" entry,
 * built from a layout inflated into the given view. A tap on a category goes to the click
 * listener, a tap on "More" to the more listener. The strip stays hidden while it has no items
 * unless it was made visible from the start.
 */
public class TopSellerWidget {

    public interface OnItemClickListener {
        void onItemClick(WidgetInfo item, int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private final Context context;
    /**
     * The inflated layout root; the layout's root must be a ViewGroup, or the cast in the
     * constructor fails.
     */
    private final ViewGroup strip;
    private final LinearLayout row;
    /**
     * When true, the strip is shown even with no items.
     */
    private final boolean alwaysVisible;
    private final List<WidgetInfo> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnMoreClickListener moreListener;

    public TopSellerWidget(View view, int layoutRes, boolean visible) {
        this.context = view.getContext();
        this.alwaysVisible = visible;
        // The view passed in must itself be a ViewGroup; the strip is appended as its last child.
        ViewGroup parent = (ViewGroup) view;
        // Inflated with attachToRoot false, then added on the next line with explicit full-width,
        // wrap-height params.
        strip = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, parent, false);
        parent.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(row);
        strip.addView(scrollView);
        strip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Only stores a copy of the list; nothing is redrawn until update runs. A null list leaves the
     * items empty.
     */
    public void setItems(List<WidgetInfo> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Rebuilds the strip from the items.
     */
    public void update() {
        row.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final WidgetInfo item = items.get(i);
            // Copied into a final local so each listener reports its own index, e.g. the third
            // entry reports 2.
            final int position = i;
            row.addView(createEntry(item.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item, position);
                    }
                }
            }));
        }
        // The More entry appears only after at least one item; an empty list leaves the row empty.
        if (!items.isEmpty()) {
            row.addView(createEntry("More", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            }));
        }
        // If the strip was created with visible false, an empty list hides it and any item shows
        // it.
        strip.setVisibility(alwaysVisible || !items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private TextView createEntry(String title, View.OnClickListener listener) {
        TextView entry = new TextView(context);
        entry.setText(title);
        entry.setGravity(Gravity.CENTER);
        // 8 dp of padding on every side, e.g. 16 px at density 2.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(listener);
        return entry;
    }
}
