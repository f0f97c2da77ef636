/*
 * Feeds explore items to a RecyclerView and reports taps to one listener. It keeps its own copy of
 * the list given at construction, so callers show new data by building a new adapter. Each bind
 * shows or hides the row, fills it through ExploreItemViewHolder, stripes the background and
 * attaches a click handler.
 */
package melnevex.libv3.ui.v4.explore.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.AppConstants;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;

public class ExploreItemsAdapter extends RecyclerView.Adapter<ExploreItemViewHolder> {
    private ArrayList<ExploreItems> items;
    private OnItemClickListener listener;
    private Context context;

    private final int contentTypeValue;

    public interface OnItemClickListener {
        void onItemClick(final ExploreItems item, int position);
    }

    public ExploreItemsAdapter(Context context, int contentTypeValue, List<ExploreItems> items) {
        this.context = context;
        this.contentTypeValue = contentTypeValue;
        // A null list makes this copy throw; after construction items is never null.
        this.items = new ArrayList<>(items);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ExploreItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(ExploreItemViewHolder.getLayoutId(), viewGroup, false);

        ExploreItemViewHolder viewHolder = new ExploreItemViewHolder(v, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ExploreItemViewHolder holder, int position) {
        final ExploreItems item = items.get(position);
        // For a null entry the row is hidden and its click listener is cleared.
        if (item == null) {
            holder.getItemView().setOnClickListener(null);
            holder.getItemView().setVisibility(View.INVISIBLE);
            return;
        }

        // Holders are reused, so a row hidden for a null entry has to be made visible again.
        holder.getItemView().setVisibility(View.VISIBLE);
        holder.bind(item, ContentType.parseType(contentTypeValue));
        // Striping is applied only above API level 10; older devices keep the layout's background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (AppConstants.isAudioEnabled) {
                // With audio enabled the grid has two columns, so positions 0 and 1 get the light
                // colour, 2 and 3 the dark one, 4 and 5 light again, striping whole rows.
                int mod = position % 4;
                if (mod == 0 || mod == 1) {
                    holder.getItemView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
                } else {
                    holder.getItemView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                }
            } else {
                // With one column, even positions are light and odd ones dark.
                if (position % 2 == 0) {
                    holder.getItemView().setBackgroundColor(Color.parseColor("#fff5f5f5"));
                } else {
                    holder.getItemView().setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                }
            }
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read from the holder at tap time, so it reflects moves since
                    // binding; taps before setListener are ignored.
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }
}
