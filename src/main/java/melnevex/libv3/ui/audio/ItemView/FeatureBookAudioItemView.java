/*
 * Shows one audio book as a list card with its title, price text and cover, and offers a popup
 * menu of actions on it. setInfo binds the item, and the popup and click handlers read that bound
 * item, so setInfo must run before the menu can be opened. refreshTask polls the item once a
 * second and dims the cover with an overlay while its sample is active. Taps on the more button or
 * its container are debounced and open a QuickAction built by showPopupMenu. menuListener maps the
 * chosen item id to a call on the AudioItemListener, and for most ids it records the action with
 * LibraryItemTracker first.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.custom.popupmenu.ActionItem;
import melnevex.lib.ui.custom.popupmenu.ActionKeys;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.LibraryItemTracker;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.utilities.LibraryUtils;

public class FeatureBookAudioItemView extends ObBaseItemView<AudioBookInfo> {

    /**
     * Index of this card in its list, set through setPositionInfo and handed to openSectionAt when
     * the wishlist remove path runs.
     */
    private int position;
    private ViewHolder holder;
    /**
     * Holds the item's link URL from setInfo and is passed to openSectionWithIcon, openSectionAt
     * and openMore.
     */
    private String contentId;
    private TextView titleView;
    private TextView subtitleView;
    private TextView authorView;
    private ImageView overlayButton;
    private AudioBookInfo audioItem;

    /**
     * Filled from the author name in setInfo and passed to onItemPlayInSection when menu id 7 is
     * chosen.
     */
    private String shareLink;

    private Activity activity;
    private AudioItemListener listener;

    /**
     * Analytics tracker tagged with the SHOP click type; it is created after init() runs, and only
     * menu clicks read it.
     */
    private final LibraryItemTracker shopHelper;

    public FeatureBookAudioItemView(Context context, AudioItemListener listener, Activity activity) {
        super(context);
        this.activity = activity;
        this.listener = listener;

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the layout to this view makes its children reachable through the findViewById
        // calls in init.
        li.inflate(AppResources.layout.audio_item_feature, this, true);

        init();

        shopHelper = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP);
    }

    @Override
    protected void init() {
        // The first call creates the holder and caches the cover view in it; any later call takes
        // the holder back from this view's tag.
        if (holder == null) {
            holder = new ViewHolder();
            holder.bookImage = (V3BookImageViewCustom) findViewById(AppResources.id.bookImage);
        } else {
            holder = (ViewHolder) getTag();
        }

        titleView = (TextView) findViewById(AppResources.id.titleView);
        subtitleView = (TextView) findViewById(AppResources.id.subtitleView);
        authorView = (TextView) findViewById(AppResources.id.authorView);
        overlayButton = (ImageView) findViewById(AppResources.id.overlayImage);
        overlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the item bound by the latest setInfo, so it is null if the overlay is
                // tapped before binding.
                listener.onItemViewClick(audioItem, FeatureBookAudioItemView.this);
            }
        });
        // The image button and its surrounding layout share clickListener, so both open the same
        // popup and share one debounce timer.
        ImageView moreButton = (ImageView) findViewById(AppResources.id.moreButton);
        moreButton.setOnClickListener(clickListener);
        RelativeLayout moreButton1 = (RelativeLayout) findViewById(AppResources.id.moreButton1);
        moreButton1.setOnClickListener(clickListener);

        // refreshTask reposts itself a second after each run, so from here on it keeps polling the
        // sample state.
        post(refreshTask);
    }

    @Override
    public void setInfo(AudioBookInfo info) {
        audioItem = info;

        contentId = info.getLinkUrl();

        titleView.setText(info.getTitle());
        // The subtitle is hidden and the author view shows the digital price text, so the card
        // shows only the title and the price.
        subtitleView.setVisibility(View.GONE);
        authorView.setText(info.getPriceTextDigitalPrice());
        shareLink = info.getAuthorName();
        holder.bookImage.setStripper("Audio", 2);
        // Clearing the bitmap first keeps a reused card from showing the previous item's cover
        // while Glide loads the new one.
        holder.bookImage.setImageBitmap(null);


        // Loads the cover as a center-cropped bitmap with a fade-in and keeps the downloaded
        // source data in the disk cache.
        Glide.with(getContext())
                .load(info.getImageUrl())
                .asBitmap()
                .animate(android.R.anim.fade_in)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.bookImage);
    }

    public void setPositionInfo(int position) {
        this.position = position;
    }

    private int calculatePercent(int a, int b) {
        // Gives how far b falls short of a as a whole percentage, using integer division: a = 200
        // and b = 50 give 15000 / 200 = 75. An a of zero throws ArithmeticException.
        return Math.round(((a - b) * 100) / a);
    }

    /**
     * Caches the cover view found in init so setInfo and refreshTask reach it without another
     * lookup.
     */
    static class ViewHolder {
        private V3BookImageViewCustom bookImage;
        private TextView titleLabel;
    }

    // dims the cover and shows the overlay while the sample is playing
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // With no item bound yet, the display is left as it is, but the task still reschedules
            // below.
            if (audioItem != null)
                if (audioItem.isActiveSample()) {
                    overlayButton.setVisibility(View.VISIBLE);
                    holder.bookImage.setAlpha(0.5f);
                } else {
                    overlayButton.setVisibility(View.GONE);
                    holder.bookImage.setAlpha(1f);
                }

            postDelayed(this, 1000);
        }
    };
    /**
     * Time of the last accepted more-button click, in elapsedRealtime milliseconds. It starts at
     * 0, so the first click passes.
     */
    private long lastClickTime = 0;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks less than a second after the last accepted one are dropped. After a click at
            // 10000 ms, one at 10600 ms gives 600 < 1000 and returns, while one at 11200 ms opens
            // the menu.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();

            if (v.getId() == AppResources.id.moreButton) {
                showPopupMenu(v);
            } else if (v.getId() == AppResources.id.moreButton1) {
                // A tap on the container anchors the popup to the image button, so the menu
                // appears in the same place whichever of the two was tapped.
                ImageView moreButton = (ImageView) findViewById(AppResources.id.moreButton);
                showPopupMenu(moreButton);
            }

        }
    };

    /**
     * Ids match the ActionItems built in showPopupMenu: 0 sample, 3 wishlist, 5 buy, 14 listen
     * now, and 7, 8, 9, 10 and 15 the share sub-items. Each share branch records its channel name
     * with the tracker before calling the listener.
     */
    private QuickAction.OnActionItemClickListener menuListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(final QuickAction dialog, int position, int id, List<ActionItem> items) {

            if (id == 0) {
                if (listener == null) return;

                // The label shown for this item was chosen from isActiveSample when the menu
                // opened, so the same call serves both play and stop.
                listener.onItemSelected(audioItem);
            } else if (id == 3) {
                // Wishlist changes need a session. When logged out, a toast asks the user to log
                // in and the login screen opens, and the listener is not called.
                if (ObClientMeService.getInstance().getSession().isLoggedIn() != true) {
                    android.widget.Toast toast = Toast.makeText(getContext(), getResources().getString(AppResources.string.audio_require_login_message), Toast.LENGTH_SHORT);
                    toast.show();
                    FragmentTabListener.getInstance().getTabListener().showLogin(false);
                    return;
                }

                if (listener == null) return;

                // The branch is chosen by the clicked item's title, not its id. Only the exact
                // ActionKeys.ADD_TO_WISHLIST label adds; any other title, including the localized
                // remove string, takes the remove path.
                if (items.get(position).getTitle().equals(ActionKeys.ADD_TO_WISHLIST)) {
                    shopHelper.withTitle(audioItem.getTitle()).addToWishlist(activity);
                    listener.openSectionWithIcon(contentId, dialog);
                } else {
                    shopHelper.withTitle(audioItem.getTitle()).removeFromWishlist(activity);
                    listener.openSectionAt(contentId, dialog, FeatureBookAudioItemView.this.position);
                }
            } else if (id == 1) {
                if (listener == null) return;

            } else if (id == 5) {
                // The buy tap is tracked before the login check, so it is recorded even when the
                // user is sent to log in instead.
                shopHelper.withTitle(audioItem.getTitle()).buyPurchaseOption(activity);

                if (ObClientMeService.getInstance().getSession().isLoggedIn() != true) {
                    android.widget.Toast toast = Toast.makeText(getContext(), getResources().getString(AppResources.string.audio_require_login_message), Toast.LENGTH_SHORT);
                    toast.show();
                    FragmentTabListener.getInstance().getTabListener().showLogin(false);
                    return;
                }

                if (listener == null) return;
                listener.onItemShare(audioItem);
            } else if (id == 7) {
                shopHelper.withTitle(audioItem.getTitle()).share("Facebook", activity);

                if (listener == null) return;
                // Passes the author name held in shareLink along with the item.
                listener.onItemPlayInSection(audioItem, shareLink);
            } else if (id == 8) {
                shopHelper.withTitle(audioItem.getTitle()).share("Twitter", activity);

                if (listener == null) return;
                listener.onItemFollow(audioItem);
            } else if (id == 9) {
                shopHelper.withTitle(audioItem.getTitle()).share("Email", activity);

                if (listener == null) return;
                listener.onItemDownload(audioItem);
            } else if (id == 10) {
                shopHelper.withTitle(audioItem.getTitle()).share("Message", activity);

                if (listener == null) return;
                listener.onItemBuy(audioItem);
            } else if (id == 15) {
                shopHelper.withTitle(audioItem.getTitle()).share("Line", activity);

                if (listener == null) return;
                listener.onItemRate(audioItem);
            } else if (id == 11) {
                shopHelper.withTitle(audioItem.getTitle()).addToLibrary(activity);

                if (listener == null) return;
                listener.onItemComment(audioItem);
            } else if (id == 12) {
                // Shows an alert with the login dialog title and the profile text; no listener
                // call is made.
                FragmentTabListener.getInstance().getTabListener().showAlert(getContext().getResources().getString(AppResources.string.login_dialog_title),
                        getResources().getString(AppResources.string.profile_text));
            }
            else if (id == 14) {
                // Id 14 is offered only when checkItemAccess reported that the user already has
                // this audio.
                shopHelper.withTitle(audioItem.getTitle()).listenNow(activity);
                listener.onItemDetail(audioItem);
            }
        }
    };

    /**
     * Builds the menu anew on every open, so the labels follow the current state. The sample entry
     * reads stop while the sample plays. The buy slot becomes listen now (id 14) when
     * checkItemAccess reports access for the signed-in user's id, and buy (id 5) otherwise.
     */
    private void showPopupMenu(View v) {
        ActionItem login = new ActionItem(-1, getContext().getResources().getString(AppResources.string.audio_text_login), getResources().getDrawable(AppResources.drawable.icon_login));
        ActionItem sample = new ActionItem(0, audioItem.isActiveSample() ? ActionKeys.SAMPLE_STOP : ActionKeys.SAMPLE_PLAY, getResources().getDrawable(AppResources.drawable.icon_sample));
        ActionItem bookmark = null;
        // The wishlist entry exists only when the flag resource is on. On the wishlist tab it
        // carries the localized remove text. On other tabs a logged-in user gets the
        // REMOVE_FROM_WISHLIST key and a logged-out user gets ADD_TO_WISHLIST, and menuListener
        // compares these by title.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.bool.flag_audio_is_wishlist)) {
            if (FragmentTabListener.getInstance().getTabListener().getCurrentTabName().equals(getResources().getString(AppResources.string.audio_wishlist_text))) {
                bookmark = new ActionItem(3, getContext().getString(AppResources.string.remove_from_wishlist), getResources().getDrawable(AppResources.drawable.icon_bookmark));
            } else {
                bookmark = ObClientMeService.getInstance().getSession().isLoggedIn() ? new ActionItem(3, ActionKeys.REMOVE_FROM_WISHLIST, getResources().getDrawable(AppResources.drawable.icon_bookmark)) : new ActionItem(3, ActionKeys.ADD_TO_WISHLIST, getResources().getDrawable(AppResources.drawable.icon_bookmark));
            }
        }
        ActionItem cloud = new ActionItem(1, getContext().getString(AppResources.string.audio_text_more), getResources().getDrawable(AppResources.drawable.icon_cloud));
        boolean userInfoResponse = LibraryUtils.getInstance().checkItemAccess(getContext(), ContentType.AUDIO.getIntValue(), audioItem.getAudioIdFromLinkUrl(), ObClientMeService.getInstance().getSession().getAccount().getProfile().getUserId());
        ActionItem buy;
        if(userInfoResponse)
            buy = new ActionItem(14, ActionKeys.LISTEN_NOW, getResources().getDrawable(AppResources.drawable.icon_listen_now));
        else
            buy = new ActionItem(5, ActionKeys.BUY, getResources().getDrawable(AppResources.drawable.icon_listen_now));

        ActionItem shareFb = new ActionItem(7, ActionKeys.SHARE_FACEBOOK, getResources().getDrawable(AppResources.drawable.icon_fb));
        ActionItem shareTw = new ActionItem(8, ActionKeys.SHARE_TWITTER, getResources().getDrawable(AppResources.drawable.icon_tw));
        ActionItem shareEmail = new ActionItem(9, ActionKeys.SHARE_EMAIL, getResources().getDrawable(AppResources.drawable.icon_email));
        ActionItem shareMessage = new ActionItem(10, ActionKeys.SHARE_MESSAGE, getResources().getDrawable(AppResources.drawable.icon_message));
        ActionItem shareLine = new ActionItem(15, getContext().getString(AppResources.string.audio_text_line), getResources().getDrawable(AppResources.drawable.icon_line));

        // The login entry and the five share targets become sub-items of the cloud entry, not
        // top-level items.
        List<ActionItem> shareItems = new ArrayList<>();
        shareItems.add(login);
        shareItems.add(shareFb);
        shareItems.add(shareTw);
        shareItems.add(shareEmail);
        shareItems.add(shareMessage);
        shareItems.add(shareLine);
        cloud.setSubItems(shareItems);
        List<ActionItem> items = new ArrayList<ActionItem>();

        QuickAction menu = new QuickAction(getContext(), 1, AppResources.layout.popup_menu_dialog_custom);

        menu.setCancelable(false);
        menu.setOnActionItemClickListener(menuListener);

        // The top-level order is buy or listen now, then sample, then the wishlist entry when
        // enabled, then the cloud group.
        items.add(buy);
        items.add(sample);
        // check for flag is wishlist
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.bool.flag_audio_is_wishlist)) {
            items.add(bookmark);
            // Outside the wishlist tab, the listener receives the menu through openMore before it
            // is shown.
            if (!FragmentTabListener.getInstance().getTabListener().getCurrentTabName().equals(getResources().getString(AppResources.string.audio_wishlist_text)))
                listener.openMore(contentId, menu);
        }
        items.add(cloud);
        menu.setActionItems(items);
        menu.show(v);


        // Each menu open also starts a free-audio request for this item's audio id, sent only if
        // requestFreeForAudio passes its check.
        requestFreeForAudio(audioItem.getAudioIdFromLinkUrl(), ContentType.AUDIO.getIntValue(), new RequestListener<ObMeFreeRequestResult>() {
            @Override
            public void onComplete(ObMeFreeRequestResult result) {

            }

            @Override
            public void onCachingBody(ObMeFreeRequestResult result) {

            }

            @Override
            public void onTokenExpired(String message) {

            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }


    public void requestFreeForAudio(
            String audioId,
            int contentType,
            RequestListener<ObMeFreeRequestResult> listener) {
        // The request goes out only when the developer id resource equals
        // StorageManager.folderName. Otherwise the method returns and the listener receives no
        // callback.
        if (!MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.string.obbee_developer_id).equals(StorageManager.folderName))
            return;

        // The app key resource is sent with the audio id to the catalog API.
        String appKey = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.string.obbee_appKey);

        NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForAudio(
                audioId, appKey, listener
        );

    }
}
