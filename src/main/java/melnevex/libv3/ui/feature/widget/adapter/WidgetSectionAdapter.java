/*
 * Lays out a feature page as at most two rows. A banner row is built from the sub-widgets and
 * placed first when there are any; a book section row is built from the main widget list. setData
 * stores the section list, index and action handler without notifying, so that data appears only
 * at a later redraw, such as the one updateSubWidgets or onAdsLoadFailed triggers after changing
 * the banner list. Both kinds of row share one Listener for taps.
 */
package melnevex.libv3.ui.feature.widget.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.widget.holder.BannerViewHolder;
import melnevex.libv3.ui.feature.widget.holder.SectionViewHolder;

public class WidgetSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The book grid reports a tap with its whole list and the tapped index; the banner reports
     * only the WidgetInfo that was tapped.
     */
    public interface Listener {
        void onWidgetsSelected(List<WidgetInfo> items, int position);

        void onWidgetSelected(WidgetInfo item);
    }

    //Data Fields
    private List<WidgetInfo> widgets;
    private List<WidgetInfo> subWidgets;
    private FeatureActionListener actionHandler;
    private Listener bannerListener;
    /**
     * Handed through SectionViewHolder to BookListAdapter, where it becomes the mode and then the
     * books' content type.
     */
    private int sectionIndex;


    //Design Fields
    private static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;

    public WidgetSectionAdapter(Listener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        if (itemType == TYPE_HEADER) {
            return new BannerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutIds.widgetBannerSection,
                    viewGroup, false));
        }

        return new SectionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutIds.widgetBookSection,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class rather than on the position, which agrees because
        // onCreateViewHolder picks the class from getItemViewType.
        if (viewHolder instanceof BannerViewHolder) {
            ((BannerViewHolder) viewHolder).bindBanner(subWidgets, bannerListener);
        } else {
            ((SectionViewHolder) viewHolder).bindSection(widgets, sectionIndex, actionHandler, bannerListener);
        }
    }

    @Override
    public int getItemCount() {
        // One row for each non-empty list: banners only or books only gives 1, both gives 2, and
        // neither gives 0.
        int count = 0;

        if (hasItems(subWidgets)) {
            count += 1;
        }

        if (hasItems(widgets)) {
            count += 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With both lists filled, position 0 is the banner and position 1 the books. With no
        // banners, the single row at 0 is the books.
        if (position == 0) {
            if (hasItems(subWidgets)) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }

    private Boolean hasItems(List<WidgetInfo> widgets) {
        return widgets != null && !widgets.isEmpty();
    }

    public void setBannerListener(Listener listener) {
        this.bannerListener = listener;
    }

    public void setData(List<WidgetInfo> widgets, int position, FeatureActionListener actionHandler) {
        this.widgets = widgets;
        this.sectionIndex = position;
        this.actionHandler = actionHandler;
    }

    public void updateSubWidgets(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            // A null widget or an empty sub-list leaves the previous banners in place. The adapter
            // is redrawn either way.
            if (!widgetInfo.getSubListSubwidgets().isEmpty()) {
                subWidgets = widgetInfo.getSubListSubwidgets();

            }
        }
        notifyDataSetChanged();

    }

    /**
     * The ads (banner) widget could not be loaded: the banner row is dropped.
     */
    public void onAdsLoadFailed() {
        subWidgets = null;
        notifyDataSetChanged();
    }
}
