package melnevex.libv3.verticalhorizontallistview.adapters

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView

/**
 * Audio row of a horizontal section: shows at most itemSize audio books; a tapped card opens its
 * audiobook, the item view handles its own menu and sample taps through the listener.
 */
class HorizontalItemNormalAudioAdapter(val mActivity: Activity, val listener: AudioItemListener) :
    RecyclerView.Adapter<HorizontalItemNormalAudioAdapter.AudioItemViewHolder>() {

    class AudioItemViewHolder(val view: FeatureBookAudioItemView) : RecyclerView.ViewHolder(view)

    private val itemList: ArrayList<AudioBookInfo> = ArrayList()
    private var _type: Int = 0
    private var itemType: Int = 0
    private var itemSize = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemViewHolder {
        return AudioItemViewHolder(FeatureBookAudioItemView(mActivity, listener, mActivity))
    }

    override fun onBindViewHolder(holder: AudioItemViewHolder, position: Int) {
        holder.view.setInfo(itemList[position])
        holder.view.setPositionInfo(position)
        // a tap on the card (its cover) opens the audiobook, as a section row's item click does
        holder.view.setOnClickListener { listener.onItemSectionClick(itemList[position], itemList[position].title) }
    }

    override fun getItemCount(): Int {
        return itemSize
    }

    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    fun setItemList(mList: List<AudioBookInfo>, _type: Int, itemSize: Int, itemType: Int) {
        this._type = _type
        this.itemType = itemType
        itemList.clear()
        for (i in mList.indices) {
            if (i != itemSize) itemList.add(mList[i])
            else break
        }
        this.itemSize = if (itemSize > itemList.size) itemList.size else itemSize
        notifyDataSetChanged()
    }
}
