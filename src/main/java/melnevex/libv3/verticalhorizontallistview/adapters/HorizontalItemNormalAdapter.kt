/*
 * Shows a strip of book widgets capped at a caller-chosen count. setItemList copies up to that
 * many items and stores the display type. onCreateViewHolder and onBindViewHolder both read that
 * type, and a row tap sends the item and its title to the shared listener.
 */
package melnevex.libv3.verticalhorizontallistview.adapters

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.listener.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.book.FeatureBookItemView
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalItemNormalItemViewHolder

class HorizontalItemNormalAdapter(val mActivity: Activity, val listener: SimpleFeatureBookListener) : RecyclerView.Adapter<HorizontalItemNormalItemViewHolder>() {

    private var itemList: ArrayList<WidgetInfo> = ArrayList()
    private var _type: Int = 0
    private var itemSize = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalItemNormalItemViewHolder {
        // Views already created keep the type they were built with.
        return HorizontalItemNormalItemViewHolder(FeatureBookItemView(mActivity, listener, _type))
    }

    override fun onBindViewHolder(holder: HorizontalItemNormalItemViewHolder, position: Int) {
        holder.bindView(WidgetInfoBookItem(itemList[position], _type))
        holder.itemView.setOnClickListener {
            itemList[position].let {
                listener.onWidgetItemClicked(it, it.title, it, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemSize
    }

    fun setItemList(mList: List<WidgetInfo>, _type: Int, itemSize: Int) {
        this._type = _type
        itemList.clear()
        // Copy items until the requested size is reached
        for (i in mList.indices) {
            if (i != itemSize) itemList.add(mList[i])
            else break
        }
        // Example: five items with itemSize 3 copy indices 0 to 2 and report 3, while two items
        // with itemSize 3 report 2.
        this.itemSize = if (itemSize > itemList.size) itemList.size else itemSize
        notifyDataSetChanged()
    }

}
