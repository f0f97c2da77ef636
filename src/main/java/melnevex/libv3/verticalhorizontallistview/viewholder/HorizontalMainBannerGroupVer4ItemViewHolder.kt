/*
 * Binds a shop v4 banner group row: each widget is wrapped with the given adapter type into a
 * feature item, the wrapped list fills a new adapter on the two-way list, and an empty group hides
 * the row's layout. A tap passes the wrapped item, its title, the raw widget and the position to
 * the action handler.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.shop.action.ShopActionFactory.ActionHandler
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item
import melnevex.libv3.verticalhorizontallistview.BannerBookgroupServiceListAdapter
import org.lucasr.twowayview.TwoWayView

/**
 * Shop v4 banner group row: the group's widgets side by side; a tap is handed to the action
 * handler with the tapped widget.
 */
class HorizontalMainBannerGroupVer4ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(itemList: List<WidgetInfoServiceV4>, adapterType: Int, listener: ActionHandler) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.linear_layout_group_layout_viewpager)?.visibility = View.VISIBLE
            val items = ArrayList<FeatureItem>()
            // One wrapper per widget in the same order, so a position indexes items and itemList
            // alike; position 2, for example, is the third widget in both.
            for (widget in itemList) {
                items.add(WidgetInfoServiceV4Item(widget, adapterType))
            }
            val adapter = BannerBookgroupServiceListAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(R.id.listView)?.adapter = adapter
            // Both lists are read by the tapped position, which relies on them having the same
            // length and order.
            itemView.findViewById<TwoWayView>(R.id.listView)?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val item = items[position]
                listener.onWidgetItemClicked(item, item.title, itemList[position], position)
            }
            adapter.setItems(items)
        } else {
            itemView.findViewById<LinearLayout>(R.id.linear_layout_group_layout_viewpager)?.visibility = View.GONE
        }
    }
}
