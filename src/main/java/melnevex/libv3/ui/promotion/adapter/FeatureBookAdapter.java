/*
 * Shows a list of WidgetInfo entries in a RecyclerView, one FeatureBookItemView per row, and every
 * row is built with the item type and style listener given to the constructor. onCreateViewHolder
 * and onBindViewHolder forward to createItemView and bindItem. bindItem wraps each entry in a
 * WidgetInfoBookItem before passing it to the view. Row clicks are reported by index through the
 * optional OnItemClickListener set with setListener.
 */
package melnevex.libv3.ui.promotion.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem;

public class FeatureBookAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private int itemType;
    private SimpleFeatureBookListener itemStyle;
    /**
     * The caller's list is kept by reference, and a null list shows zero rows.
     */
    private List<WidgetInfo> items;

    public FeatureBookAdapter(Activity activity, List<WidgetInfo> items, int itemType, SimpleFeatureBookListener itemListener) {
        this.activity = activity;
        this.items = items;
        this.itemType = itemType;
        this.itemStyle = itemListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        FeatureBookItemView view = new FeatureBookItemView(activity, itemStyle, itemType);
        return new ViewHolder(view);
    }

    /**
     * The click listener set here replaces the one the ViewHolder constructor installed, because a
     * View keeps a single click listener. The index reported on click is the position captured at
     * bind time, not one looked up when the click happens.
     */
    public void bindItem(ViewHolder holder, final int position) {
        FeatureBookItemView item = holder.view;
        item.setInfo(new WidgetInfoBookItem(items.get(position), itemType));
        item.setSoundEffectsEnabled(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setListener has been called.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * This holder's own onClick is empty, and it stays on the view only until bindItem installs a
     * listener on the same view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FeatureBookItemView view;

        public ViewHolder(final View itemView) {
            super(itemView);
            view = (FeatureBookItemView) itemView;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
