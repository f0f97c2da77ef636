/*
 * Shows GetPromotionInfo entries as PromotionItem rows and forwards row clicks to a
 * PromotionClickListener. Each ViewHolder holds a reference to the adapter and records the
 * position of its last bind. Its click handler calls adapter.onItemClick with the clicked view and
 * that position, and onItemClick passes both to the listener set with setListener.
 */
package melnevex.libv3.ui.promotion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.ui.promotion.PromotionClickListener;
import melnevex.libv3.ui.promotion.PromotionItem;

public class PromotionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GetPromotionInfo> items;
    private PromotionClickListener listener;

    public PromotionAdapter(List<GetPromotionInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemView(final ViewGroup parent, int viewType) {
        PromotionItem view = new PromotionItem(context);
        return new ViewHolder(view, this);
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.item.setInfo(items.get(position));
        // The click handler reads this value. It is the position from bind time and changes only
        // when the holder is bound again.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // items must not be null here, because size() is called without a check.
        return items.size();
    }

    public void onItemClick(View view, int position) {
        // Clicks that arrive before setListener are dropped.
        if (listener != null)
            listener.onPromotionClick(view, position);
    }

    public void setListener(PromotionClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PromotionItem item;
        int position = 0;
        private PromotionAdapter adapter;

        public ViewHolder(final View itemView, PromotionAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            item = (PromotionItem) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapter.onItemClick(v, position);
        }

    }

}
