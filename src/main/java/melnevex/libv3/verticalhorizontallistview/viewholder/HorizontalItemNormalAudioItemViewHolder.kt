/*
 * Hands one audiobook info object to a holder whose item view must be a FeatureBookAudioItemView.
 */
package melnevex.libv3.verticalhorizontallistview.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo as ObAudioBookInfo
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView

class HorizontalItemNormalAudioItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast throws ClassCastException if the holder was built around any other view.
     */
    fun bindView(info: ObAudioBookInfo) {
        (itemView as FeatureBookAudioItemView).setInfo(info)
    }
}
