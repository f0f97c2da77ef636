/*
 * Shows WidgetInfo entries as book or magazine cards using the same bookItem layout. At bind time
 * each entry is wrapped with the adapter-wide type in a WidgetInfoBookItem and passed to
 * FeatureBookViewHolder.setInfo. The list and type are set together through setItemList, which
 * refreshes all rows. The FeatureActionListener and the click listener are set through separate
 * calls.
 */
package melnevex.libv3.ui.baseclass.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.FeatureActionListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.baseclass.audio.FeatureBookViewHolder
import melnevex.libv3.ui.baseclass.interfaces.OnItemClickListener
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem

class BookMagItemAdapter : RecyclerView.Adapter<FeatureBookViewHolder>() {
    private var listInfo: List<WidgetInfo> = emptyList()
    /**
     * One display type is shared by every row. It is passed both into WidgetInfoBookItem and to
     * setInfo.
     */
    private var type: Int = 0
    private var featureBookListener: FeatureActionListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureBookViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.bookItem, parent, false)
        return FeatureBookViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeatureBookViewHolder, position: Int) {
        // Holders stay unbound until setListener has run. setListener does not refresh the rows,
        // so rows bound before it keep their old content until the next setItemList.
        featureBookListener?.also { featureBookListener ->
            holder.setInfo(
                WidgetInfoBookItem(listInfo[(position)], type), type, holder.adapterPosition,
                featureBookListener
            )
        }

        // Uses adapterPosition at tap time, so the index reflects the row's current place in the
        // list.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = listInfo.size

    fun setItemList(listInfo: List<WidgetInfo>, type: Int) {
        this.listInfo = listInfo
        this.type = type
        // A new type affects all rows, so the whole list is redrawn rather than only the changed
        // items.
        notifyDataSetChanged()
    }

    fun setListener(featureBookListener: FeatureActionListener) {
        this.featureBookListener = featureBookListener
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        onItemClickListener = itemClickListener
    }

}
