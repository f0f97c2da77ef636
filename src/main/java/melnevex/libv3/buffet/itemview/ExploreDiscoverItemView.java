/*
 * Shows one explore category as a tile with an upper-cased name and an icon, and opens a browsing
 * dialog when tapped. openCategory picks the route. SKILLLANE content opens a page directly. A
 * category with subcategories fetches them, then shows either a sub-category picker headed by an
 * "all" entry or, on an empty list, the category browser. A category without subcategories goes
 * straight to the category browser. Each dialog route sends the same shop-explore click event and
 * shows its dialog under BROWSE_TAG with the quick-action listener attached.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListExplore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.explore.ExploreBrowseDialog;
import melnevex.libv3.ui.base.explore.ExploreMagazineDialog;
import melnevex.libv3.utilities.ContentNavigator;

public class ExploreDiscoverItemView extends ObBaseItemView<ExploreItems> {

    /**
     * Holds view references that initViews looks up once.
     */
    static class ExploreHolder {
        private TextView titleView;
        private ImageView iconView;
        private RelativeLayout rootLayout;
    }

    protected ExploreHolder holder;
    protected ExploreItems items;
    protected MagazineBuffetView quickActionListener;
    /**
     * Fragment tag used for every dialog this view shows.
     */
    public final static String BROWSE_TAG = "BROWSE";
    private Fragment fragment;
    private Context context;
    private Context hostContext;
    /**
     * Kept both as the enum, used for comparisons and dialog arguments, and as its int value, used
     * for the magazine checks.
     */
    private ContentType contentType;
    private int contentTypeValue;

    private MetaMagazineInfo magazineMeta;
    private MetaBookInfo bookMeta;

    protected final String stackKey = "KEY_STACK_EXPLORE";

    private ServiceObserveManager stateHolder = new ServiceObserveManager();

    /**
     * Inflates the layout from getLayoutId() into this view before initViews() looks up its
     * children. The fragment's activity later supplies the fragment manager for the dialogs.
     */
    public ExploreDiscoverItemView(Context context, ContentType contentType, Fragment fragment) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.contentType = contentType;
        this.contentTypeValue = contentType.getIntValue();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayoutId(), this, true);

        initViews();
    }

    protected int getLayoutId() {
        return AppResources.LayoutIds.item_explore_discover;
    }

    public void setQuickActionListener(MagazineBuffetView listener) {
        this.quickActionListener = listener;
    }


    /**
     * toUpperCase() here uses the default locale. The item is kept in items for the click handler.
     */
    @Override
    public void setInfo(ExploreItems item) {
        this.items = item;
        holder.titleView.setText(item.getmName().toUpperCase());
        loadIcon(item.getmIconUrl());

        onInfoBound();
    }

    /**
     * Walks down the ContextWrapper chain from the view's context and returns the first Activity
     * it finds, or null if the chain ends without one. The result is only passed to the analytics
     * event.
     */
    private Activity findActivity(){
        for(Context c = getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()){
            if(c instanceof Activity){
                return (Activity) c;
            }
        }
        return null;
    }

    /**
     * Clears the old bitmap so a previous icon is not shown while loading. With a null URL,
     * Glide.clear cancels any pending request on this view so it cannot later replace the default
     * icon. The icon background is set in both cases.
     */
    private void loadIcon(String url) {
        holder.iconView.setImageBitmap(null);
        if (url != null) {
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .animate(android.R.anim.fade_in)
                    .into(holder.iconView);
        } else {
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(AppResources.ImageRes.ic_explore_default);
        }
        holder.iconView.setBackgroundResource(AppResources.ImageRes.bg_explore_icon);
    }

    /**
     * On the call from the constructor, holder is null, so views are looked up and the bold Arial
     * typeface is loaded from assets; otherwise holder comes from the view's tag. The click
     * listener reads items at click time, so it opens whatever was bound last.
     */
    @Override
    protected void initViews() {
        if (holder == null) {
            Typeface typeFace =  Typeface.createFromAsset(getContext().getAssets(),"fonts/arial.ttf");
            holder = new ExploreHolder();
            holder.titleView = (TextView) findViewById(AppResources.ViewIds.tv_explore_title);
            holder.titleView.setTypeface(typeFace, Typeface.BOLD);
            holder.iconView = (ImageView) findViewById(AppResources.ViewIds.iv_cover);
            holder.rootLayout = (RelativeLayout) findViewById(AppResources.ViewIds.layout_explore_root);
        } else {
            holder = (ExploreHolder) getTag();
        }

        holder.rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(items.getmId(), items.getmName());
            }
        });


    }

    /**
     * categoryType receives the item's name. It is compared with "All" below and passed as the
     * browse dialog's first argument.
     */
    private void openCategory(final int categoryId, final String categoryType) {
        if (contentType == ContentType.SKILLLANE) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-item-click", "main-category", items.getmName(), findActivity());

            // This route sends the event and opens the page, then returns without showing any
            // dialog.
            ContentNavigator.openPage(fragment.getActivity(), 802, items.getLinkUrl(), items.getmName(), contentType.getIntValue(), false);
            return;
        }

        // Only categories reporting subcategories need a network call; the others go straight to
        // the else branch below.
        if (items.getmSubcategoryCount() > 0) {
            ApiClient.Companion.getInstance().getCatalogApi()
                    .getExploreCore(contentType.getIntValue(), items.getmId(), new RequestListener<ExploreCore>() {
                        @Override
                        public void onComplete(ExploreCore data) {
                            onFetchData(data);
                        }

                        // An error browses the category itself, as an empty sub-list does.
                        // Token expiry opens nothing.
                        @Override
                        public void onError(ErrorInfo error) {
                            ExploreCore empty = new ExploreCore();
                            empty.setData(new ListExplore());
                            onFetchData(empty);
                        }

                        @Override
                        public void onTokenExpired(String tag) {

                        }

                        @Override
                        public void onCachingBody(ExploreCore body) {
                            onCacheData(body);
                        }

                        // Applies the same dialog choice as onFetchData to a body delivered
                        // through onCachingBody.
                        public void onCacheData(ExploreCore body) {
                            if (body.getData().getList().size() != 0) {
                                ExploreMagazineDialog fragment = ExploreMagazineDialog.newInstance(items.getmName(), ExploreBrowseDialog.defaultRequestCode, null, "-1", null, contentType, null);
                                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-item-click", "main-category", items.getmName(), findActivity());

                                // The list starts with an entry named by the explore_all string
                                // that carries the parent category id, followed by the fetched
                                // subcategories. For example, parent 42 with subcategories A and B
                                // gives [all(42), A, B].
                                List<ExploreItems> modelExplore = new ArrayList<>();
                                ExploreItems exploreItems = new ExploreItems();
                                exploreItems.setName(ExploreDiscoverItemView.this.fragment.getActivity().getString(AppResources.StringIds.explore_all));
                                exploreItems.setId(categoryId);
                                modelExplore.add(exploreItems);
                                modelExplore.addAll(body.getData().getList());

                                fragment.setItems(modelExplore);
                                fragment.setListener(quickActionListener);
                                fragment.setHasMore(true);
                                fragment.show(ExploreDiscoverItemView.this.fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                            } else {

                                // The link is built from categoryId, so for a non-magazine type
                                // the substring after "?cat=" is just the id again. Id 42 gives
                                // link "?cat=42", cat "42" and catKey "categoryId". Magazines keep
                                // cat "42" with an empty catKey.
                                String categoryLink = "?cat=" + categoryId;
                                String cat = "" + categoryId;
                                String catKey = "";

                                if (contentTypeValue != ContentType.MAGAZINE.getIntValue()) {
                                    if (!TextUtils.isEmpty(categoryLink)) {
                                        cat = categoryLink.substring(categoryLink.indexOf("?cat=") + "?cat=".length());
                                        catKey = "categoryId";
                                    }
                                }

                                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-item-click", "main-category", items.getmName(), findActivity());

                                ExploreBrowseDialog fragment = ExploreBrowseDialog.newInstance(categoryType, ExploreBrowseDialog.defaultRequestCode, categoryLink, cat, catKey, contentType, null);
                                fragment.setListener(quickActionListener);
                                fragment.show(ExploreDiscoverItemView.this.fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                            }
                        }

                        public void onFetchData(ExploreCore body) {
                            // Once the fragment is detached, its activity may be null, and
                            // committing a dialog after state is saved throws
                            // IllegalStateException. The result is therefore dropped in either
                            // case.
                            if (!ExploreDiscoverItemView.this.fragment.isAdded() || ExploreDiscoverItemView.this.fragment.isStateSaved()) {
                                return;
                            }
                            if (body.getData().getList().size() != 0) {
                                // The picker gets cat "-1" and no link. The sub-list is supplied
                                // through setItems instead, and setHasMore(true) is set before
                                // showing.
                                ExploreMagazineDialog fragment = ExploreMagazineDialog.newInstance(items.getmName(), ExploreBrowseDialog.defaultRequestCode, null, "-1", null, contentType, null);
                                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-item-click", "main-category", items.getmName(), findActivity());

                                List<ExploreItems> modelExplore = new ArrayList<>();
                                ExploreItems exploreItems = new ExploreItems();
                                exploreItems.setName(ExploreDiscoverItemView.this.fragment.getActivity().getString(AppResources.StringIds.explore_all));
                                exploreItems.setId(categoryId);
                                modelExplore.add(exploreItems);
                                modelExplore.addAll(body.getData().getList());

                                fragment.setItems(modelExplore);
                                fragment.setListener(quickActionListener);
                                fragment.setHasMore(true);
                                fragment.show(ExploreDiscoverItemView.this.fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                            } else {

                                // Same parameter derivation as in onCacheData above.
                                String categoryLink = "?cat=" + categoryId;
                                String cat = "" + categoryId;
                                String catKey = "";

                                if (contentTypeValue != ContentType.MAGAZINE.getIntValue()) {
                                    if (!TextUtils.isEmpty(categoryLink)) {
                                        cat = categoryLink.substring(categoryLink.indexOf("?cat=") + "?cat=".length());
                                        catKey = "categoryId";
                                    }
                                }

                                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-item-click", "main-category", items.getmName(), findActivity());

                                ExploreBrowseDialog fragment = ExploreBrowseDialog.newInstance(categoryType, ExploreBrowseDialog.defaultRequestCode, categoryLink, cat, catKey, contentType, null);
                                fragment.setListener(quickActionListener);
                                fragment.show(ExploreDiscoverItemView.this.fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                            }
                        }
                    });
        } else {

            // Category without subcategories. For magazines, "All" gives an empty link with cat
            // set to the id, and any other name gives "?cat=<id>". Other content types turn "All"
            // into link "?cat=-1" and cat "-1", and get catKey "categoryId" in both cases. For
            // example, a non-magazine category 7 named "Novels" gives "?cat=7", "7" and
            // "categoryId".
            String categoryLink = "";
            String cat = "";
            String catKey = "";

            if (categoryType.equals("All")) {
                categoryLink = "";
                cat = "" + categoryId;
            } else {
                categoryLink = "?cat=" + categoryId;
                cat = "" + categoryId;
            }

            if (contentTypeValue != ContentType.MAGAZINE.getIntValue()) {
                if (categoryType.equals("All")) {
                    categoryLink = "?cat=-1";
                    cat = "-1";
                    catKey = "categoryId";
                } else {
                    if (!TextUtils.isEmpty(categoryLink)) {
                        cat = categoryLink.substring(categoryLink.indexOf("?cat=") + "?cat=".length());
                        catKey = "categoryId";
                    }
                }
            }

            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("shop-explore-item-click", "main-category", items.getmName(), findActivity());

            // The browser receives the item name, the default request code, and the derived link,
            // cat and key; no sub-list is passed.
            ExploreBrowseDialog fragment = ExploreBrowseDialog.newInstance(categoryType, ExploreBrowseDialog.defaultRequestCode, categoryLink, cat, catKey, contentType, null);
            fragment.setListener(quickActionListener);
            fragment.show(this.fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
        }
    }

    /**
     * Hook called at the end of setInfo. It does nothing here.
     */
    protected void onInfoBound() {
    }
}
