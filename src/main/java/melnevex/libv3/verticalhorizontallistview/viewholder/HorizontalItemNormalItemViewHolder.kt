/*
 * Passes one FeatureItem to a holder built around a FeatureBookItemView.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.ui.feature.book.FeatureBookItemView

/**
 * Horizontal Normal Layout
 */
class HorizontalItemNormalItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The view does the rendering, and the cast fails for any other item view type.
     */
    fun bindView(info: FeatureItem) {
        (itemView as FeatureBookItemView).setInfo(info)
    }
}
