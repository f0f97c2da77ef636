/*
 * Shows AudioBookInfo entries in a RecyclerView as FeatureBookAudioItemView rows, each built from
 * the context, style listener and activity given to the constructor. onCreateViewHolder and
 * onBindViewHolder forward to createItemView and bindItem. bindItem hands the entry straight to
 * the view with setInfo and installs the click handler that reports rows through
 * OnItemClickListener.
 */
package melnevex.libv3.ui.promotion.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;

public class FeatureBookAudioAdapter extends RecyclerView.Adapter {

    private Context context;
    private AudioItemListener itemStyle;
    /**
     * Kept by reference from the caller, and a null list yields zero rows in getItemCount.
     */
    private List<AudioBookInfo> items;
    private Activity activity;

    public FeatureBookAudioAdapter(Context context, AudioItemListener itemStyle, List<AudioBookInfo> items, Activity activity) {
        this.context = context;
        this.itemStyle = itemStyle;
        this.items = items;
        this.activity = activity;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        FeatureBookAudioItemView view = new FeatureBookAudioItemView(context, itemStyle, activity);
        return new ViewHolder(view);
    }

    /**
     * The listener set here replaces the holder's own empty one, because a View keeps a single
     * click listener. holder is final so the anonymous class can read it when the click happens.
     */
    public void bindItem(final ViewHolder holder, int position) {
        FeatureBookAudioItemView item = holder.view;
        item.setInfo(items.get(position));
        item.setSoundEffectsEnabled(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setListener is called. The position passed on comes
                // from holder.getAdapterPosition() at click time.
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * onClick here is empty, and it is active only until bindItem sets a new listener on the same
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FeatureBookAudioItemView view;

        public ViewHolder(final View itemView) {
            super(itemView);
            view = (FeatureBookAudioItemView) itemView;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
