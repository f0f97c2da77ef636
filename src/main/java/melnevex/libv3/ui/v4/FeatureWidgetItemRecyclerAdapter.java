/*
 * Shows items as rows of a cover, a title and one label line, all built in code rather than
 * inflated. setItems copies the new items and redraws. When price requests are enabled, it also
 * hands a copy of the list to PaysbuyPriceFetcher and redraws again when the fetcher's callback
 * returns. The label shows the fixed freemium text while showFreemium is set, and otherwise each
 * item's price text. Taps report the holder's position at the time of the tap.
 */
package melnevex.libv3.ui.v4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.async.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * Grid of the items of a sort page (e.g. the freemium list): cover, title and either the price
 * (fetched after the list shows, when enabled) or, on freemium pages, the free-reading label.
 */
public class FeatureWidgetItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    static final String FREEMIUM_LABEL = "Read free";

    private final Activity activity;
    /**
     * Owned by the adapter. getItems returns this same list, so changes made through it reach the
     * adapter without any notify call.
     */
    private final List<ExtendedWidgetItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Read only inside setItems, so changing it affects the next setItems and not a fetch already
     * started.
     */
    private boolean requestPriceEnabled = true;
    /**
     * When set, every row's label shows FREEMIUM_LABEL instead of the price text.
     */
    private boolean showFreemium;

    public FeatureWidgetItemRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<ExtendedWidgetItem> getItems() {
        return items;
    }

    /**
     * Replaces the items; with prices enabled their prices are fetched and the grid redrawn once
     * they arrive.
     */
    public void setItems(List<ExtendedWidgetItem> newItems) {
        items.clear();
        // newItems is copied, so later changes to the caller's list don't reach the adapter.
        items.addAll(newItems);
        notifyDataSetChanged();
        if (requestPriceEnabled && !items.isEmpty()) {
            // The fetcher gets its own copy of the list, so a later setItems clearing this one
            // doesn't alter what it was given. Its callback only redraws.
            PaysbuyPriceFetcher.with().init(new ArrayList<>(items), new TaskRunner.ResultCallback<Void>() {
                @Override
                public void onResult(Void result) {
                    notifyDataSetChanged();
                }
            }).start();
        }
    }

    public void setRequestPriceEnabled(boolean requestPriceEnabled) {
        this.requestPriceEnabled = requestPriceEnabled;
    }

    public void setShowFreemium(boolean showFreemium) {
        this.showFreemium = showFreemium;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(parent.getContext());
        cover.setAdjustViewBounds(true);
        // A fixed 160 dp cover height, e.g. 480 px at density 3; the width fills the row.
        int coverHeight = (int) (160 * parent.getResources().getDisplayMetrics().density);
        layout.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight));
        // Child order is what onBindViewHolder reads by index: 0 is the cover, 1 the title, 2 the
        // label.
        layout.addView(new TextView(parent.getContext()));
        layout.addView(new TextView(parent.getContext()));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        ImageView cover = (ImageView) layout.getChildAt(0);
        TextView title = (TextView) layout.getChildAt(1);
        TextView label = (TextView) layout.getChildAt(2);
        ExtendedWidgetItem item = items.get(position);
        // Cancels any load still aimed at a recycled view and blanks it, so an item without an
        // image URL doesn't show the previous cover.
        Glide.clear(cover);
        cover.setImageDrawable(null);
        // The load is skipped when there is no URL or once the activity is finishing.
        if (!TextUtils.isEmpty(item.getImageUrl()) && activity != null && !activity.isFinishing()) {
            Glide.with(activity).load(item.getImageUrl()).into(cover);
        }
        title.setText(item.getTitle());
        label.setText(showFreemium ? FREEMIUM_LABEL : item.getPriceText());
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Read at tap time, because the bound position may be stale after inserts or
                // moves. NO_POSITION means the row is being removed or is not laid out yet.
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(current);
                }
            }
        });
    }
}
