/*
 * Shows a FeatureGalleryAudioBanner for a list of audiobooks, or hides its bannerLayout child when
 * the list is empty. With items present, the banner gets the data first, then the selection
 * listener, then the pull-to-refresh helper.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo as ObAudioBookInfo
import melnevex.lib.ui.custom.PullRefreshHelper
import melnevex.libv3.R
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioListener
import melnevex.libv3.ui.audio.ItemView.FeatureGalleryAudioBanner

/**
 * Taking the banner type in the constructor makes the casts in bindView match the view the holder
 * was built with.
 */
class HorizontalMainBannerItemAudioViewHolder(itemView: FeatureGalleryAudioBanner) : RecyclerView.ViewHolder(itemView) {

    fun bindView(itemList: List<ObAudioBookInfo>, listener: FeatureBookAudioListener, pulltorefresh: PullRefreshHelper) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryAudioBanner).setInfo(itemList)
            (itemView as FeatureGalleryAudioBanner).setItemSelectListener(listener)
            (itemView as FeatureGalleryAudioBanner).setPullToRefresh(pulltorefresh)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.GONE
        }
    }
}
