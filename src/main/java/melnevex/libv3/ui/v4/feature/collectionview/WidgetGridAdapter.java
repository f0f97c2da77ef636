/*
 * Copies at most maxItems widgets into its own list when built, and binds each to a vertical row
 * of cover and title built in code. Every position reports the same view type, the one layout type
 * given. isFullSpan tells the grid's layout manager which cell spans the row. Clicks look up the
 * holder's current position, so they report the item now at that place.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * The grid of an article widget: at most maxItems of the widget's items, each its cover and title.
 * Every item has the grid's layout type; in layout 2 the first item is the featured one and spans
 * the whole row.
 */
public class WidgetGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LAYOUT_FEATURED_GRID = 2;

    private final Context context;
    private final List<WidgetInfoServiceV4> widgets = new ArrayList<>();
    private final int layoutType;
    private final BaseViewType.ItemClickListener listener;

    public WidgetGridAdapter(Context context, List<WidgetInfoServiceV4> widgets, int layoutType, int maxItems,
                             BaseViewType.ItemClickListener listener) {
        this.context = context;
        this.layoutType = layoutType;
        this.listener = listener;
        // A null list gives an empty grid.
        if (widgets != null) {
            // The count is clamped. A negative maxItems keeps none, and one above the list size
            // keeps all. With 5 widgets and maxItems 3, the first three are kept.
            this.widgets.addAll(widgets.subList(0, Math.min(widgets.size(), Math.max(0, maxItems))));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return layoutType;
    }

    public boolean isFullSpan(int position) {
        // Only position 0 in layout 2 spans the row; in any other layout every cell takes one
        // column.
        return layoutType == LAYOUT_FEATURED_GRID && position == 0;
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(context);
        cover.setAdjustViewBounds(true);
        layout.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(new TextView(context));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough.
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        // Children are read by index, so this order must match onCreateViewHolder: cover at 0,
        // title at 1.
        ImageView cover = (ImageView) layout.getChildAt(0);
        TextView title = (TextView) layout.getChildAt(1);
        final WidgetInfoServiceV4 widget = widgets.get(position);
        // A recycled row may still have a load in progress. Clearing it first stops that image
        // from landing here and leaves no old cover when the URL is empty.
        Glide.clear(cover);
        cover.setImageDrawable(null);
        if (!TextUtils.isEmpty(widget.getImageUrl())) {
            Glide.with(context).load(widget.getImageUrl()).into(cover);
        }
        title.setText(widget.getTitle());
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The position is read at click time, so items moved after binding report
                // correctly. NO_POSITION, seen while a row is being removed, is ignored.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(widgets.get(current), current);
                }
            }
        });
    }
}
