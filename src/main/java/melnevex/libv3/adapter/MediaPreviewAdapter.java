/*
 * Displays media preview entries in a RecyclerView and forwards item and delete taps to listeners
 * set from outside. setItems replaces the whole internal list and triggers a full rebind. Each
 * row's view type comes from its entry's type, but every type uses the same item_media_preview
 * layout and holder class. Each bind installs fresh wrapper listeners that read the adapter's
 * listener fields at tap time, so listeners set after binding still receive taps.
 */
package melnevex.libv3.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.helpshift.MediaPreviewViewHolder;
import melnevex.libv3.listener.DeleteClickListener;
import melnevex.libv3.listener.ItemClickListener;
import melnevex.libv3.utilities.MediaPreviewModel;

public class MediaPreviewAdapter extends RecyclerView.Adapter {
    /**
     * setItems copies entries into this list instead of keeping the caller's list, so later
     * changes to the passed list are not seen here.
     */
    protected List<MediaPreviewModel> mediaList = new ArrayList();
    protected DeleteClickListener<Integer> deleteClickListener;
    protected ItemClickListener<MediaPreviewModel> mediaClickListener;

    public void setItems(List<MediaPreviewModel> mediaPreviewModels) {
        this.mediaList.clear();
        this.mediaList.addAll(mediaPreviewModels);
        notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaPreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_preview, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaPreviewViewHolder viewHolder = (MediaPreviewViewHolder) holder;
        viewHolder.setPosition(this.mediaList.size());
        viewHolder.bind(this.mediaList.get(position));
        viewHolder.setOnItemClickListener(new ItemClickListener<MediaPreviewModel>() {
            public void onItemClick(MediaPreviewModel model, int position) {
                // The null check lets taps arrive before any listener is set; such taps are
                // dropped.
                if (MediaPreviewAdapter.this.mediaClickListener != null) {
                    MediaPreviewAdapter.this.mediaClickListener.onItemClick(model, position);
                }
            }
        });
        viewHolder.setOnDeleteClickListener(new DeleteClickListener<Integer>() {
            public void onClick(Integer position) {
                if (MediaPreviewAdapter.this.deleteClickListener != null) {
                    MediaPreviewAdapter.this.deleteClickListener.onClick(position);
                }
            }
        });
    }

    /**
     * The type here only selects a recycling pool, since onCreateViewHolder ignores viewType.
     */
    public int getItemViewType(int position) {
        return this.mediaList.get(position).getType().getViewType();
    }

    public int getItemCount() {
        return this.mediaList.size();
    }

    public void setOnMediaClickListener(ItemClickListener<MediaPreviewModel> listener) {
        this.mediaClickListener = listener;
    }

    public void setOnDeleteClickListener(DeleteClickListener<Integer> listener) {
        this.deleteClickListener = listener;
    }

    /**
     * The adapter is not notified unless exactly one entry remains, in which case a full rebind
     * runs. For example, removing from three entries leaves two, and no notification is sent from
     * here.
     */
    public void removeItem(int position) {
        this.mediaList.remove(position);
        if (this.mediaList.size() == 1) {
            notifyDataSetChanged();
        }
    }
}
