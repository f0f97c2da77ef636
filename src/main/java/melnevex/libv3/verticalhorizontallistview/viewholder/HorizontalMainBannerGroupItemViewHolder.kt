/*
 * Binds a banner group row: with widgets it shows the group layout and fills its two-way list
 * through a new adapter, and with none it hides that layout. A tap reads the widget back from the
 * list's adapter and reports it to the listener.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.listener.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.verticalhorizontallistview.BannerBookgroupListAdapter
import org.lucasr.twowayview.TwoWayView

/**
 * Banner group row: the group's widgets side by side; a tap opens the widget tapped.
 */
class HorizontalMainBannerGroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each bind builds a new adapter, so a recycled row keeps no earlier group's items; a view
     * missing from the layout is skipped by the safe calls.
     */
    fun bindView(itemList: List<WidgetInfo>, listener: SimpleFeatureBookListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.linear_layout_group_layout_viewpager)?.visibility = View.VISIBLE
            val adapter = BannerBookgroupListAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(R.id.listView)?.adapter = adapter
            // The item comes from the list's own adapter, so the cast holds while that adapter
            // holds WidgetInfo items.
            itemView.findViewById<TwoWayView>(R.id.listView)?.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val item = parent.getItemAtPosition(position) as WidgetInfo
                listener.onWidgetItemClicked(item, item.title, item, position)
            }
            adapter.setItems(itemList)
        } else {
            itemView.findViewById<LinearLayout>(R.id.linear_layout_group_layout_viewpager)?.visibility = View.GONE
        }
    }
}
