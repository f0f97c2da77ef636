/*
 * A row view for one FeatureItem showing title, description, price text, rating, a coloured
 * stripper over the cover, and the cover image. Tapping the more-action button or its layout opens
 * a QuickAction menu built from the content type, whether the user already has access, and whether
 * a sample exists. The menu's choices go by action number to the LibraryItemTracker and to the
 * ActionHandler, and some of them first require a login. setInfo stores the item and code that the
 * menu later reads, so it must run before the menu is opened. setPositionInfo supplies the index
 * used when an item is removed from the wishlist.
 */
package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.R;
import melnevex.libv3.analytics.LibraryItemTracker;
import melnevex.libv3.shop.action.ShopActionFactory.ActionHandler;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureActionItems;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.utilities.LibraryUtils;

public class FeatureBookItemViewServiceV4 extends ObBaseItemView<FeatureItem> {
  private FragmentActivity activity;
  private ActionHandler actionHandler;
  private FeatureItem item;
  private String itemId;
  private String itemCode = "";
  private boolean enabled = true;
  private int mode = 0;
  private final LibraryItemTracker bookService;
  private int contentType;
  private int position;
  /**
   * Shared by both click targets, so one second must pass between any two taps on this row.
   */
  private long lastClickTime = 0;

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // ignore repeated clicks within one second
      if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
        return;
      }
      lastClickTime = SystemClock.elapsedRealtime();
      // Both targets anchor the popup on the action button, so it appears in the same place either
      // way.
      if (v.getId() == R.id.store_book_more_action) {
        showActionMenu(v);
      } else if (v.getId() == R.id.store_book_action) {
        showActionMenu(holder.actionButton);
      }
    }
  };

  private QuickAction.OnActionItemClickListener popupListener =
      new QuickAction.OnActionItemClickListener() {
    @Override
    public void onItemClick(QuickAction actionBar, int index, int action, List<ActionItem> items) {

      // Actions 0 and 6 both preview. Book, novel and Disney items need a login and record a
      // sample; magazines and newspapers preview with no login check; any other type does nothing.
      if (action == 0 || action == 6) {
        if (contentType == ContentType.BOOK.getIntValue()
            || contentType == ContentType.NOVEL.getIntValue()
            || contentType == ContentType.DISNEYBOOK.getIntValue()) {
          // When not logged in, a toast shows and login opens, and neither the tracker nor the
          // handler is called.
          if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
            Toast.makeText(getContext(),"Please login first.",Toast.LENGTH_SHORT).show();
            FragmentTabListener.getInstance().getCallback().showLogin(false);
            return;
          }
          bookService.withTitle(item.getTitle()).trySample(activity);
          actionHandler.onPreview(item);
        } else if ((contentType == ContentType.MAGAZINE.getIntValue() || contentType
            == ContentType.NEWSPAPER.getIntValue())) {
          bookService.withTitle(item.getTitle()).preview(activity);
          actionHandler.onPreviewIssue(item);
        }
      } else if (action == 3) {
        // Adding or removing from the wishlist needs a login. A removal also passes the row
        // position to the handler.
        if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
          Toast.makeText(getContext(),
              getResources().getString(R.string.please_login_to_be_able_to_use_this_function),
              Toast.LENGTH_SHORT).show();
          FragmentTabListener.getInstance().getCallback().showLogin(false);
          return;
        }
        // One action number covers both add and remove. The clicked item's title decides which, by
        // comparison with ActionKeys.ADD_TO_WISHLIST.
        if (items.get(index).getTitle().equals(ActionKeys.ADD_TO_WISHLIST)) {
          bookService.withTitle(item.getTitle()).addToWishlist(activity);
          actionHandler.onAddToWishlist(item);
        } else {
          bookService.withTitle(item.getTitle()).removeFromWishlist(activity);
          actionHandler.onRemoveFromWishlist(item, position);
        }
      } else if (action == 5) {
        // The purchase tap is tracked before the login check, so it is recorded even when the user
        // is then sent to log in. onShare runs only when logged in.
        bookService.withTitle(item.getTitle()).buyPurchaseOption(activity);
        if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
          Toast.makeText(getContext(),
              getResources().getString(R.string.please_login_to_be_able_to_use_this_function),
              Toast.LENGTH_SHORT).show();
            FragmentTabListener.getInstance().getCallback().showLogin(false);
          return;
        }
        actionHandler.onShare(item);
      } else if (action == 7) {
        // Actions 7, 8, 9, 10 and 15 share through one channel each. The channel name goes to the
        // tracker, with no title and no login check.
        bookService.share("Facebook", activity);
        actionHandler.onShareFacebook(item);
      } else if (action == 8) {
        bookService.share("Twitter", activity);
        actionHandler.onShareTwitter(item);
      } else if (action == 9) {
        bookService.share("Email", activity);
        actionHandler.onShareEmail(item);
      } else if (action == 10) {
        bookService.share("Message", activity);
        actionHandler.onShareMessage(item);
      } else if (action == 15) {
        bookService.share("Line", activity);
        actionHandler.onShareLine(item);
      } else if (action == 12) {
        // Action 12 switches tabs through the shared tab callback, passing the buffet and
        // book-store menu names. Action numbers not handled here do nothing.
        FragmentTabListener.getInstance().getCallback().openTab(getContext().getResources().getString(R.string.menu_buffet), getResources().getString(R.string.menu_book_store));
      } else if (action == 13) {
        // Action 13 tracks read-now but notifies the handler's onReview.
        bookService.withTitle(item.getTitle()).readNow(activity);
        actionHandler.onReview(item);
      }
    }
  };

  private ViewHolder holder;

  /**
   * Inflates the layout from getLayoutId, so a subclass can swap the layout. The other constructor
   * takes a layout ID directly.
   */
  public FeatureBookItemViewServiceV4(FragmentActivity context, ActionHandler actionHandler, int contentType) {
    super(context);
    this.activity = context;
    this.actionHandler = actionHandler;
    // Each row has its own tracker, tagged as a shop click. withTitle is set on it before most
    // tracked actions.
    this.bookService = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP);
    this.contentType = contentType;
    this.activity = context;
    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
        getLayoutId(), this, true);
    initView();
  }

  public FeatureBookItemViewServiceV4(FragmentActivity context, ActionHandler actionHandler, int contentType, int layoutId) {
    super(context);
    this.activity = context;
    this.actionHandler = actionHandler;
    this.bookService = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP);
    this.contentType = contentType;
    this.activity = context;
    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
        layoutId, this, true);
    initView();
  }

  protected int getLayoutId() {
    return R.layout.item_book_listview_services_v4;
  }

  @Override
  protected void initView() {
    // Views are looked up once into the holder. The layout must contain every ID used here.
    if (holder == null) {
      holder = new ViewHolder();
      holder.coverImage = (V3BookImageViewCustom) findViewById(R.id.store_book_cover);
      holder.titleView = (TextView) findViewById(R.id.store_book_name);
      holder.subtitleView = (TextView) findViewById(R.id.store_book_category);
      holder.priceView = (TextView) findViewById(R.id.store_book_price);
      holder.ratingBar = (RatingBar) findViewById(R.id.store_book_rateBar);

      holder.actionLayout = (RelativeLayout) findViewById(R.id.store_book_action);
      holder.actionButton = (ImageView) findViewById(R.id.store_book_more_action);
    } else {
      holder = (ViewHolder) getTag();
    }

    // Both listeners are attached only when the layout has the more-action button. Such a layout
    // must also contain store_book_action, because the layout listener is set without its own null
    // check.
    if (holder.actionButton != null) {
      holder.actionButton.setOnClickListener(clickListener);
      holder.actionLayout.setOnClickListener(clickListener);
    }
  }

  @Override
  public void setInfo(FeatureItem item) {

    // The item and itemCode kept here are read later by showActionMenu and the popup listener.
    this.item = item;
    itemId = item.getLinkUrl();
    holder.titleView.setText(item.getTitle());

    holder.subtitleView.setVisibility(View.VISIBLE);
    holder.subtitleView.setText(item.getDescription());

    itemCode = item.getItemCode();

    holder.priceView.setText(item.getPriceText());
    holder.ratingBar.setRating((float) item.getRate());

    // Colour names map to stripper codes: red 1, blue 2, yellow 3, green 4, and any other name 0.
    // A null colour hides the stripper.
    if (item.getHighlightColor() != null) {
      if (item.getHighlightColor().equals("red")) {
        holder.coverImage.setStripper(item.getHighlightText(), 1);
      } else if (item.getHighlightColor().equals("blue")) {
        holder.coverImage.setStripper(item.getHighlightText(), 2);
      } else if (item.getHighlightColor().equals("yellow")) {
        holder.coverImage.setStripper(item.getHighlightText(), 3);
      } else if (item.getHighlightColor().equals("green")) {
        holder.coverImage.setStripper(item.getHighlightText(), 4);
      } else {
        holder.coverImage.setStripper(item.getHighlightText(), 0);
      }
    } else {
      holder.coverImage.hideStripper();
    }

    // Clears the previous cover so it isn't shown while the new image loads.
    holder.coverImage.setImageBitmap(null);
    // Loads the cover as a centre-cropped bitmap with a fade-in. DiskCacheStrategy.SOURCE caches
    // the original download on disk.
    Glide.with(getContext()).load(
        item.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(holder.coverImage);
  }

  public void setRatingVisible(boolean b) {
    if (b) {
      holder.ratingBar.setVisibility(View.VISIBLE);
    }else {
      // GONE also removes the space the rating bar would take up.
      holder.ratingBar.setVisibility(View.GONE);
    }
  }

  public void setPositionInfo(int position) {
    this.position = position;
  }

  private void showActionMenu(View v) {
    // The access check uses the session account's user ID, read here without checking whether
    // anyone is logged in.
    boolean isBuyedItem = LibraryUtils.getInstance()
        .checkItemAccess(getContext(), contentType, itemCode,
            ObClientMeService.getInstance().getSession().getAccount().getProfile().getUserId());
    QuickAction action = new QuickAction(getContext(), 1, R.layout.layout_action_normal_item);
    // The menu is not cancellable, and its items depend on content type, ownership and sample
    // availability.
    action.setCancelable(false);
    action.setOnActionItemClickListener(popupListener);
    action.setActionItems(FeatureActionItems.create(getContext(), contentType, isBuyedItem, item.isGetSample()));
    action.show(v);

    // The review action is added after the menu is shown, and only outside the My Library tab. It
    // also needs reviews enabled in resources, a logged-in user and a non-Disney item.
    if (!FragmentTabListener.getInstance().getCallback().getCurrentTab()
        .equals(getResources().getString(R.string.menu_my_library))) {
      if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.enable_review)
          && ObClientMeService.getInstance().getSession().isLoggedIn() && contentType
          != ContentType.DISNEYBOOK.getIntValue()) {
        actionHandler.addReviewAction(item, action);
      }
    }
  }

  static class ViewHolder {
    private V3BookImageViewCustom coverImage;
    private RelativeLayout actionLayout;
    private TextView titleView;
    private TextView priceView, subtitleView;
    private TextView subtileView;
    private RatingBar ratingBar;
    private ImageView actionButton;

  }
}
