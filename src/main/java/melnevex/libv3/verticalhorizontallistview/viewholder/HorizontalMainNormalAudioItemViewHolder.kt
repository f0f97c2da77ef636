/*
 * Binds one section row that shows audiobook items in a nested grid, or hides the row's section
 * layout when the list is empty. On a non-empty bind it makes the section visible and creates the
 * item adapter if the field is still null, keeping it afterwards. It then points the inner
 * RecyclerView at a GridLayoutManager with numColumn spans and adds a decoration that sets each
 * child's height. Last, it passes the list, its type values and itemType to the adapter.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.verticalhorizontallistview.adapters.HorizontalItemNormalAudioAdapter

class HorizontalMainNormalAudioItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Kept across binds so a recycled holder reuses one adapter; the activity and listener from
     * the first non-empty bind are the ones it keeps, and later ones are ignored.
     */
    private var itemAdapter: HorizontalItemNormalAudioAdapter? = null

    fun bindView(
        itemList: List<AudioBookInfo>,
        _type: Int,
        itemSize: Int,
        listener: AudioItemListener,
        mActivity: Activity,
        numColumn: Int,
        itemType: Int
    ) {
        itemView.run {
            if (itemList.isNotEmpty()) {
                this.findViewById<LinearLayout>(AppResources.ViewIds.horizontalSectionLayout)?.visibility =
                    View.VISIBLE
                if (itemAdapter == null) itemAdapter =
                    HorizontalItemNormalAudioAdapter(mActivity, listener)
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
                            // Height follows the itemList captured by this bind. At least two full
                            // rows (size >= 2 * numColumn) let items wrap their content; fewer get
                            // the fixed dimension height. With numColumn 3, six items give 6 >= 6
                            // and wrap, while five items get the fixed height.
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
                itemAdapter?.setItemList(itemList, _type, itemSize, itemType)
            } else {
                // An empty list sets the whole section to GONE so it takes no space; the adapter
                // and inner list are left as they were.
                this.findViewById<LinearLayout>(AppResources.ViewIds.horizontalSectionLayout)?.visibility =
                    View.GONE
            }
        }

    }
}
