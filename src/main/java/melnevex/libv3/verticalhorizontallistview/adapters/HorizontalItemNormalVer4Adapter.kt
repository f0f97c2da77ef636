/*
 * Shows a capped strip of service-v4 widgets and loads their Paysbuy prices. setItemList keeps the
 * raw list and wraps up to itemSize items as WidgetInfoServiceV4Item with the type. It then starts
 * a price fetch over the wrappers and rebinds, and when the fetch reports back the list is rebound
 * again. Rows are bound from the wrappers, while a tap passes both the wrapper and the raw item at
 * the same index to the action handler.
 */
package melnevex.libv3.verticalhorizontallistview.adapters

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.async.task.TaskRunner.ResultCallback
import melnevex.libv3.AppResources
import melnevex.libv3.shop.action.ShopActionFactory
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem
import melnevex.libv3.verticalhorizontallistview.viewholder.HorizontalItemNormalVer4ItemViewHolder

class HorizontalItemNormalVer4Adapter(val mActivity: FragmentActivity, val listener: ShopActionFactory.ActionHandler) : RecyclerView.Adapter<HorizontalItemNormalVer4ItemViewHolder>() {

    private var itemList: List<WidgetInfoServiceV4> = listOf()
    private var _type: Int = 0
    /**
     * Wrappers built from itemList, where index i here matches index i in itemList; the click
     * handler in onBindViewHolder relies on that match.
     */
    private val mData: ArrayList<ExtendedWidgetItem> = ArrayList()
    private var itemSize = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalItemNormalVer4ItemViewHolder {
        return HorizontalItemNormalVer4ItemViewHolder(FeatureBookItemViewServiceV4(mActivity, listener, _type, AppResources.LayoutIds.itemLayout))
    }

    override fun onBindViewHolder(holder: HorizontalItemNormalVer4ItemViewHolder, position: Int) {
        holder.bindView(mData[position] as FeatureItem)
        holder.itemView.setOnClickListener {
            mData[position].let {
                listener.onWidgetItemClicked(it as FeatureItem, it.title, itemList[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemSize
    }

    fun setItemList(itemList: List<WidgetInfoServiceV4>, _type: Int, itemSize: Int) {
        this.itemList = itemList
        this._type = _type
        mData.clear()
        // Copy items until the requested size is reached
        for (i in itemList.indices) {
            if (i != itemSize) {
                mData.add(WidgetInfoServiceV4Item(itemList[i], _type))
            }
            else break
        }
        // Caps the count at the number of wrappers, so itemSize 4 over a list of 3 reports 3.
        this.itemSize = if (itemSize > mData.size) mData.size else itemSize

        // The fetch is given mData itself, the same list the rows are bound from.
        getPaysbuyPrice(mData)
        notifyDataSetChanged()
    }

    private fun getPaysbuyPrice(datas: List<ExtendedWidgetItem>) {
        // An empty list has nothing to price, so no fetcher is started.
        if (datas.isEmpty()) return
        // Refresh the list once the prices have been loaded
        PaysbuyPriceFetcher.with().init(datas, object : ResultCallback<Void>() {
            override fun onResult(result: Void?) {
                notifyDataSetChanged()
            }
        }).start()
    }

}
