/*
 * Fills a horizontal TwoWayView of audiobooks inside a group row and sends taps to a
 * FeatureBookAudioListener. Each bind with a non-empty list builds a new BannerAudioAdapter,
 * attaches it and a click listener, then gives it the items. An empty list hides the whole group
 * layout instead.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo as ObAudioBookInfo
import melnevex.libv3.R
import melnevex.libv3.ui.audio.ItemView.BannerAudioAdapter
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioListener
import org.lucasr.twowayview.TwoWayView

class HorizontalMainBannerGroupItemAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(itemList: List<ObAudioBookInfo>, itemViewType: Int, listener: FeatureBookAudioListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.linear_layout_group_layout_viewpager)?.visibility = View.VISIBLE
            val adapter = BannerAudioAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(R.id.listView)?.adapter = adapter
            // The tapped item is read back through the adapter, so getItemAtPosition must return
            // an ObAudioBookInfo, and that item's title becomes the header text.
            itemView.findViewById<TwoWayView>(R.id.listView)?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
                val item = parent.getItemAtPosition(position) as ObAudioBookInfo
                val textHeader = item.title
                // view type 2 also reports the clicked position
                if (itemViewType == 2) {
                    // The same item is passed twice, once as the section item and once as the
                    // tapped item.
                    listener.onItemInSectionClick(item, textHeader, item, position)
                } else {
                    listener.onItemSectionClick(item, textHeader)
                }
            }
            adapter.setItems(itemList)
        } else {
            // Nothing is detached here, so a recycled holder keeps its earlier adapter and
            // listener while hidden.
            itemView.findViewById<LinearLayout>(R.id.linear_layout_group_layout_viewpager)?.visibility = View.GONE
        }
    }
}
