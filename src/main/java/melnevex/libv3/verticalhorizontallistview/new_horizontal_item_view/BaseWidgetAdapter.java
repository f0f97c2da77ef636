/*
 * Generic base adapter for a horizontal list of widget cards. It holds the context, the widget
 * list and the item-action listener, and takes its item count from the list size. It forwards
 * RecyclerView's create and bind calls to the abstract createItem and bindItem, which work on the
 * subclass's holder type T. Because of the casts below, the T a subclass returns must be a
 * RecyclerView.ViewHolder when the code runs.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

public abstract class BaseWidgetAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<WidgetFreemiumInfo> widgets;
    protected BaseViewType.ItemActionListener viewListener;

    public BaseWidgetAdapter(Context context, List<WidgetFreemiumInfo> widgets) {
        this.context = context;
        this.widgets = widgets;
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast is unchecked because of type erasure, so a wrong holder type only fails inside
        // the subclass's own cast in bindItem.
        bindItem((T) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If createItem returns something that is not a ViewHolder, this cast throws
        // ClassCastException.
        return (RecyclerView.ViewHolder) createItem(parent, viewType);
    }

    public abstract T createItem(ViewGroup parent, int viewType);

    public abstract void bindItem(T holder, int position);

    public void setViewListener(BaseViewType.ItemActionListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * With no listener set, clicks and actions are silently ignored.
     */
    protected void onItemClick(WidgetFreemiumInfo info, int position) {
        if (viewListener != null)
            viewListener.onItemClick(info, position);
    }

    protected void onItemAction(WidgetFreemiumInfo info, int position) {
        if (viewListener != null)
            viewListener.onFreemiumItemAction(info, position);
    }
}
