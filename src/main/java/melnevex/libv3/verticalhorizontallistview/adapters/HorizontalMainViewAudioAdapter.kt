/*
 * Shows a vertical list of audio sections, where each row's type code picks one of three row
 * layouts: a gallery banner, a banner group or a normal row of books. setItemList supplies the
 * rows, and getItemViewType maps each row's type code to a view type. onCreateViewHolder builds
 * the matching holder, and onBindViewHolder passes the row's widgets down to it. The listener set
 * by setOnClickListener is shared by every row, and while it is null no holder is bound. numColumn
 * decides how many books a normal row shows and is recomputed by refreshColumns.
 */
package melnevex.libv3.verticalhorizontallistview.adapters

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.AppConstants
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo as ObAudioBookInfo
import melnevex.lib.ui.custom.PullRefreshHelper
import melnevex.libv3.R
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioListener
import melnevex.libv3.ui.audio.ItemView.FeatureGalleryAudioBanner
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainBannerGroupItemAudioViewHolder
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainBannerItemAudioViewHolder
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainNormalAudioItemViewHolder

class HorizontalMainViewAudioAdapter(
    val _type: Int,
    val mActivity: Activity,
    val pulltorefresh: PullRefreshHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row type codes read from each item's type field; the view types they map to are in the
     * companion object.
     */
    private val TYPE_ITEMNORMAL_INFO = 1
    private val TYPE_ITEMBANNERGROUP_INFO = 2
    private val TYPE_ITEMBANNER_INFO = 3
    /**
     * Set during construction from mActivity, which is already assigned because it is a
     * constructor property; calcColumn also writes this field itself.
     */
    private var numColumn: Int = calcColumn()
    private var itemList: List<ObAudioBookInfo> = ArrayList()
    private var listener: FeatureBookAudioListener? = null

    companion object {
        private var TYPE_BANNERGROUP: Int = 1
        private val TYPE_BANNER: Int = 0
        const val TYPE_NORMAL = 2
    }

    /**
     * Uses the audio_num_column integer resource when AppConstants.isAudioEnabled, otherwise a
     * fixed 3, and stores the result in numColumn as well as returning it.
     */
    private fun calcColumn(): Int {
        numColumn = if (AppConstants.isAudioEnabled) {
            mActivity.resources.getInteger(R.integer.audio_num_column)
        } else {
            3
        }

        return numColumn
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 gets a holder around a new FeatureGalleryAudioBanner view, 1 an inflated
        // banner-group layout, and any other value a vertical row layout.
        return if (viewType == TYPE_BANNER) {
            return HorizontalMainBannerItemAudioViewHolder(FeatureGalleryAudioBanner(parent.context))
        } else if (viewType == TYPE_BANNERGROUP) {
            return HorizontalMainBannerGroupItemAudioViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_audio_bannergroup,
                    parent,
                    false
                )
            )
        } else if (viewType == TYPE_NORMAL) {
            return HorizontalMainNormalAudioItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_audio_vertical_row,
                    parent,
                    false
                )
            )
        } else {

            return HorizontalMainNormalAudioItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_audio_vertical_row,
                    parent,
                    false
                )
            )

        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Item type 2 yields view type 0 (banner holder) and 3 yields 1 (banner-group holder); 1 and
     * any unknown code fall back to the normal row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return if (item.type == TYPE_ITEMBANNERGROUP_INFO) {
            TYPE_BANNER
        } else if (item.type == TYPE_ITEMBANNER_INFO) {
            TYPE_BANNERGROUP
        } else if (item.type == TYPE_ITEMNORMAL_INFO) {
            TYPE_NORMAL
        } else {

            TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_BANNER -> bindViewBanner(holder as HorizontalMainBannerItemAudioViewHolder, position)

            TYPE_BANNERGROUP -> bindViewBannerGroup(
                holder as HorizontalMainBannerGroupItemAudioViewHolder,
                position
            )

            TYPE_NORMAL -> bindViewNormal(holder as HorizontalMainNormalAudioItemViewHolder, position)

            else -> bindViewBanner(holder as HorizontalMainBannerItemAudioViewHolder, position)
        }
    }

    /**
     * Caps the books shown at two rows of numColumn; with numColumn 3, ten widgets give 6, four
     * give 4 and none give 0.
     */
    private fun bindViewNormal(holder: HorizontalMainNormalAudioItemViewHolder, position: Int) {
        val widgets: List<ObAudioBookInfo> = itemList[position].widgets

        var numberItems = 0

        if (widgets.isEmpty()) {
            numberItems = widgets.size
        } else {
            numberItems = if (widgets.size >= numColumn * 2) {
                numColumn * 2
            } else {
                widgets.size
            }
        }

        // Without a listener the holder is left unbound, though the title and see-more link below
        // still update.
        listener?.let {
            holder.bindView(
                widgets,
                _type,
                numberItems,
                it,
                mActivity,
                numColumn,
                getItemViewType(position)
            )

        }

        var sectionTitle = itemList[position]
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle?.let {
            tvTitle.text = sectionTitle.title
        }

        val tvSeeMore = holder.itemView.findViewById<TextView>(R.id.tv_see_more)
        tvSeeMore?.let {
            // INVISIBLE rather than GONE keeps the see-more view's layout space when the section
            // has no link.
            tvSeeMore.visibility = if (sectionTitle.linkUrl != null) View.VISIBLE else View.INVISIBLE
        }

        val tvSeeMore2 = holder.itemView.findViewById<TextView>(R.id.tv_see_more)
        tvSeeMore2?.let {
            tvSeeMore2.setOnClickListener {
                // Reads listener at click time, so a listener set after binding still receives the
                // tap.
                listener?.openSection(sectionTitle.linkUrl, sectionTitle.title)
            }
        }
    }

    private fun bindViewBanner(holder: HorizontalMainBannerItemAudioViewHolder, position: Int) {
        val widgets: List<ObAudioBookInfo> = itemList[position].widgets
        listener?.let {
            holder.bindView(widgets, it, pulltorefresh)
        }
    }

    private fun bindViewBannerGroup(
        holder: HorizontalMainBannerGroupItemAudioViewHolder,
        position: Int
    ) {
        val widgets: List<ObAudioBookInfo> = itemList[position].widgets
        listener?.let {
            holder.bindView(widgets, getItemViewType(position), it)

        }

        val vListViewGroup = holder.itemView
        // Applies the banner-group background only on API levels above 10.
        if (Build.VERSION.SDK_INT > 10) {
            vListViewGroup.setBackgroundResource(R.drawable.bg_banner_group)
        }
    }

    /**
     * Replaces the rows and redraws them all; rows bound before a listener is set stay without it
     * until redrawn.
     */
    fun setItemList(itemList: List<ObAudioBookInfo>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    /**
     * Recomputes the column count (after a rotation or size change) and redraws every row.
     */
    fun refreshColumns() {
        // The return value is not needed because calcColumn updates numColumn directly.
        calcColumn()
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their earlier binding until they
     * are bound again.
     */
    fun setOnClickListener(listener: FeatureBookAudioListener) {
        this.listener = listener
    }

}
