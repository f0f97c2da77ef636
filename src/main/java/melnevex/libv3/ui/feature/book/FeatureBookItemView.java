/*
 * Renders one store item as a cell with cover, title, author and rating, and turns a tap on the
 * thumbnail or the cell into a quick-action menu. Menu choices go to a FeatureActionListener and a
 * LibraryItemTracker. setInfo stores the item, its id and its issue code, which the menu builder
 * and the menu handler read later, so setInfo has to run before the first tap. showActionMenu
 * builds the entries from content type, access state and price, and may hand the shown menu to the
 * listener so it can update the wishlist entry. The handler maps each action id to tracking plus a
 * listener call, and asks for login first for wishlist and buy actions.
 */
package melnevex.libv3.ui.feature.book;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.analytics.LibraryItemTracker;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.FeatureActionItems;
import melnevex.libv3.utilities.LibraryUtils;

public class FeatureBookItemView extends ObBaseItemView<FeatureItem> {
    private Activity activity;
    private FeatureItem item;
    private FeatureActionListener listener;
    private ViewHolder viewHolder;
    /**
     * ContentType int value from the constructor; it chooses sample versus preview, which menu
     * items are built and whether the wishlist check runs.
     */
    private int contentType;
    private String itemId;
    /**
     * Row position from setPositionInfo, handed back to the listener only when an item is removed
     * from the wishlist.
     */
    private int position;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds; it starts at 0 so the first
     * tap passes.
     */
    private long lastClickTime = 0;
    /**
     * Issue code of the current item; it is empty until setInfo runs and is used for the access
     * check and the read-now library lookup.
     */
    private String issueCode = "";
    private boolean visible = true;
    private int pageCount = 0;
    private final LibraryItemTracker tracker;

    /**
     * Both the thumbnail and the whole cell open the same menu, and a tap on the cell anchors the
     * popup on the thumbnail so it appears in the same place.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // Only accepted taps update the timestamp. With taps at 0 ms, 500 ms and 1000 ms, the
            // second is dropped and the third opens the menu, since 1000 - 0 is not below 1000.
            lastClickTime = SystemClock.elapsedRealtime();

            if (v.getId() == R.id.img_thumbnail) {
                showActionMenu(v);
            } else if (v.getId() == R.id.layout_item) {
                showActionMenu(viewHolder.thumbnail);
            }
        }
    };

    /**
     * Dispatches a chosen menu action by id; here position is the index of the tapped entry within
     * items, not the row position field.
     */
    private QuickAction.OnActionItemClickListener menuListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction menu, int position, int actionId, List<ActionItem> items) {
            // Ids 0 and 6 both open a sample. Books, novels and Disney books read a sample by item
            // id, magazines and newspapers preview by issue code, and other content types do
            // nothing.
            if (actionId == 0 || actionId == 6) {
                if (listener == null)
                    return;

                if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()
                        || contentType == ContentType.DISNEYBOOK.getIntValue()) {
                    tracker.withTitle(item.getTitle()).trySample(activity);
                    listener.onReadSample(itemId);
                } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
                    tracker.withTitle(item.getTitle()).preview(activity);
                    listener.onPreview(item.getIssueCode());
                }
            } else if (actionId == 3) {
                // Login is checked before the listener, so a logged-out user gets the toast and
                // the login screen even when no listener is set.
                if (!ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_please_login), Toast.LENGTH_SHORT).show();

                    FragmentTabListener.getInstance().getHost().showLogin(false);
                    return;
                }

                if (listener == null)
                    return;

                // The entry's title decides the direction: ADD_TO_WISHLIST adds and any other
                // title removes. The menu is passed along so the listener can change that entry.
                if (items.get(position).getTitle().equals(ActionKeys.ADD_TO_WISHLIST)) {
                    tracker.withTitle(item.getTitle()).addToWishlist(activity);
                    listener.onAddToWishlist(itemId, menu);
                } else {
                    tracker.withTitle(item.getTitle()).removeFromWishlist(activity);
                    // The qualified field is needed because the callback's position parameter
                    // shadows the row position.
                    listener.onRemoveFromWishlist(itemId, menu, FeatureBookItemView.this.position);
                }
            } else if (actionId == 5) {
                // Tracked before the login check, so buy taps by logged-out users are recorded
                // too.
                tracker.withTitle(item.getTitle()).buyPurchaseOption(activity);
                if (!ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.msg_please_login), Toast.LENGTH_SHORT).show();

                    FragmentTabListener.getInstance().getHost().showLogin(false);
                    return;
                }

                if (listener == null)
                    return;

                listener.onBuy(itemId);

            } else if (actionId == 13) {
                tracker.withTitle(item.getTitle()).readNow(activity);
                // Read now looks up the library record for this issue code in the current user's
                // database. A found record opens the purchase dialog marked as coming from the
                // action point; otherwise a generic alert is shown.
                UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getUser().getDatabaseName()).getUserLibraryInfoByIssueCode(issueCode);
                if (info != null) {
                    PurchaseDialog purchaseDialog = new PurchaseDialog(getContext());
                    purchaseDialog.setCanceledOnTouchOutside(false);
                    info.setIsFromActionPoint(true);
                    purchaseDialog.open(MelnevexConfig.getInstance().getAppId(), info, info.isMatureContent());
                } else {
                    FragmentTabListener.getInstance().getHost().showAlert(getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_message));
                }
            } else if (actionId == 7) {
                // Each share action is tracked with its channel name before the listener check, so
                // it is recorded even when there is no listener.
                tracker.share("Facebook", activity);
                if (listener == null)
                    return;

                listener.onShareFacebook(itemId);
            } else if (actionId == 8) {
                tracker.share("Twitter", activity);
                if (listener == null)
                    return;

                listener.onShareTwitter(itemId);
            } else if (actionId == 9) {
                tracker.share("Email", activity);
                if (listener == null)
                    return;

                listener.onShareEmail(itemId);
            } else if (actionId == 10) {
                tracker.share("Message", activity);
                if (listener == null)
                    return;

                listener.onShareMessage(itemId);
            } else if (actionId == 15) {
                tracker.share("Line", activity);
                if (listener == null)
                    return;

                listener.onShareLine(itemId);
            } else if (actionId == 12) {
                // Id 12 shows the same generic alert as a missing library record.
                FragmentTabListener.getInstance().getHost().showAlert(getContext().getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.alert_message));
            }
        }
    };

    /**
     * Inflates the layout straight into this view and then wires the child views; the tracker
     * reports every click with the SHOP click type.
     */
    public FeatureBookItemView(Activity activity, FeatureActionListener listener, int contentType) {
        super(activity);
        this.contentType = contentType;
        this.listener = listener;
        tracker = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before initView, whose findViewById calls look up views in this
        // inflated layout.
        inflater.inflate(getLayoutId(), this, true);
        this.initView();
    }

    protected int getLayoutId() {
        return R.layout.item_feature_book;
    }

    @Override
    protected void initView() {
        // The holder is null on the first call from the constructor, so child views are looked up
        // once; otherwise it is taken from the view's tag.
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.coverImage = (V3BookImageViewCustom) findViewById(R.id.img_cover);
            viewHolder.titleText = (TextView) findViewById(R.id.txt_title);
            viewHolder.priceText = (TextView) findViewById(R.id.txt_price);

            viewHolder.authorText = (TextView) findViewById(R.id.txt_author);

            viewHolder.ratingBar = (RatingBar) findViewById(R.id.rating_bar);

            viewHolder.container = (RelativeLayout) findViewById(R.id.layout_item);

            viewHolder.thumbnail = (ImageView) findViewById(R.id.img_thumbnail);

        } else {
            viewHolder = (ViewHolder) getTag();
        }

        // Click listeners are attached on every call and replace any earlier ones.
        viewHolder.thumbnail.setOnClickListener(clickListener);
        viewHolder.container.setOnClickListener(clickListener);
    }

    /**
     * Binds an item: it keeps the item with its id and issue code for the menu, fills the texts
     * and rating, sets the cover stripe and starts loading the cover image.
     */
    @Override
    public void setInfo(FeatureItem aItem) {
        item = aItem;
        itemId = item.getId();

        viewHolder.titleText.setText(item.getTitle());

        // The price line is always hidden in this cell.
        viewHolder.priceText.setVisibility(GONE);
        issueCode = item.getIssueCode();

        viewHolder.authorText.setText(item.getAuthor());

        viewHolder.ratingBar.setRating((float) aItem.getRate());

        // Highlight colours map to stripe styles by exact, case-sensitive match: red 1, blue 2,
        // yellow 3, green 4, and any other value 0, each with the highlight text. A null colour
        // removes the stripe.
        if (item.getHighlightColor() != null) {
            if (item.getHighlightColor().equals("red")) {
                viewHolder.coverImage.setStripper(item.getHighlightText(), 1);
            } else if (item.getHighlightColor().equals("blue")) {
                viewHolder.coverImage.setStripper(item.getHighlightText(), 2);
            } else if (item.getHighlightColor().equals("yellow")) {
                viewHolder.coverImage.setStripper(item.getHighlightText(), 3);
            } else if (item.getHighlightColor().equals("green")) {
                viewHolder.coverImage.setStripper(item.getHighlightText(), 4);
            } else {
                viewHolder.coverImage.setStripper(item.getHighlightText(), 0);

            }
        } else {
            viewHolder.coverImage.clearStripper();
        }

        // Clearing the bitmap first keeps a reused cell from showing the previous item's cover
        // while Glide loads the new one.
        viewHolder.coverImage.setImageBitmap(null);
        // Decodes the image as a centre-cropped bitmap, caches the downloaded source data on disk
        // and fades the image in.
        Glide.with(getContext()).load(item.getImageUrl()).asBitmap().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(viewHolder.coverImage);
    }

    /**
     * In list mode the item's content lies in one row (cover beside its texts) instead of a
     * grid cell's column.
     */
    public void setListMode(boolean listMode) {
        // Only a LinearLayout root is reoriented; any other first child leaves the layout
        // unchanged.
        View content = getChildAt(0);
        if (content instanceof android.widget.LinearLayout) {
            ((android.widget.LinearLayout) content).setOrientation(listMode ? HORIZONTAL : VERTICAL);
        }
    }

    /**
     * Hiding uses GONE, so the rating bar takes no space.
     */
    public void setRatingVisible(boolean aValue) {
        if (aValue == true) {
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }
    }

    public void setPositionInfo(int position) {
        this.position = position;
    }

    /**
     * Whole-number discount by integer arithmetic: normal 400 and sale 300 give 100 * 100 / 400 =
     * 25. normalPrice must not be 0, or the division throws ArithmeticException.
     */
    private int percentOff(int normalPrice, int salePrice) {
        int price = normalPrice;
        price -= salePrice;
        price *= 100;
        return Math.round(price / normalPrice);
    }

    private void showActionMenu(View v) {
        // Purchase state, content type and price together decide which items FeatureActionItems
        // builds.
        boolean isPurchased = LibraryUtils.getInstance().checkItemAccess(getContext(), contentType, issueCode, ObClientMeService.getInstance().getAccountManager().getAccount().getProfile().getUserId());
        QuickAction menu = new QuickAction(getContext(), 1, R.layout.layout_action_menu);
        menu.setCancelable(false);
        menu.setOnActionItemClickListener(menuListener);
        menu.setActionItems(FeatureActionItems.create(getContext(), contentType, isPurchased, item.getPrice()));
        // The menu is shown before the listener is told, so onMenuShown receives a menu that is
        // already on screen.
        menu.show(v);
        // The wishlist state is requested only when the current tab is not the excluded one, the
        // enable_wishlist_check flag is on, a listener exists, the user is logged in and the item
        // is not a Disney book.
        if (!FragmentTabListener.getInstance().getHost().getCurrentTab().equals(getResources().getString(R.string.excluded_menu_tab))) {
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.enable_wishlist_check)) {
                if (listener != null && ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
                    if (contentType != ContentType.DISNEYBOOK.getIntValue())
                        listener.onMenuShown(itemId, menu);
                }
            }
        }
    }

    /**
     * Holds the child views found in initView so binding does not search the layout again.
     */
    static class ViewHolder {
        private V3BookImageViewCustom coverImage;
        private TextView titleText;
        private TextView priceText;
        private TextView badgeText;
        private TextView authorText;
        private RatingBar ratingBar;
        private RelativeLayout container;
        private ImageView thumbnail;
    }

}
