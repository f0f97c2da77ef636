/*
 * Base for one widget item view: each constructor calls init, which inflates the subclass layout
 * into this view and hands it to initViews, and the subclass then fills itself from setInfo.
 * Shared helpers open a widget's link in an in-app web view after sending analytics, forward a
 * changed link as an article to the ActionHandler set through setItemSelectListener, and pick a
 * random palette color. The nested listener interfaces carry item, freemium and "more" taps from
 * item views to the adapters that host them. WidgetClickListener.of adapts one naming of those
 * callbacks to the other.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.Random;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.ShopDetailTracker;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;

/**
 * Base for single widget item views. init() calls getLayoutResId() and initViews() from the
 * constructor, before subclass field initializers run, so overrides must not depend on subclass
 * fields.
 */
public abstract class BaseViewType extends LinearLayout {
    /**
     * init assigns this before getLayoutResId or initViews run, so subclass overrides of both may
     * use it.
     */
    protected Context context;
    protected WidgetInfoServiceV4 widgetInfo;
    /**
     * Assigned in init before initViews is called, so overrides can use it; randomColor draws from
     * its own new Random instead.
     */
    protected Random random;
    /**
     * Null until setItemSelectListener is called; openSortLink uses it without a check.
     */
    protected ShopActionFactory.ActionHandler actionHandler;

    public BaseViewType(Context context) {
        super(context);
        init(context);
    }

    public BaseViewType(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseViewType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(21)
    public BaseViewType(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public void setItemSelectListener(ShopActionFactory.ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, which is this view. The cast holds,
        // and initViews() receives this view, not a separate child.
        LinearLayout view = (LinearLayout) layoutInflater.inflate(getLayoutResId(), BaseViewType.this, true);
        random = new Random();
        initViews(view);
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View view);

    public abstract void setInfo(WidgetInfoServiceV4 widgetInfo);

    /**
     * Picks a random color resource from the palette.
     */
    protected int randomColor(){
        // Twenty palette resource ids; the method returns one of these ids, not a resolved color
        // value, so callers still resolve it through resources.
        int[] colorArray = {AppResources.ColorRes.paletteColor1,
                AppResources.ColorRes.paletteColor2,
                AppResources.ColorRes.paletteColor3,
                AppResources.ColorRes.paletteColor4,
                AppResources.ColorRes.paletteColor5,
                AppResources.ColorRes.paletteColor6,
                AppResources.ColorRes.paletteColor7,
                AppResources.ColorRes.paletteColor8,
                AppResources.ColorRes.paletteColor9,
                AppResources.ColorRes.paletteColor10,
                AppResources.ColorRes.paletteColor11,
                AppResources.ColorRes.paletteColor12,
                AppResources.ColorRes.paletteColor13,
                AppResources.ColorRes.paletteColor14,
                AppResources.ColorRes.paletteColor15,
                AppResources.ColorRes.paletteColor16,
                AppResources.ColorRes.paletteColor17,
                AppResources.ColorRes.paletteColor18,
                AppResources.ColorRes.paletteColor19,
                AppResources.ColorRes.paletteColor20};
        // nextInt(20) returns 0 to 19 with equal chance, so every palette entry can be picked; a
        // fresh Random is built on each call.
        int randomNumber = new Random().nextInt(colorArray.length);
        return colorArray[randomNumber];
    }

    protected void openWidget(WidgetInfoServiceV4 widgetInfo) {
        // Analytics go out first, then the link opens in an in-app web view titled with the widget
        // title, with swipe refresh and the open-with menu turned off.
        trackArticle(widgetInfo);
        new FinestWebView.Builder(context)
                .titleDefault(widgetInfo.getTitle())
                .showSwipeRefreshLayout(false)
                .theme(AppResources.StyleIds.articleWebView)
                .titleColorRes(AppResources.ColorRes.articleWebViewColor)
                .iconDefaultColorRes(android.R.color.black)
                .showMenuOpenWith(false)
                .show(widgetInfo.getLinkUrl());
    }

    protected void openSortLink(String linkUrl, WidgetInfoServiceV4 widgetInfo) {
        // Overwrites the link on the passed object itself, so any other holder of this widgetInfo
        // sees the new URL.
        widgetInfo.setLinkUrl(linkUrl);

        // The wrapper is tagged with the ARTICLE content type whatever the widget's own type is.
        WidgetInfoServiceV4Item item = new WidgetInfoServiceV4Item(widgetInfo, ContentType.ARTICLE.getIntValue());
        // Throws NullPointerException if setItemSelectListener has not been called, since
        // actionHandler is used unchecked.
        actionHandler.onClickMore(item, widgetInfo.getTitle());
    }

    private void trackArticle(WidgetInfoServiceV4 item){
        // Analytics
        AnalyticsApplication globalVariable = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
        Tracker mTracker = globalVariable.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        // The screen name is set on the shared tracker before the hit is built, so this
        // screen-view hit carries it.
        mTracker.setScreenName("shop-detail");

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // Fills the numbered custom dimensions of one screen-view hit: a fixed "article" value, an
        // empty value, then the article id and the title.
        builder.setCustomDimension(6, "article");
        builder.setCustomDimension(7, "");
        builder.setCustomDimension(8, item.getArticleId());
        builder.setCustomDimension(12, item.getTitle());
        mTracker.send(builder.build());

        //Add Dimension Category
        ShopDetailTracker tracker = new ShopDetailTracker();
        // Category and publisher dimensions go through ShopDetailTracker only when isValidId
        // accepts the id; the name is sent together with the id or not at all.
        if (tracker.isValidId(item.getPrimaryCategoryId())) {
            // getActivity may hand null to the tracker when no Activity is found in the context
            // chain.
            tracker.trackPrimaryCategoryId(item.getPrimaryCategoryId(), getActivity());
            tracker.trackPrimaryCategoryName(item.getPrimaryCategoryName(), getActivity());
        }
        //Add Dimension Publisher
        if (tracker.isValidId(item.getPublisherId())) {
            tracker.trackPublisherId(item.getPublisherId(), getActivity());
            tracker.trackPublisherName(item.getPublisherName(), getActivity());
        }
    }

    private boolean isValidText(String text) {
        // Accepts only non-empty text that is not "n/a" or "root", compared ignoring case, so
        // "N/A" and "ROOT" are rejected too.
        return !TextUtils.isEmpty(text)
                && !text.equalsIgnoreCase("n/a")
                && !text.equalsIgnoreCase("root");
    }

    private void sendTrackingEvent(String category, String action, String label) {
        // An event is sent only with a non-empty category and action and a label that passes
        // isValidText; otherwise the call does nothing.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action) || !isValidText(label)) {
            return;
        }
        AnalyticsApplication globalVariable = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
        globalVariable.sendEvent(category, action, label, getActivity());
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps nested ContextWrappers until an Activity is reached; a chain whose innermost
        // context is neither an Activity nor a ContextWrapper ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Callbacks an item view raises toward its host, each carrying the tapped item and its
     * position except onActionDone.
     */
    public interface ItemActionListener {
        void onActionDone();
        void onItemClick(final WidgetInfoServiceV4 item, int position);
        void onFreemiumItemClick(final WidgetFreemiumInfo freemiumItem, int position);
        void onFreemiumItemAction(final WidgetFreemiumInfo freemiumItem, int position);
    }

    /**
     * Taps in a grid of a feature page, as the widget adapters take them: an item, a freemium item
     * chosen or changed, and the grid's "more". They are the ItemActionListener taps under the
     * grids' names (onActionDone is "more", onFreemiumItemClick / onFreemiumItemAction are the
     * freemium item chosen / changed).
     */
    public interface WidgetClickListener extends ItemActionListener {
        void onFreemiumSelected(WidgetFreemiumInfo freemium, int holderPosition);

        void onFreemiumUpdated(WidgetFreemiumInfo freemium, int holderPosition);

        void onMoreClick();

        /**
         * WidgetClickListener implementers write only the grid-named methods; these defaults route
         * calls made under the ItemActionListener names into them.
         */
        @Override
        default void onActionDone() {
            onMoreClick();
        }

        @Override
        default void onFreemiumItemClick(WidgetFreemiumInfo freemiumItem, int position) {
            onFreemiumSelected(freemiumItem, position);
        }

        @Override
        default void onFreemiumItemAction(WidgetFreemiumInfo freemiumItem, int position) {
            onFreemiumUpdated(freemiumItem, position);
        }

        /**
         * An item view's ItemActionListener handed to a widget adapter.
         */
        static WidgetClickListener of(final ItemActionListener listener) {
            // A null listener comes back as null, and one that already is a WidgetClickListener
            // comes back unchanged, so wrappers never stack.
            if (listener == null || listener instanceof WidgetClickListener) {
                return (WidgetClickListener) listener;
            }
            // Otherwise each grid-named call is forwarded to the matching ItemActionListener
            // method; through the defaults above, the wrapper's onActionDone runs onMoreClick and
            // then the wrapped listener's onActionDone.
            return new WidgetClickListener() {
                @Override
                public void onItemClick(WidgetInfoServiceV4 item, int position) {
                    listener.onItemClick(item, position);
                }

                @Override
                public void onFreemiumSelected(WidgetFreemiumInfo freemium, int holderPosition) {
                    listener.onFreemiumItemClick(freemium, holderPosition);
                }

                @Override
                public void onFreemiumUpdated(WidgetFreemiumInfo freemium, int holderPosition) {
                    listener.onFreemiumItemAction(freemium, holderPosition);
                }

                @Override
                public void onMoreClick() {
                    listener.onActionDone();
                }
            };
        }
    }

    /**
     * The same taps, as the item views name their listener.
     */
    public interface ItemClickListener extends WidgetClickListener {
    }

}
