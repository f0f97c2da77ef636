/*
 * Shows either ready widget models or freemium info entries, depending on which constructor was
 * used. Every row uses the item_widget_freemium layout and a clickable widget holder. When the
 * widget list is present it wins over the freemium list, and the row count is capped at six. An
 * optional discounts list supplies one background colour value per position; without it every row
 * is transparent. The listener from setListener is passed to each holder as it is bound.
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
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.ClickableWidgetViewHolder;
import melnevex.libv3.ui.v4.feature.collectionview.WidgetViewHolder;

public class WidgetInfoFreemiumAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WidgetFreemiumInfo> freemiumInfos;
    private List<WidgetInfoServiceV4> widgets;
    /**
     * When set, entry i is used directly as row i's background colour, so it needs at least as
     * many entries as there are rows shown.
     */
    private List<Integer> discounts;
    private int backgroundColor;
    private BaseViewType.WidgetClickListener listener;

    public WidgetInfoFreemiumAdapter(Context context, List<WidgetInfoServiceV4> widgets, List<Integer> discounts) {
        this.context = context;
        this.widgets = widgets;
        this.discounts = discounts;
        this.backgroundColor = ContextCompat.getColor(this.context, android.R.color.transparent);
    }

    public WidgetInfoFreemiumAdapter(Context context, List<WidgetFreemiumInfo> freemiumInfos) {
        this.context = context;
        this.freemiumInfos = freemiumInfos;
        // Leaving discounts null keeps the transparent colour from the constructor for every row.
        this.discounts = null;
        this.backgroundColor = ContextCompat.getColor(this.context, android.R.color.transparent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFreemiumViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindFreemiumViewHolder((WidgetViewHolder) viewHolder, position);
    }

    public WidgetViewHolder createFreemiumViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_widget_freemium, viewGroup, false);
        return new ClickableWidgetViewHolder(view);
    }

    public void bindFreemiumViewHolder(WidgetViewHolder viewHolder, int position) {
        if (discounts != null) {
            // When discounts is present, every bind rewrites this field before use, so no colour
            // carries over between rows.
            backgroundColor = discounts.get(position);
        }
        if (widgets != null) {
            viewHolder.bind(widgets.get(position), backgroundColor);
        } else {
            // Freemium entries are converted to widget models before binding.
            viewHolder.bind(freemiumInfos.get(position).toWidgetInfoServiceV4(2), backgroundColor);
        }
        viewHolder.setItemClickListener(listener);
    }

    @Override
    public int getItemCount() {
        if (widgets != null) {
            // For example, ten widgets give six rows and three widgets give three.
            return widgets.size() <= 6 ? widgets.size() : 6;
        } else if (freemiumInfos != null) {
            return freemiumInfos.size();
        } else {
            // With neither list set, the view is empty.
            return 0;
        }
    }

    public void setListener(BaseViewType.WidgetClickListener listener) {
        this.listener = listener;
    }
}
