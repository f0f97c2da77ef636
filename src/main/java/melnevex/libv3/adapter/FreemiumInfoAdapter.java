/*
 * Shows a list of freemium info entries in a RecyclerView, with each row inflated from
 * item_freemium_info into a clickable widget holder. Binding converts the entry at the row's
 * position into a widget model and passes it along with a transparent background colour. The
 * listener stored by setListener is handed to each holder as it is bound, so holders bound before
 * setListener keep the earlier listener until they are rebound.
 */
package melnevex.libv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.ClickableWidgetViewHolder;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetViewHolder;

public class FreemiumInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WidgetFreemiumInfo> freemiumInfos;
    private BaseViewType.WidgetClickListener listener;
    private int backgroundColor;

    public FreemiumInfoAdapter(Context context, List<WidgetFreemiumInfo> freemiumInfos) {
        this.context = context;
        this.freemiumInfos = freemiumInfos;
        // The colour is resolved once here and reused for every row.
        this.backgroundColor = ContextCompat.getColor(this.context, android.R.color.transparent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createInfoViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindInfoViewHolder((WidgetViewHolder) viewHolder, position);
    }

    /**
     * viewType is not consulted because every row uses the same layout and holder class, which is
     * why onBindViewHolder can always cast to WidgetViewHolder.
     */
    public WidgetViewHolder createInfoViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_freemium_info, viewGroup, false);
        return new ClickableWidgetViewHolder(view);
    }

    public void bindInfoViewHolder(WidgetViewHolder viewHolder, int position) {
        viewHolder.bind(freemiumInfos.get(position).toWidgetInfoServiceV4(2), backgroundColor);
        viewHolder.setItemClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        if (freemiumInfos != null) {
            return freemiumInfos.size();
        } else {
            return 0;
        }
    }

    public void setListener(BaseViewType.WidgetClickListener listener) {
        this.listener = listener;
    }
}
