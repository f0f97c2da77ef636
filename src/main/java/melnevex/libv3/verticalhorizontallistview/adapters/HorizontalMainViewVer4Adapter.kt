/*
 * Turns a list of widget rows into RecyclerView items and picks one of three holder kinds for each
 * row from the row's service type code. getItemViewType maps that code to a view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder sends it to the bind method
 * for that kind. Rows arrive only through setItemList, which replaces the whole list and redraws
 * every item. The bind methods hand sub-widget data to holders only once a listener has been set
 * through setSimpleFeatureBookListener. Normal rows also get a title and a see-all link that
 * passes the row to the listener's onClickMore.
 */
package melnevex.libv3.verticalhorizontallistview.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.app.AppConstants
import melnevex.libv3.AppResources.IntegerResources
import melnevex.libv3.AppResources.LayoutIds
import melnevex.libv3.AppResources.ViewIds
import melnevex.libv3.shop.action.ShopActionFactory.ActionHandler
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainBannerGroupVer4ItemViewHolder
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainBannerItemVer4ViewHolder
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalMainNormalVer4ItemViewHolder

/**
 * adapterType is passed unchanged to normal and banner-group holders and to the item built on
 * see-all; mActivity supplies the column-count resource and is handed to normal holders.
 */
class HorizontalMainViewVer4Adapter internal constructor(val adapterType: Int, val mActivity: FragmentActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Codes as read from WidgetInfoServiceV4.type; they are not the view-type numbers below, e.g.
     * banner group is 3 here but view type 1.
     */
    private val serviceBannerType = 2
    private val serviceBannerGroupType = 3
    private val serviceNormalType = 1

    /**
     * Values given to RecyclerView, which passes them back to onCreateViewHolder and keeps them in
     * holder.itemViewType.
     */
    private val bannerViewType = 0
    private val bannerGroupViewType = 1
    private val normalViewType = 2

    private var itemList = listOf<WidgetInfoServiceV4>()

    private var simpleFeatureBookListener: ActionHandler? = null

    /**
     * Set once during construction and not recomputed afterwards.
     */
    private var numColumn: Int = 0

    init {
        numColumn = getNumColumn()
    }


    /**
     * An unknown type code falls back to the normal row, so every item still gets a holder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return if (item.type === serviceBannerType) {
            bannerViewType

        } else if (item.type === serviceBannerGroupType) {
            bannerGroupViewType

        } else if (item.type === serviceNormalType) {
            normalViewType

        } else {
            normalViewType
        }
    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        if (viewType === bannerViewType) {
            viewHolder = HorizontalMainBannerItemVer4ViewHolder(FeatureGalleryBannerServiceV4(parent.context))
        } else if (viewType === bannerGroupViewType) {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.item_horizontal_bannergroup, parent, false)
            viewHolder = HorizontalMainBannerGroupVer4ItemViewHolder(v)
        } else if (viewType === normalViewType) {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.item_horizontal_vertical_row, parent, false)
            viewHolder = HorizontalMainNormalVer4ItemViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.item_horizontal_vertical_row, parent, false)
            viewHolder = HorizontalMainNormalVer4ItemViewHolder(v)
        }
        return viewHolder
    }


    /**
     * itemViewType is the type chosen when the holder was created, so each cast matches the class
     * built in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType === bannerViewType) {
            bindViewBanner(holder as HorizontalMainBannerItemVer4ViewHolder, position)
        } else if (viewType === bannerGroupViewType) {
            bindViewBannerGroup(holder as HorizontalMainBannerGroupVer4ItemViewHolder, position)
        } else if (viewType === normalViewType) {
            bindViewNormal(holder as HorizontalMainNormalVer4ItemViewHolder, position)
        } else {
            bindViewNormal(holder as HorizontalMainNormalVer4ItemViewHolder, position)
        }
    }

    /**
     * Keeps the passed list itself rather than a copy; later changes to it reach RecyclerView only
     * through another call here.
     */
    fun setItemList(itemList: List<WidgetInfoServiceV4>) {
        this.itemList = itemList

        this.notifyDataSetChanged()
    }

    /**
     * With numColumn 2, a row of 5 sub-widgets gives listSize 4 and a row of 3 gives 2; a row
     * shorter than numColumn still gets numColumn.
     */
    private fun bindViewNormal(holder: HorizontalMainNormalVer4ItemViewHolder, position: Int) {
        val subWidgetList = itemList[position].subWidgetList
        val listSize = if (subWidgetList.size >= numColumn * 2) {
            numColumn * 2

        } else {
            numColumn
        }
        if (simpleFeatureBookListener != null) {
            holder.bindView(subWidgetList, adapterType, listSize, simpleFeatureBookListener!!, mActivity, numColumn)
        }
        val view = holder.itemView
        val title = itemList[position].title
        val sortLinkUrl = itemList[position].sortLinkUrl
        val row = itemList[position]
        // The ?. calls leave the row as it is when the inflated layout lacks these views.
        view.findViewById<TextView>(ViewIds.text_title)?.text = title
        view.findViewById<TextView>(ViewIds.text_see_all)?.visibility = View.VISIBLE
        // The click listener is set again on every bind, so a recycled view acts on the row it
        // currently shows.
        view.findViewById<TextView>(ViewIds.text_see_all)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The row itself is given its sort link and passed to onClickMore, so no cover's
                // own link is changed.
                row.setLinkUrl(sortLinkUrl)
                simpleFeatureBookListener?.onClickMore(WidgetInfoServiceV4Item(row, adapterType), title)
            }
        })
    }


    private fun bindViewBanner(holderVer4: HorizontalMainBannerItemVer4ViewHolder, position: Int) {
        val subWidgetList = itemList[position].subWidgetList
        if (simpleFeatureBookListener != null) {
            holderVer4.bindView(subWidgetList, simpleFeatureBookListener!!)
        }
    }

    private fun bindViewBannerGroup(holder: HorizontalMainBannerGroupVer4ItemViewHolder, position: Int) {
        val subWidgetList = itemList[position].subWidgetList
        if (simpleFeatureBookListener != null) {
            holder.bindView(subWidgetList, adapterType, simpleFeatureBookListener!!)
        }
    }

    /**
     * Holders bound while this is null receive no sub-widget data until a later bind.
     */
    fun setSimpleFeatureBookListener(bookListener: ActionHandler?) {
        this.simpleFeatureBookListener = bookListener
    }

    /**
     * Runs from init; mActivity is already set because it is a constructor property.
     */
    private fun getNumColumn(): Int {
        numColumn = calcColumn()
        return numColumn
    }

    // Column count comes from resources when the flag is set, otherwise two.
    private fun calcColumn(): Int {
        return if (AppConstants.isAudioEnabled) {
            mActivity.resources.getInteger(IntegerResources.num_column)
        } else {
            2
        }
    }
}
