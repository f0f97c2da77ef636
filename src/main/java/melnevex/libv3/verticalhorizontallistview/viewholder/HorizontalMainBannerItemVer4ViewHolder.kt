/*
 * Binds version-4 widget info items to a FeatureGalleryBannerServiceV4, passing a
 * ShopActionFactory action handler for item selection, and hides the banner layout when the list
 * is empty.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.shop.action.ShopActionFactory
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4

class HorizontalMainBannerItemVer4ViewHolder(itemView: FeatureGalleryBannerServiceV4) : RecyclerView.ViewHolder(itemView) {

    fun bindView(itemList: MutableList<WidgetInfoServiceV4>, listener: ShopActionFactory.ActionHandler) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryBannerServiceV4).setInfo(itemList)
            (itemView as FeatureGalleryBannerServiceV4).setItemSelectListener(listener)
        } else {
            // Only visibility changes here, so data and listener from an earlier bind stay set on
            // the view.
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.GONE
        }
    }
}
