/*
 * Maps each WidgetInfoServiceV4 in a list to one of several article or banner views in a
 * RecyclerView. A widget's view type is worked out the first time its position is looked up and is
 * stored on the widget through setRecycleViewType, so it stays fixed afterwards. Widgets whose own
 * type is 2 are always shown as a gallery banner. Unset widgets take view types from a repeating
 * order, a shorter one on tablet layouts. The firstItemPending flag shifts that order by one,
 * depending on how position 0 was resolved.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory.ActionHandler;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleCustomListGridView;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleCustomNormalGridView;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleCustomSpanListGridView;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleFullPreviewItemType;
import melnevex.libv3.ui.v4.feature.collectionview.ArticlePagerSlideItemType;
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4;

public class WidgetRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The value getRecycleViewType() returns for a widget that has not yet been assigned a view
     * type.
     */
    private static final int TYPE_UNSET = -1;
    /**
     * getItemViewType compares TYPE_SPAN_LIST against the widget's own type, while
     * TYPE_GALLERY_BANNER is used as a view type.
     */
    private static final int TYPE_LIST_GRID = 1;
    private static final int TYPE_SPAN_LIST = 2;
    private static final int TYPE_GALLERY_BANNER = 3;

    /**
     * View-type codes for onCreateViewHolder. The values 1, 2 and 3 repeat those above, so
     * TYPE_BANNER_ALT and TYPE_GALLERY_BANNER are the same code.
     */
    private static final int TYPE_NORMAL_GRID = 0;
    private static final int TYPE_LIST_GRID_ALT = 1;
    private static final int TYPE_SPAN_LIST_ALT = 2;
    private static final int TYPE_BANNER_ALT = 3;
    private static final int TYPE_PAGER_SLIDE = 4;
    private static final int TYPE_FULL_PREVIEW = 5;


    private List<WidgetInfoServiceV4> widgets;
    private Context context;

    private PullRefreshHelper pullToRefresh;
    private ActionHandler itemSelectListener;

    // View types handed out in turn to widgets that have none yet; later positions wrap around.
    private int[] viewTypeOrder = {TYPE_FULL_PREVIEW, TYPE_PAGER_SLIDE, TYPE_NORMAL_GRID, TYPE_LIST_GRID_ALT, TYPE_SPAN_LIST_ALT};
    /**
     * Used instead of viewTypeOrder on tablet layouts, and it has no span-list entry.
     */
    private int[] fallbackViewTypeOrder = {TYPE_FULL_PREVIEW, TYPE_PAGER_SLIDE, TYPE_NORMAL_GRID, TYPE_LIST_GRID_ALT};
    /**
     * Stays true until a widget not of type 2 has been assigned at position 0. While it is true,
     * position p picks order entry p - 1 instead of p.
     */
    private boolean firstItemPending = true;

    public WidgetRecyclerAdapter(Context context, PullRefreshHelper pullToRefresh, List<WidgetInfoServiceV4> widgets) {
        this.widgets = widgets;
        this.context = context;
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * Only the references and the flag change here, and no notify method is called. Widgets in the
     * new list that already carry a view type keep it.
     */
    public void updateData(List<WidgetInfoServiceV4> widgets, ActionHandler itemSelectListener) {
        this.widgets = widgets;
        this.itemSelectListener = itemSelectListener;
        firstItemPending = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_NORMAL_GRID:
                holder = new NormalGridHolder(new ArticleCustomNormalGridView(context));
                break;
            case TYPE_LIST_GRID_ALT:
                holder = new ListGridHolder(new ArticleCustomListGridView(context));
                break;
            case TYPE_SPAN_LIST_ALT:
                holder = new SpanListHolder(new ArticleCustomSpanListGridView(context));
                break;
            case TYPE_GALLERY_BANNER:
                holder = new GalleryBannerHolder(new FeatureGalleryBannerServiceV4(context));
                break;
            case TYPE_PAGER_SLIDE:
                holder = new PagerSlideHolder(new ArticlePagerSlideItemType(context));
                break;
            case TYPE_FULL_PREVIEW:
                holder = new FullPreviewHolder(new ArticleFullPreviewItemType(context));
                break;
            default:
                // Any other code gets a gallery banner.
                holder = new GalleryBannerHolder(new FeatureGalleryBannerServiceV4(context));
                break;
        }
        return holder;
    }

    private WidgetInfoServiceV4 getWidget(int position) {
        // Only the first lookup of an unset widget assigns it, and later lookups return the stored
        // type. The result therefore depends on the flag at that first lookup.
        WidgetInfoServiceV4 currentWidget = widgets.get(position);
        if (currentWidget.getRecycleViewType() == TYPE_UNSET) {
            assignViewType(currentWidget, position);
            return currentWidget;
        } else return currentWidget;
    }

    private void assignViewType(WidgetInfoServiceV4 widget, int position) {
        // Trace on a phone, where the order length is 5. If position 0 holds a type-2 widget, it
        // becomes a banner and the flag stays true. Position 1 then takes order[0], the full
        // preview, position 5 takes order[4], and position 6 wraps to order[0]. If position 0
        // holds another type, it takes order[0] and clears the flag. Position 1 then takes
        // order[1], and position 5 wraps to order[0].
        int posIndex = position - 1;
        int orderLength = viewTypeOrder.length;
        int[] resolveOrder = viewTypeOrder;

        if (FragmentTabs.isTabletLayout(context)) {
            resolveOrder = fallbackViewTypeOrder;
            orderLength = fallbackViewTypeOrder.length;
        }

        if (!firstItemPending)
            posIndex++;

        if (posIndex == -1) {
            if (widget.getType() == 2) {
                firstItemPending = true;
                widget.setRecycleViewType(TYPE_GALLERY_BANNER);
            } else {
                firstItemPending = false;
                widget.setRecycleViewType(resolveOrder[posIndex + 1]);
            }
        } else {
            // posIndex stays below orderLength in the first branch, and the modulo keeps it in
            // range for all later positions.
            if (position < orderLength)
                widget.setRecycleViewType(resolveOrder[posIndex]);
            else {
                int mod = posIndex % orderLength;
                widget.setRecycleViewType(resolveOrder[mod]);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryBannerHolder) {
            GalleryBannerHolder galleryBannerHolder = ((GalleryBannerHolder) holder);
            galleryBannerHolder.content.setPullToRefresh(pullToRefresh);
            // Banner rows show the widget's sub-widget list, while every other row gets the widget
            // itself.
            galleryBannerHolder.content.setInfo(getWidget(position).getSubWidgetList()); // Display the banner.
            galleryBannerHolder.content.setItemSelectListener(itemSelectListener);
        } else if (holder instanceof NormalGridHolder) {
            NormalGridHolder normalGridHolder = ((NormalGridHolder) holder);
            normalGridHolder.content.setInfo(widgets.get(position));
            normalGridHolder.content.setItemSelectListener(itemSelectListener);
        } else if (holder instanceof ListGridHolder) {
            ListGridHolder listGridHolder = ((ListGridHolder) holder);
            listGridHolder.content.setInfo(widgets.get(position));
            listGridHolder.content.setItemSelectListener(itemSelectListener);
        } else if (holder instanceof SpanListHolder) {
            SpanListHolder spanListHolder = ((SpanListHolder) holder);
            spanListHolder.content.setInfo(widgets.get(position));
            spanListHolder.content.setItemSelectListener(itemSelectListener);
        } else if (holder instanceof PagerSlideHolder) {
            PagerSlideHolder pagerSlideHolder = ((PagerSlideHolder) holder);
            pagerSlideHolder.content.setInfo(widgets.get(position));
            pagerSlideHolder.content.setItemSelectListener(itemSelectListener);
        } else if (holder instanceof FullPreviewHolder) {
            FullPreviewHolder fullPreviewHolder = ((FullPreviewHolder) holder);
            fullPreviewHolder.content.setInfo(widgets.get(position));
            fullPreviewHolder.content.setItemSelectListener(itemSelectListener);
            // The overlay is shown on every full preview except the one at position 0.
            fullPreviewHolder.content.setOverlayVisible(position > 0);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // getWidget runs even for type-2 widgets, so each widget looked up here gets a stored view
        // type and may update the flag. A type-2 widget at position 4 is still returned as
        // TYPE_GALLERY_BANNER.
        int type = getWidget(position).getType();
        int viewType = getWidget(position).getRecycleViewType();

        switch (type) {
            case TYPE_SPAN_LIST:
                viewType = TYPE_GALLERY_BANNER;
                break;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // widgets must not be null. The constructor's list is used until updateData replaces it.
        return widgets.size();
    }

    /**
     * Each holder casts its view to the class that onCreateViewHolder created for that view type.
     */
    class GalleryBannerHolder extends RecyclerView.ViewHolder {
        private FeatureGalleryBannerServiceV4 content;

        GalleryBannerHolder(View v) {
            super(v);
            content = (FeatureGalleryBannerServiceV4) v;
        }
    }

    class NormalGridHolder extends RecyclerView.ViewHolder {
        private ArticleCustomNormalGridView content;

        NormalGridHolder(View v) {
            super(v);
            content = (ArticleCustomNormalGridView) v;
        }
    }

    class ListGridHolder extends RecyclerView.ViewHolder {
        private ArticleCustomListGridView content;

        ListGridHolder(View v) {
            super(v);
            content = (ArticleCustomListGridView) v;
        }
    }

    class SpanListHolder extends RecyclerView.ViewHolder {
        private ArticleCustomSpanListGridView content;

        SpanListHolder(View v) {
            super(v);
            content = (ArticleCustomSpanListGridView) v;
        }
    }

    class PagerSlideHolder extends RecyclerView.ViewHolder {
        private ArticlePagerSlideItemType content;

        PagerSlideHolder(View v) {
            super(v);
            content = (ArticlePagerSlideItemType) v;
        }
    }

    class FullPreviewHolder extends RecyclerView.ViewHolder {
        private ArticleFullPreviewItemType content;

        FullPreviewHolder(View v) {
            super(v);
            content = (ArticleFullPreviewItemType) v;
        }
    }
}
