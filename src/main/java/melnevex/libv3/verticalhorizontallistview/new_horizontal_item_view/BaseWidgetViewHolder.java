/*
 * Base holder for widget cards. It stores an item-action listener and gives subclasses two helpers
 * that forward a card click or an action click to it, doing nothing when no listener is set. The
 * listener is read when the click happens, so setting it after bind still takes effect.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

public abstract class BaseWidgetViewHolder extends RecyclerView.ViewHolder{
    protected BaseViewType.ItemActionListener viewListener;
    public void setViewListener(BaseViewType.ItemActionListener viewListener) {
        this.viewListener = viewListener;
    }

    public BaseWidgetViewHolder(View itemView) {
        super(itemView);
    }
    protected void onItemClick(WidgetFreemiumInfo info, int position) {
        if (viewListener != null)
            viewListener.onItemClick(info, position);
    }

    protected void onItemAction(WidgetFreemiumInfo info, int position) {
        if (viewListener != null)
            viewListener.onFreemiumItemAction(info, position);
    }
}
