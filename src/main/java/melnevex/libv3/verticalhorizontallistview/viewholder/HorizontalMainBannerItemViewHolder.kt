/*
 * Binds a mutable list of WidgetInfo to a FeatureGalleryBanner with a SimpleFeatureBookListener
 * for selection, and hides the bannerLayout child when the list is empty.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.listener.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.FeatureGalleryBanner

class HorizontalMainBannerItemViewHolder(itemView: FeatureGalleryBanner) : RecyclerView.ViewHolder(itemView) {

    /**
     * The lookup is null-safe, so a banner without that id skips the visibility change but still
     * receives data and listener.
     */
    fun bindView(itemList: MutableList<WidgetInfo>, listener: SimpleFeatureBookListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryBanner).setInfo(itemList)
            (itemView as FeatureGalleryBanner).setItemSelectListener(listener)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.GONE
        }

    }
}
