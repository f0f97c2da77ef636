/*
 * Shows up to five shop widgets followed by one extra button row, or nothing at all when
 * constructed with enabled false. getItemCount fixes the row count. getItemViewType marks the last
 * row as type 1, so createWidgetViewHolder builds a button holder there and widget holders
 * everywhere else. Binding hands each holder its widget, the listener and a row click handler.
 */
package melnevex.libv3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.FreemiumButtonViewHolder;
import melnevex.libv3.ui.v4.feature.collectionview.FreemiumViewHolder;
import melnevex.libv3.ui.v4.feature.collectionview.ShopWidgetViewHolder;

public class WidgetInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WidgetInfoServiceV4> widgets;
    private boolean enabled;
    private OnWidgetItemClickListener listener;

    public interface OnWidgetItemClickListener extends BaseViewType.WidgetClickListener {
        void onItemClick(int position);
    }

    public WidgetInfoAdapter(Context context, List<WidgetInfoServiceV4> list, boolean enabled) {
        this.context = context;
        this.widgets = list;
        this.enabled = enabled;
    }

    public void setListener(OnWidgetItemClickListener onWidgetItemClickListener) {
        this.listener = onWidgetItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with three widgets the count is four, so positions 0 to 2 are type 0 and
        // position 3 is type 1.
        boolean enabled = this.enabled;
        // When enabled, the last position holds the trailing button row.
        return (enabled && position >= getItemCount() - 1) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createWidgetViewHolder(viewGroup, viewType);
    }

    public FreemiumViewHolder createWidgetViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == 0
                ? new ShopWidgetViewHolder(this.context, viewGroup)
                : new FreemiumButtonViewHolder(this.context, viewGroup);
    }

    private WidgetInfoServiceV4 getWidget(int position) {
        // Positions past the list yield null, which is what the trailing row receives when the
        // list has five or fewer entries. With seven widgets, the last row at position 5 still
        // receives widgets.get(5).
        return widgets.size() > position ? widgets.get(position) : null;
    }

    public void bindWidgetViewHolder(final FreemiumViewHolder holder, int position) {
        holder.setWidget(getWidget(position));
        holder.setListener(this.listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so the reported index follows later moves of
                // the row rather than the position it was bound at.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindWidgetViewHolder((FreemiumViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        if (!this.enabled) return 0;
        // At most five widgets plus the trailing row.
        if (this.widgets.size() > 5) {
            return 6;
        }
        return this.widgets.size() + 1;
    }
}
