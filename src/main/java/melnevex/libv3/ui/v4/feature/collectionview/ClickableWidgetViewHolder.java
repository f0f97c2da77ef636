/*
 * Turns a tap on a widget card into an onItemClick call that carries the widget and the adapter
 * position last stored by bind. Image and title binding is inherited unchanged from
 * WidgetViewHolder.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.view.View;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class ClickableWidgetViewHolder extends WidgetViewHolder {

    public ClickableWidgetViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindWithListener(WidgetInfoServiceV4 widget, int position, final BaseViewType.ItemActionListener listener) {
        listener.onItemClick(widget, position);
    }

    @Override
    protected void bindImageAndTitle(WidgetInfoServiceV4 widget, int position) {
        super.bindImageAndTitle(widget, position);
    }
}
