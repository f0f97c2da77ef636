/*
 * Binds a section row holding WidgetInfoServiceV4 items in a nested grid with numColumn spans, or
 * hides the section when the list is empty. The adapter is built on the first non-empty bind, kept
 * in a field and reused. Each bind then sets the layout manager and adapter again and passes the
 * list, type and size to the adapter. No item decoration is added here, so this holder forces no
 * child height.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.shop.action.ShopActionFactory.ActionHandler
import melnevex.libv3.verticalhorizontallistview.adapters.HorizontalItemNormalVer4Adapter

class HorizontalMainNormalVer4ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var itemAdapter: HorizontalItemNormalVer4Adapter? = null

    fun bindView(
        itemList: List<WidgetInfoServiceV4>,
        _type: Int,
        itemSize: Int,
        listener: ActionHandler,
        mActivity: FragmentActivity,
        numColumn: Int
    ) {
        itemView.run {
            if (itemList.isNotEmpty()) {
                this.findViewById<LinearLayout>(AppResources.ViewIds.horizontalSectionLayout)?.visibility =
                    View.VISIBLE
                if (itemAdapter == null) itemAdapter =
                    HorizontalItemNormalVer4Adapter(mActivity, listener)
                this.findViewById<RecyclerView>(AppResources.ViewIds.horizontalItemRecyclerView)?.run {
                    layoutManager = GridLayoutManager(this.context, numColumn)
                    adapter = itemAdapter
                }
                itemAdapter?.setItemList(itemList, _type, itemSize)
            } else {
                // An empty list only collapses the section; setItemList is not called, so the
                // adapter is not given the empty list.
                this.findViewById<LinearLayout>(AppResources.ViewIds.horizontalSectionLayout)?.visibility =
                    View.GONE
            }
        }

    }
}
