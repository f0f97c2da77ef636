/*
 * Binds a magazine or book entry to a discover tile with a title, a subtitle, a cover carrying a
 * permission stripe, and a badge menu. Each setInfo overload stores the item, fills the text and
 * loads the cover through loadCover using the signed-in user's permission level. It then creates a
 * new ItemMenu for the badge and calls the onInfoBound hook that subclasses extend. Tapping the
 * tile reports the item to the current buffet listener. Tapping the sample area, when the session
 * is signed in, passes the stored meta objects to the menu and opens it.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.ItemMenu;
import melnevex.libv3.buffet.listener.BuffetListenerHolder;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class DiscoverItemView extends ObBaseItemView<MagazineInfo> {

    /**
     * Holds view references that initViews looks up once. playButton and badgeView are protected
     * so subclasses can use them.
     */
    static class DiscoverHolder {
        private TextView titleView;
        private TextView subtitleView;
        private V3BookImageViewCustom coverView;
        private LinearLayout sampleContainer;
        protected ImageView badgeView;
        protected ImageView playButton;
        private FrameLayout clickArea;
    }

    protected DiscoverHolder holder;
    protected MagazineInfo magazine;
    protected MagazineBuffetView quickActionListener;
    /**
     * Rebuilt on every setInfo call, so it always belongs to the last bound item. It is
     * package-private so subclasses in this package can attach listeners to it.
     */
    ItemMenu coverLoader;
    protected int contentType;
    private Context context;
    private Activity activity;
    /**
     * Each of these is set only by the setInfo overload taking that meta type, and other overloads
     * leave the earlier value. Both are handed to the menu when the sample area is tapped.
     */
    private MetaMagazineInfo magazineMeta;
    private MetaBookInfo bookMeta;

    /**
     * Inflates the layout from getLayoutId() into this view and then calls initViews(). Both
     * methods are overridable and run before subclass fields are initialized.
     */
    public DiscoverItemView(Activity activity, int contentType) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.contentType = contentType;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getLayoutId(), this, true);

        initViews();
    }

    protected int getLayoutId() {
        return AppResources.LayoutIds.item_discover;
    }

    public void setQuickActionListener(MagazineBuffetView listener) {
        this.quickActionListener = listener;
    }

    /**
     * Uses the back-issue name and cover only when back issues are requested and the meta's
     * permission level is non-zero. For example, isBackIssueLevel true with level 0 still shows
     * the latest issue name and the main cover.
     */
    public void setInfo(MagazineInfo item, MetaMagazineInfo magazine, boolean isBackIssueLevel) {
        this.magazineMeta = magazine;
        this.magazine = item;

        if (isBackIssueLevel && magazine.getPermissionLevel() != 0) {
            holder.subtitleView.setText(magazine.getLatestBackIssueName());
        } else {
            holder.subtitleView.setText(magazine.getLatestIssueName());
        }

        holder.titleView.setText(magazine.getTitle());
        int permission = ObClientMeService.getInstance().getUser().getProfile().getPermissionLevel();
        if (isBackIssueLevel && magazine.getPermissionLevel() != 0) {
            loadCover(magazine.getLatestBackIssueImageUrl(), magazine.getPermissionLevel(), permission, item.isDisney());
        } else {
            loadCover(magazine.getCoverImageUrl(), magazine.getPermissionLevel(), permission, item.isDisney());
        }

        coverLoader = new ItemMenu(context, holder.badgeView, contentType, item, activity);
        onInfoBound();
    }

    /**
     * Clears the old bitmap first so the previous cover is not shown while Glide loads the new
     * URL. The stripe is set from the item's level, the user's level and the Disney flag before
     * the load. The image is center-cropped, its source is disk-cached, and it fades in.
     */
    private void loadCover(String coverImageUrl, int permissionLevel, int permission, boolean isDisney) {
        holder.coverView.setStripperBuffet(permissionLevel, permission, isDisney);
        holder.coverView.setImageBitmap(null);
        Glide.with(getContext())
                .load(coverImageUrl)
                .asBitmap()
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(android.R.anim.fade_in)
                .into(holder.coverView);
    }

    /**
     * Book variant: the subtitle is the author, and the cover is always the meta's main cover. The
     * back-issue flag is not read.
     */
    public void setInfo(MagazineInfo item, MetaBookInfo magazine, boolean isBackIssue) {
        this.bookMeta = magazine;
        this.magazine = item;
        holder.subtitleView.setText(magazine.getAuthor());
        holder.titleView.setText(magazine.getTitle());
        int permission = ObClientMeService.getInstance().getUser().getProfile().getPermissionLevel();
        loadCover(magazine.getCoverImageUrl(), magazine.getPermissionLevel(), permission, item.isDisney());
        coverLoader = new ItemMenu(context, holder.badgeView, contentType, item, activity);
        onInfoBound();
    }

    /**
     * This is the only overload that returns early on a null item. The subtitle is the back-issue
     * or latest issue name, chosen as in the meta overload, and falls back to getSubTitle() when
     * that name is null or empty. For example, an item with no latest issue name shows its plain
     * subtitle.
     */
    public void setInfo(MagazineInfo item, boolean isShowBackIssue) {
        if (item == null) return;
        this.magazine = item;
        String subtitle = isShowBackIssue && item.getPermissionLevel() != 0 ?
                this.magazine.getLatestBackIssueName() :
                this.magazine.getLatestIssueName();
        subtitle = subtitle == null || subtitle.isEmpty() ? this.magazine.getSubTitle() : subtitle;
        holder.subtitleView.setText(subtitle);
        holder.titleView.setText(this.magazine.getTitle());
        int permission = ObClientMeService.getInstance().getUser().getProfile().getPermissionLevel();
        if (isShowBackIssue && item.getPermissionLevel() != 0) {
            loadCover(item.getLatestBackIssueImageUrl(), item.getPermissionLevel(), permission, item.isDisney());
        } else {
            loadCover(item.getImageUrl(), item.getPermissionLevel(), permission, item.isDisney());
        }
        coverLoader = new ItemMenu(context, holder.badgeView, contentType, item, activity);
        onInfoBound();
    }

    /**
     * Plain bind using the item's own subtitle and image URL, with no meta object and no
     * back-issue choice.
     */
    @Override
    public void setInfo(MagazineInfo magazine) {
        this.magazine = magazine;
        holder.subtitleView.setText(magazine.getSubTitle());
        holder.titleView.setText(magazine.getTitle());
        int permission = ObClientMeService.getInstance().getUser().getProfile().getPermissionLevel();
        loadCover(magazine.getImageUrl(), magazine.getPermissionLevel(), permission, magazine.isDisney());
        coverLoader = new ItemMenu(context, holder.badgeView, contentType, magazine, activity);
        onInfoBound();
    }

    /**
     * On the call from the constructor, holder is null, so views are looked up by id; on any later
     * call, holder comes from the view's tag. Click listeners are set either way. They read the
     * magazine field at click time, so they follow the latest bind.
     */
    @Override
    protected void initViews() {
        if (holder == null) {
            holder = new DiscoverHolder();
            holder.titleView = (TextView) findViewById(AppResources.ViewIds.tv_title);
            holder.subtitleView = (TextView) findViewById(AppResources.ViewIds.tv_subtitle);
            holder.badgeView = (ImageView) findViewById(AppResources.ViewIds.iv_badge);
            holder.coverView = (V3BookImageViewCustom) findViewById(AppResources.ViewIds.iv_cover);
            holder.sampleContainer = (LinearLayout) findViewById(AppResources.ViewIds.layout_sample);
            holder.playButton = (ImageView) findViewById(AppResources.ViewIds.iv_play_sample);
            holder.clickArea = (FrameLayout) findViewById(AppResources.ViewIds.layout_item_click);
        } else {
            holder = (DiscoverHolder) getTag();
        }

        holder.clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the quick-action view first. It then sets the issue code from the
                // item's link with its category prefix stripped, and hands the content type,
                // magazine code and item to the current buffet listener.
                quickActionListener.refresh();
                final MagazineInfo magazine = DiscoverItemView.this.magazine;
                magazine.setIssueCode(AppUtils.stripCategoryPrefix(magazine.getLink()));
                BuffetListenerHolder.getInstance().getCurrentListener()
                        .onShowItem(contentType, magazine.getMagazineCode(), magazine);
            }
        });

        holder.sampleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only for a signed-in session; otherwise the tap does nothing.
                if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                    applyMetaInfo();
                }
            }
        });
    }

    /**
     * Needs a prior setInfo, because coverLoader is created there. The menu's link URL is updated
     * from whichever meta objects are stored, the quick-action listener becomes its handler, and
     * then the menu is shown.
     */
    private void applyMetaInfo() {
        coverLoader.updateLinkUrl(bookMeta, magazineMeta);
        coverLoader.setActionHandler(quickActionListener);
        coverLoader.showMenu();
    }

    /**
     * Hook called at the end of every setInfo, after coverLoader has been replaced. It does
     * nothing here.
     */
    protected void onInfoBound() {
    }
}
