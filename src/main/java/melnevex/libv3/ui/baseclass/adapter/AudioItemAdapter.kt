/*
 * Shows a list of AudioBookInfo entries in RecyclerView rows built from the shared bookItem
 * layout, with each row bound by AudioItemViewHolder. The item list, the selection listener and
 * the Activity all arrive together through setItemList, which then redraws every row. Taps on the
 * row itself go to a separate OnItemClickListener, which can be set or replaced on its own. Until
 * setItemList runs, the list is empty and getItemCount is zero.
 */
package melnevex.libv3.ui.baseclass.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.ui.baseclass.audio.AudioItemViewHolder
import melnevex.libv3.ui.baseclass.interfaces.OnItemClickListener

class AudioItemAdapter : RecyclerView.Adapter<AudioItemViewHolder>() {

    private var itemSelectListener: AudioItemListener? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var listInfo: List<AudioBookInfo> = emptyList()
    /**
     * Set only by setItemList, in the same call that sets itemSelectListener.
     */
    private var activity: Activity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.bookItem, parent, false)
        return AudioItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudioItemViewHolder, position: Int) {

        // Rows are bound only once setItemList has supplied a listener, and that same call sets
        // activity, so activity is non-null whenever this block runs.
        itemSelectListener?.also {
            holder.bind(
                info = listInfo[position], audioFeatureListener = it,
                activity = activity!!, position = holder.adapterPosition
            )
        }

        // Reads holder.adapterPosition when the tap happens rather than using the captured
        // position, so the reported index follows the row if it has moved since binding.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position = holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = listInfo.size

    fun setItemList(
        listInfo: List<AudioBookInfo>,
        _itemSelectListener: AudioItemListener,
        mActivity: Activity,
    ) {
        this.listInfo = listInfo
        this.itemSelectListener = _itemSelectListener
        this.activity = mActivity
        // Replaces the whole list without diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        onItemClickListener = itemClickListener
    }
}
