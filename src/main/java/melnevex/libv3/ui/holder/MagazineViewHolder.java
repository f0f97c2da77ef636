/*
 * Shows a magazine or similar catalog item in a RecyclerView row. bindMagazine fills in the title,
 * subtitle and cover, and creates an ItemMenu that the action layout opens on click. A row click
 * builds a BookInfo from the magazine and hands it to the navigator; for the SKILLLANE type it
 * goes straight to the current buffet listener instead. showMenu builds a QuickAction from
 * FeatureActionItems using library access and PDF sample availability. The constructor runs
 * findViews, and bindMagazine must run before any click or menu, since those read magazine and
 * buffetView.
 */
package melnevex.libv3.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.listener.ViewClickListener;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.ItemMenu;
import melnevex.libv3.buffet.listener.BuffetListenerHolder;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureActionItems;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Subclasses can override findViews, configureStripper, getMenuListener, showMenu and
 * configureMenu, and the protected fields hold the state they share.
 */
public class MagazineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set in the constructor and replaceable through setCallback. onClick uses it for every type
     * except SKILLLANE, so it must be non-null for those rows.
     */
    protected ShopActionFactory.ActionHandler navigator;
    protected V3BookImageViewCustom coverImage;
    protected ImageView menuButton, extraIcon;
    protected MagazineInfo magazine;
    protected int position;
    protected View rootView;
    /**
     * Recreated on every bindMagazine and used by reloadBuffet, so a tap on the action layout
     * needs a prior bind.
     */
    ItemMenu buffetView;
    private TextView titleText, subtitleText, detailText, statusText, labelText;
    private Context context;
    private V3BookImageViewCustom thumbnail;
    private MetaBookInfo metaBook;
    private MetaMagazineInfo metaMagazine;
    private ContentType contentType;
    private com.bumptech.glide.BitmapTypeRequest<String> imageLoader;
    private RelativeLayout containerLayout;
    private LinearLayout clickLayout;
    private View actionView;
    private RatingBar ratingBar;

    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClicked(View view) {
            if (view.getId() == AppResources.ViewIds.menu_button) {
                showMenu(view);
            } else if (view.getId() == AppResources.ViewIds.action_layout) {
                showMenu(actionView);
            }
        }
    };

    /**
     * The whole row is the click target. findViews runs last because it branches on contentType,
     * which must already be set.
     */
    public MagazineViewHolder(View itemView, ContentType type, com.bumptech.glide.BitmapTypeRequest<String> imageLoader, ShopActionFactory.ActionHandler callback) {
        super(itemView);

        rootView = itemView;
        this.navigator = callback;
        rootView.setOnClickListener(this);
        context = itemView.getContext();
        contentType = type;
        this.imageLoader = imageLoader;
        findViews(itemView);
    }

    /**
     * The ItemMenu is pointed at the current buffet view handler on every tap, so it uses
     * whichever handler is active then rather than at bind time, and then shows the menu.
     */
    private void reloadBuffet() {
        buffetView.setActionHandler(FragmentTabListener.getInstance().getHandler().getBuffetView());
        buffetView.showMenu();
    }

    protected QuickAction.OnActionItemClickListener getMenuListener() {
        return menuListener;
    }

    /**
     * For ids 3 and 5, a guest gets a toast and a login request. Id 12 shows the book info
     * message. No other id, including 0 and 6, triggers anything here; subclasses can swap this
     * listener through getMenuListener.
     */
    private QuickAction.OnActionItemClickListener menuListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction menu, int position, int actionId, List<ActionItem> items) {
            if (actionId != 0 && actionId != 6) {
                if (actionId == 3) {
                    if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                        Toast.makeText(context, context.getResources().getString(AppResources.StringIds.login_required), Toast.LENGTH_SHORT).show();
                        FragmentTabListener.getInstance().getHandler().requestLogin(false);
                        return;
                    }
                    items.get(position).getTitle().equals(ActionKeys.BUFFET_GUEST);
                } else if (actionId == 5) {
                    if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                        Toast.makeText(context, context.getResources().getString(AppResources.StringIds.login_required), Toast.LENGTH_SHORT).show();
                        FragmentTabListener.getInstance().getHandler().requestLogin(false);
                        return;
                    }
                } else if (actionId != 7 && actionId != 8 && actionId != 9 && actionId != 10 && actionId != 15 && actionId == 12) {
                    FragmentTabListener.getInstance().getHandler().showMessage(context.getResources().getString(AppResources.StringIds.message_title), context.getResources().getString(AppResources.StringIds.book_message));
                }
            } else if (contentType != ContentType.BOOK && contentType != ContentType.NOVEL && contentType != ContentType.DISNEYBOOK && contentType != ContentType.MAGAZINE) {
                // other content types have no action here
            }
        }
    };

    public void setCallback(ShopActionFactory.ActionHandler callback) {
        this.navigator = callback;
    }

    /**
     * SKILLLANE rows use their own view ids and look up no extra icon, so extraIcon stays null for
     * them.
     */
    protected void findViews(View v) {
        if (contentType == ContentType.SKILLLANE) {
            this.titleText = v.findViewById(AppResources.ViewIds.skilllane_title);
            this.subtitleText = v.findViewById(AppResources.ViewIds.skilllane_subtitle);
            this.menuButton = v.findViewById(AppResources.ViewIds.menu_button);
            this.thumbnail = (V3BookImageViewCustom) v.findViewById(AppResources.ViewIds.skilllane_cover);
            clickLayout = v.findViewById(AppResources.ViewIds.skilllane_action_layout);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityUtils.isClickAllowed()) {
                        reloadBuffet();
                    }
                }
            });
        } else {

            this.titleText = v.findViewById(AppResources.ViewIds.title);
            this.subtitleText = v.findViewById(AppResources.ViewIds.subtitle);
            this.menuButton = v.findViewById(AppResources.ViewIds.menu_button);
            this.thumbnail = (V3BookImageViewCustom) v.findViewById(AppResources.ViewIds.cover);
            clickLayout = v.findViewById(AppResources.ViewIds.action_layout);
            extraIcon = v.findViewById(AppResources.ViewIds.extra_icon);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityUtils.isClickAllowed()) {
                        reloadBuffet();
                    }
                }
            });
        }
    }

    /**
     * The member level is read from the session user on each bind, so the cover's buffet marking
     * follows the current membership.
     */
    public void bindMagazine(MagazineInfo magazine) {
        this.magazine = magazine;
        subtitleText.setText(magazine.getSubTitle());
        titleText.setText(magazine.getTitle());

        int memberLevel = ObClientMeService.getInstance().getSession().getUser().getMembership().getLevel();
        loadCover(magazine.getImageUrl(), magazine.getPermissionLevel(), memberLevel, magazine.isDisney());

        // A new ItemMenu is made per bind, tied to the menu button, the content type's int value,
        // this magazine and the hosting activity, which is null if none is found.
        buffetView = new ItemMenu(context, menuButton, contentType.getIntValue(), magazine, findActivity());
        // Hook that runs last, after the cover and menu are set; it is empty here and overridden
        // by subclasses.
        configureStripper();
    }

    // Walks through the context wrappers to find the hosting activity.
    private Activity findActivity() {
        // Returns null once the chain reaches a base context that is not a wrapper. An application
        // context, for example, ends that way without passing an Activity.
        Context con = context;
        while (con instanceof ContextWrapper) {
            if (con instanceof Activity) {
                return (Activity) con;
            }
            con = ((ContextWrapper) con).getBaseContext();
        }
        return null;
    }

    protected void configureStripper() {
    }

    /**
     * The old bitmap is cleared before Glide loads, so a recycled row does not show the previous
     * cover while the new one arrives. The source image is cached on disk and fades in.
     */
    private void loadCover(String urlCover, int permissionLevel, int memberLevel, boolean isDisney) {

        thumbnail.setStripperBuffet(permissionLevel, memberLevel, isDisney);
        thumbnail.setImageBitmap(null);

        Glide.with(context).load(urlCover).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(thumbnail);
    }


    public ImageView getCoverImage() {
        return thumbnail;
    }

    @Override
    public void onClick(View v) {
        // SKILLLANE items bypass the navigator and go to the current buffet listener with the
        // magazine code and the magazine itself.
        if (contentType == ContentType.SKILLLANE) {
            BuffetListenerHolder.getInstance().getCurrentListener().onShowItem(contentType.getIntValue(), magazine.getMagazineCode(), magazine);
        } else {
            // Only the MAGAZINE type swaps in the issue code. For example, a MAGAZINE row sends
            // getIssueCode() while a BOOK row keeps getMagazineCode().
            String code = magazine.getMagazineCode();
            if (contentType.getIntValue() == ContentType.MAGAZINE.getIntValue()) {
                code = magazine.getIssueCode();
            }

            BookInfo bookInfo = new BookInfo();
            bookInfo.setCoverUrl(magazine.getImageUrl());
            bookInfo.setMagazineName(magazine.getTitle());
            bookInfo.setIssueName(magazine.getSubTitle());
            bookInfo.setMagazineType(contentType.getIntValue());
            bookInfo.setCode(code);
            bookInfo.setMatureContent(magazine.isMatureContent());

            // The BookInfo is wrapped in FeatureBookInfoAdapter so handleItemClick receives it
            // together with the title.
            FeatureBookInfoAdapter featureBookInfoAdapter = new FeatureBookInfoAdapter(bookInfo);

            navigator.handleItemClick(featureBookInfoAdapter, magazine.getTitle());

        }
    }


    /**
     * A hidden rating bar is GONE and frees its space, whereas a hidden status below is INVISIBLE
     * and keeps its space, so only the rating changes the row's layout.
     */
    public void setRatingVisible(boolean visible) {
        if (visible) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }


    public void setStatusVisible(boolean visible) {
        if (visible) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    private int getThemeColor() {
        return context.getResources().getColor(AppResources.ColorRes.theme_color);
    }

    /**
     * Library access is checked by issue code for every content type. That flag and whether a PDF
     * sample exists decide which items FeatureActionItems creates.
     */
    protected void showMenu(View clickView) {
        boolean isBookmark = LibraryUtils.getInstance().checkItemAccess(context, contentType.getIntValue(), magazine.getIssueCode(), ObClientMeService.getInstance().getSession().getUser().getProfile().getUserId());
        QuickAction actionMenu = new QuickAction(context, 1, AppResources.LayoutIds.action_menu);
        actionMenu.setCancelable(false);
        actionMenu.setOnActionItemClickListener(getMenuListener());
        actionMenu.setActionItems(FeatureActionItems.createMenuItems(context, contentType.getIntValue(), isBookmark, magazine.hasPdfSample()));
        actionMenu.show(clickView);
        // Runs after show and receives the same access flag; this is the hook subclasses override.
        configureMenu(actionMenu, isBookmark);
    }

    protected void configureMenu(QuickAction actionMenu, boolean isBookmark) {
        if (!FragmentTabListener.getInstance().getHandler().getStoreMode().equals(context.getResources().getString(AppResources.StringIds.excluded_store_mode)) && MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_buffet_menu) && ObClientMeService.getInstance().getSession().isLoggedIn()) {
        }
    }
}
