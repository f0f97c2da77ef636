/*
 * Turns a list of WidgetInfo rows into a RecyclerView, picking one of three row layouts from each
 * item's type field. getItemViewType maps the item type to a view type, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder sends that holder to a bind method for its kind.
 * setItemList replaces the data and redraws every row. The listener should be set before rows are
 * bound, because each bind method hands subwidgets to its holder only while the listener is
 * non-null. The column count is worked out once, when the adapter is built.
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
import melnevex.libv3.AppResources
import melnevex.libv3.listener.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.FeatureGalleryBanner
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainBannerGroupItemViewHolder
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainBannerItemViewHolder
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainNormalItemViewHolder

class HorizontalMainViewAdapter(val type: Int, val mActivity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View-type codes returned by getItemViewType; they form a separate number space from the item
     * type codes below, so 1 means banner group here but banner there.
     */
    private val TYPE_BANNER = 0
    private val TYPE_BANNERGROUP = 1
    private val TYPE_NORMAL = 2

    /**
     * Values expected in WidgetInfo.type; any other value is shown as a normal row.
     */
    private val TYPE_ITEMBANNER_INFO = 1
    private val TYPE_ITEMBANNERGROUP_INFO = 2
    private val TYPE_ITEMNORMAL_INFO = 3

    private var simpleFeatureBookListener: SimpleFeatureBookListener? = null

    private var itemList: List<WidgetInfo> = listOf()
    /**
     * Evaluated during construction after mActivity is assigned, so a later resource change is not
     * picked up by this adapter.
     */
    private var numColumn = calcColumn()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_BANNER) {
            HorizontalMainBannerItemViewHolder(FeatureGalleryBanner(parent.context))
        } else if (viewType == TYPE_BANNERGROUP) {
            HorizontalMainBannerGroupItemViewHolder(
                LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.item_bannergroup, parent, false))
        } else if (viewType == TYPE_NORMAL) {
            HorizontalMainNormalItemViewHolder(
                LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.item_vertical_row, parent, false))
        } else {
            HorizontalMainNormalItemViewHolder(
                LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.item_vertical_row, parent, false))
        }
    }


    override fun getItemCount(): Int {
        return itemList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Reading the holder's own view type keeps each cast consistent with the holder class
        // created for it.
        val viewType = holder.itemViewType

        if (viewType == TYPE_BANNER) {
            bindViewBanner(holder as HorizontalMainBannerItemViewHolder, position)
        } else if (viewType == TYPE_BANNERGROUP) {
            bindViewBannerGroup(holder as HorizontalMainBannerGroupItemViewHolder, position)
        } else if (viewType == TYPE_NORMAL) {
            bindViewNormalType(holder as HorizontalMainNormalItemViewHolder, position)
        } else {
            bindViewNormalType(holder as HorizontalMainNormalItemViewHolder, position)
        }

    }


    /**
     * For example, an item with type 2 maps to TYPE_BANNERGROUP (1), and an item with type 7 maps
     * to TYPE_NORMAL (2).
     */
    override fun getItemViewType(position: Int): Int {
        val info = itemList[position]
        val viewType = info.type
        if (viewType == TYPE_ITEMBANNER_INFO) {
            return TYPE_BANNER
        } else if (viewType == TYPE_ITEMBANNERGROUP_INFO) {
            return TYPE_BANNERGROUP
        } else if (viewType == TYPE_ITEMNORMAL_INFO) {
            return TYPE_NORMAL
        } else {
            return TYPE_NORMAL
        }
    }

    private fun bindViewNormalType(holder: HorizontalMainNormalItemViewHolder, position: Int) {

        val widgetInfos = itemList[position].subListSubwidgets


        // Shows two rows of columns when there are enough subwidgets, otherwise one; with 3
        // columns, 7 subwidgets give a limit of 6 and 4 subwidgets give 3.
        val limitShowItem = if (widgetInfos.size >= numColumn * 2) numColumn * 2 else numColumn
        // Without a listener the holder is not bound, but the title, background and see-more view
        // below are still set.
        simpleFeatureBookListener?.run {
            holder.bindView(
                widgetInfos,
                type,
                limitShowItem,
                this,
                mActivity,
                numColumn
            )
        }


        val itemView = holder.itemView
        val info = itemList[position]


        itemView.setBackgroundResource(AppResources.ImageRes.row_background)

        val tv_title = itemView.findViewById<TextView>(AppResources.ViewIds.tv_title)
        tv_title?.run { text = info.title }

        val tv_normal_seemore = itemView.findViewById<TextView>(AppResources.ViewIds.tv_seemore)
        tv_normal_seemore?.run { visibility = View.VISIBLE }

        // This looks up the same view id as the line above, so the click handler is attached to
        // that same see-more view.
        val tv_banner_seemore = itemView.findViewById<TextView>(AppResources.ViewIds.tv_seemore)
        tv_banner_seemore?.run {
            setOnClickListener {
                // An empty linkUrl falls back to a built link that carries info.id; the listener
                // is read when the click happens, not when the row is bound.
                val url =
                    if (info.linkUrl.isEmpty()) "exampleapp.exampleapp://widget/magazine/list?id=${info.id}" else info.linkUrl
                simpleFeatureBookListener?.onLinkClicked(url, info.title)
            }
        }

    }


    private fun bindViewBannerGroup(holder: HorizontalMainBannerGroupItemViewHolder, position: Int) {
        val widgetInfos = itemList[position].subListSubwidgets
        simpleFeatureBookListener?.run { holder.bindView(widgetInfos, this) }
        val itemView = holder.itemView
        val sdk = Build.VERSION.SDK_INT
        // The row background is set only on API levels above 10.
        if (sdk > 10) {
            itemView.setBackgroundResource(AppResources.ImageRes.row_background)
        }
    }


    private fun bindViewBanner(holder: HorizontalMainBannerItemViewHolder, position: Int) {
        val widgetInfos = itemList[position].subListSubwidgets
        simpleFeatureBookListener?.run { holder.bindView(widgetInfos, this) }

    }


    fun setItemList(itemList: List<WidgetInfo>) {
        this.itemList = itemList
        // The list is kept as passed, and every visible row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Rows already on screen keep their old binding until they are rebound.
     */
    fun setSimpleFeatureBookListener(simpleFeatureBookListener: SimpleFeatureBookListener?) {
        this.simpleFeatureBookListener = simpleFeatureBookListener
    }

    private fun calcColumn(): Int {
        return getNumColumn()
    }


    // Column count comes from resources when the flag is set, otherwise three
    private fun getNumColumn(): Int {
        if (AppConstants.isAudioEnabled) {
            return mActivity.resources.getInteger(AppResources.IntegerResources.column_count)
        }
        return 3
    }


}
