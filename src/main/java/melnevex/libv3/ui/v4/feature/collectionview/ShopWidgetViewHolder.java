package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

/**
 * An ordinary row of a freemium widget list: its action button reads the item for free (a freemium
 * item), or opens it.
 */
public class ShopWidgetViewHolder extends FreemiumViewHolder {

    public ShopWidgetViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void onClick(View v) {
        if (listener == null || widget == null) {
            return;
        }
        if (widget instanceof WidgetFreemiumInfo) {
            listener.onFreemiumItemAction((WidgetFreemiumInfo) widget, getAdapterPosition());
        } else {
            listener.onItemClick(widget, getAdapterPosition());
        }
    }
}
