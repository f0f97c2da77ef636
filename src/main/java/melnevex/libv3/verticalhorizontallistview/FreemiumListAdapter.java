/*
 * Shows a vertical list in which each FreemiumInfo row picks one of four row views by its display
 * type. getItemViewType returns that display type, onCreateViewHolder turns it into a holder that
 * wraps a newly built custom view, and onBindViewHolder passes the row's data and the shared
 * listeners into that view. A display type that matches no constant gets a zero-size, GONE view,
 * so the row takes no space. The list and both listeners are plain fields that are read at bind
 * time, so set them before rows are bound.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.SmallBannerPagerSlideItemType;
import melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view.HorizontalItemView;
import melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view.HorizontalPagerSlideItemView;

public class FreemiumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values must equal what FreemiumInfo.getDisplayType() returns, because getItemViewType
     * passes that value straight through; for example, display type 3 builds a HorizontalItemView
     * row.
     */
    private static final int TYPE_GALLERY_BANNER = 1;
    private static final int TYPE_SMALL_BANNER = 2;
    private static final int TYPE_HORIZONTAL_ITEM = 3;
    private static final int TYPE_PAGER_SLIDE = 4;

    private Context context;
    private PullRefreshHelper pullToRefresh;
    private List<FreemiumInfo> freemiumInfos;

    /**
     * viewListener goes to the small banner, horizontal item and pager slide rows.
     * itemSelectListener goes only to the gallery banner row.
     */
    private BaseViewType.ItemActionListener viewListener;
    private ShopActionFactory.ActionHandler itemSelectListener;

    /**
     * The list is kept as given, and every count and bind reads it directly.
     */
    public FreemiumListAdapter(Context context, PullRefreshHelper pullToRefresh, List<FreemiumInfo> freemiumInfos) {
        super();
        this.freemiumInfos = freemiumInfos;
        this.context = context;
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * Only stores the listener. Rows pick it up on their next bind, so rows that are already bound
     * keep the one they were given.
     */
    public void setItemSelectListener(ShopActionFactory.ActionHandler itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setViewListener(BaseViewType.ItemActionListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType, so each display type gets its own pool of views to
        // recycle. For example, type 4 always reuses HorizontalPagerSlideItemView instances.
        switch (viewType) {
            case TYPE_GALLERY_BANNER:
                viewHolder = new GalleryBannerViewHolder(new FeatureGalleryBannerServiceV4(context));
                break;
            case TYPE_SMALL_BANNER:
                viewHolder = new SmallBannerViewHolder(new SmallBannerPagerSlideItemType(context));
                break;

            case TYPE_HORIZONTAL_ITEM:
                viewHolder = new HorizontalItemViewHolder(new HorizontalItemView(context));
                break;
            case TYPE_PAGER_SLIDE:
                viewHolder = new PagerSlideViewHolder(new HorizontalPagerSlideItemView(context));
                break;

            default:// Empty view - without any height.
                viewHolder = new EmptyViewHolder(new View(context));
                break;
        }
        return viewHolder;
    }

    private FreemiumInfo getInfo(int position) {
        return freemiumInfos.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Info is read before the null check, so the position must be inside the list or get()
        // throws.
        FreemiumInfo info = getInfo(position);
        if (viewHolder == null)
            return;
        // The instanceof checks match the holder classes made in onCreateViewHolder. An
        // EmptyViewHolder matches none of them and is left unbound.
        if (viewHolder instanceof GalleryBannerViewHolder) {
            GalleryBannerViewHolder galleryBannerViewHolder = (GalleryBannerViewHolder) viewHolder;
            // The gallery banner is the only row that gets the pull-to-refresh helper, the display
            // type and itemSelectListener; the other rows get viewListener.
            galleryBannerViewHolder.galleryBannerView.setPullToRefresh(pullToRefresh);
            galleryBannerViewHolder.galleryBannerView.setInfoFreemium(info.getWidgets(), info.getDisplayType());
            galleryBannerViewHolder.galleryBannerView.setItemSelectListener(itemSelectListener);
        } else if (viewHolder instanceof SmallBannerViewHolder) {
            SmallBannerViewHolder smallBannerViewHolder = (SmallBannerViewHolder) viewHolder;
            smallBannerViewHolder.smallBannerView.setInfo(info.getWidgets(), viewListener);

        } else if (viewHolder instanceof HorizontalItemViewHolder) {
            HorizontalItemViewHolder horizontalItemViewHolder = (HorizontalItemViewHolder) viewHolder;
            // The context is cast to AppCompatActivity to get its fragment manager, so here the
            // adapter's context must be an AppCompatActivity or the cast throws.
            horizontalItemViewHolder.horizontalItemView.setListInfo(info, viewListener, ((AppCompatActivity) context).getSupportFragmentManager());

        } else if (viewHolder instanceof PagerSlideViewHolder) {
            PagerSlideViewHolder pagerSlideViewHolder = (PagerSlideViewHolder) viewHolder;
            pagerSlideViewHolder.pagerSlideView.setInfo(info, viewListener);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than 1 to 4 falls through to the empty view in onCreateViewHolder.
        return getInfo(position).getDisplayType();
    }

    @Override
    public int getItemCount() {
        return freemiumInfos.size();
    }

    class GalleryBannerViewHolder extends RecyclerView.ViewHolder {
        private FeatureGalleryBannerServiceV4 galleryBannerView;

        GalleryBannerViewHolder(View view) {
            super(view);
            galleryBannerView = (FeatureGalleryBannerServiceV4) view;
        }
    }

    class SmallBannerViewHolder extends RecyclerView.ViewHolder {
        private SmallBannerPagerSlideItemType smallBannerView;

        SmallBannerViewHolder(View view) {
            super(view);
            smallBannerView = (SmallBannerPagerSlideItemType) view;
        }
    }
    class HorizontalItemViewHolder extends RecyclerView.ViewHolder {
        private HorizontalItemView horizontalItemView;

        HorizontalItemViewHolder(View view) {
            super(view);
            this.horizontalItemView = (HorizontalItemView) view;
            // The view fills the list's width and wraps its height. This is set once per holder,
            // so every reuse keeps it.
            horizontalItemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            horizontalItemView.requestLayout();
            horizontalItemView.invalidate();
        }
    }

    class PagerSlideViewHolder extends RecyclerView.ViewHolder {
        private HorizontalPagerSlideItemView pagerSlideView;

        PagerSlideViewHolder(View view) {
            super(view);
            this.pagerSlideView = (HorizontalPagerSlideItemView) view;
        }
    }
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            // A zero width and height plus GONE make an unknown display type take no space in the
            // list.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the reference is replaced. Nothing here tells RecyclerView to redraw, so a notify call
     * from the caller is what refreshes the rows.
     */
    public void setFreemiumInfos(List<FreemiumInfo> freemiumInfos) {
        this.freemiumInfos = freemiumInfos;
    }

}
