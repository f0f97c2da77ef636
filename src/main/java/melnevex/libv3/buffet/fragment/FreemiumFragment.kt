/*
 * Shows the shop's freemium widgets in a list that can be pulled to refresh. The view is built in
 * code as a SwipeRefreshLayout wrapped around a RecyclerView. A PullRefreshHelper drives the
 * spinner and calls load on each pull. load asks the shop API for the freemium data and refills
 * the one item list the adapter holds.
 */
package melnevex.libv3.buffet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ui.custom.PullRefreshHelper
import melnevex.lib.ui.custom.PullRefreshListener
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult
import melnevex.libv3.shop.action.ShopActionFactory
import melnevex.libv3.verticalhorizontallistview.FreemiumListAdapter

/**
 * The freemium tab: the freemium feature widgets (timed free reading) of the shop, one row per widget,
 * pulled to refresh. A tap on a title goes through the shop's action handler.
 */
class FreemiumFragment : Fragment() {

    /**
     * The adapter gets this same list instance, so load clears and refills it rather than
     * replacing it. A new list would leave the adapter showing the old one.
     */
    private val items = ArrayList<FreemiumInfo>()
    private var adapter: FreemiumListAdapter? = null
    private var pullRefreshHelper: PullRefreshHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val swipeRefreshLayout = SwipeRefreshLayout(requireActivity())
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.layoutManager = LinearLayoutManager(activity)
        swipeRefreshLayout.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        pullRefreshHelper = PullRefreshHelper(activity, swipeRefreshLayout, object : PullRefreshListener {
            override fun onRefresh() {
                load()
            }
        })
        adapter = FreemiumListAdapter(activity, pullRefreshHelper, items)
        adapter!!.setItemSelectListener(ShopActionFactory.create(requireActivity()))
        recyclerView.adapter = adapter
        // Runs on every view creation, so coming back to the tab fetches the data again.
        load()
        return swipeRefreshLayout
    }

    private fun load() {
        pullRefreshHelper?.setRefreshing(true)
        NewAlacarteClientService.instance.shopAPI.requestFreemium(object : RequestListener<FreemiumRequestResult> {
            override fun onComplete(result: FreemiumRequestResult) {
                pullRefreshHelper?.setRefreshing(false)
                // A result without data returns here: the spinner is already off and the earlier
                // rows stay.
                val data = result.data ?: return
                items.clear()
                items.addAll(data.items)
                adapter?.notifyDataSetChanged()
            }

            // On error only the spinner stops; the rows from the last good load stay on screen.
            override fun onError(errorInfo: ErrorInfo) {
                pullRefreshHelper?.setRefreshing(false)
            }
        })
    }

    companion object {
        fun newInstance(): FreemiumFragment {
            return FreemiumFragment()
        }
    }
}
