/*
 * Binds a section row that shows WidgetInfo items in a nested grid, and hides the section when the
 * list is empty. A non-empty bind shows the section and builds the adapter only when the field is
 * null, reusing it afterwards. It gives the inner RecyclerView a GridLayoutManager with numColumn
 * spans and a decoration that sizes each child, then loads the list, type and size into the
 * adapter.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.listener.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.verticalhorizontallistview.adapters.HorizontalItemNormalAdapter

class HorizontalMainNormalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Created on the first non-empty bind and kept, so later binds only hand over a new list; the
     * activity and listener passed on those binds are not used again.
     */
    private var itemAdapter: HorizontalItemNormalAdapter? = null

    fun bindView(
        itemList: List<WidgetInfo>,
        _type: Int,
        itemSize: Int,
        listener: SimpleFeatureBookListener,
        mActivity: Activity,
        numColumn: Int
    ) {
        itemView.run {
            if (itemList.isNotEmpty()) {
                this.findViewById<LinearLayout>(AppResources.ViewIds.horizontalSectionLayout)?.visibility = View.VISIBLE
                if (itemAdapter == null) itemAdapter =
                    HorizontalItemNormalAdapter(mActivity, listener)
                this.findViewById<RecyclerView>(AppResources.ViewIds.horizontalItemRecyclerView)?.run {
                    layoutManager = GridLayoutManager(this.context, numColumn)
                    adapter = itemAdapter
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            super.getItemOffsets(outRect, view, parent, state)
                            // At least 2 * numColumn items in this bind's list means WRAP_CONTENT;
                            // otherwise the height is the horizontalItemHeight dimension in
                            // pixels, truncated by toInt. For numColumn 2, four items wrap and
                            // three get the fixed height.
                            view.layoutParams = (view.layoutParams as GridLayoutManager.LayoutParams).apply {
                                if (itemList.size >= 2 * numColumn) height =
                                    GridLayoutManager.LayoutParams.WRAP_CONTENT
                                else height = this@run.context.resources.getDimension(
                                    AppResources.DimenResources.horizontalItemHeight
                                ).toInt()
                            }
                            view.requestLayout()
                            view.invalidate()
                        }
                    })
                }
                itemAdapter?.setItemList(itemList, _type, itemSize)
            } else this.findViewById<LinearLayout>(AppResources.ViewIds.horizontalSectionLayout)?.visibility = View.GONE
        }

    }
}
