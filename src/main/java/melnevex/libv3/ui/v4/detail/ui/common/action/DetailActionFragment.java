/*
 * Drives the action area of a content detail screen for books, novels, magazines, newspapers and
 * audio titles. It binds a DetailInfo into views and wires the buttons for buying, reading,
 * samples, sharing, wish list, library and subscription, while a DetailPresenter calls back
 * through the View interface. Setup must run in order: setData (through newInstance) before
 * onCreate, then onViewCreated binds views, fills them, starts the cross-sale and buffet requests
 * and attaches listeners. Most network replies arrive through RequestListener objects whose cached
 * and complete handlers run the same update, so both may fire for one request. Ownership, buffet
 * permission level, wish-list state and a lazily built UserLibraryInfo are fields shared by the
 * purchase, read and button-state paths.
 */
package melnevex.libv3.ui.v4.detail.ui.common.action;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.async.task.TaskRunner.ResultCallback;
import com.google.android.gms.common.util.CollectionUtils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.Observable;

import logging.Logger;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.RequestCallback;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.api.model.ActionResponse;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse;
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.libv3.R;
import melnevex.libv3.buffet.custom.PressLayout;
import melnevex.libv3.buffet.fragment.library.LibraryDialogRouter;
import melnevex.libv3.buffet.fragment.library.LibraryDetailDialog;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.buffet.purchase.PurchaseFlow;
import melnevex.libv3.buffet.reader.SampleReader;
import melnevex.libv3.listener.FreemiumListener;
import melnevex.libv3.common.ReadPermissionCallback;
import melnevex.libv3.shop.action.BookActionHelper;
import melnevex.libv3.presenter.DetailPresenter;
import melnevex.libv3.service.account.ListLoader;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.service.session.PermissionRequest;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.ItemRatingInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailParentBook;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.analytics.LibraryItemTracker;
import melnevex.libv3.analytics.ShopDetailTracker;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.v4.detail.DetailLoader;
import melnevex.libv3.ui.v4.detail.ui.common.info.DetailInfo;
import melnevex.libv3.ui.v4.purchase.PurchaseFlow2;
import melnevex.libv3.ui.v4.purchase.item.DetailItem;
import melnevex.libv3.ui.v4.dialog.ContentWidgetFragment;
import melnevex.libv3.utilities.BookActionLauncher;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.LibraryItemOpener;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.SamplePlayer;

/**
 * Implements DetailPresenter.View so the presenter can push ratings, prices and state changes back
 * in. The inner AudioController holds the audio-only behaviour and works directly on this
 * fragment's views.
 */
public class DetailActionFragment extends BaseAnalyticsFragment implements DetailPresenter.View {
    protected TextView creatorText;
    protected TextView buffetLevelText;
    protected TextView buffetDescriptionText;
    protected LinearLayout buffetLayout;
    protected LinearLayout extraLayout;
    protected RelativeLayout crossSaleLayout;
    protected boolean initialized;
    /**
     * Set by setData before onCreate; onCreate, onViewCreated and nearly every handler dereference
     * it without a null check, so the fragment cannot be created without it.
     */
    protected DetailInfo detailInfo;
    /**
     * Selects the API endpoints, sample behaviour and button rules throughout the class, and is
     * dereferenced in setData and onCreate, so it must be set first.
     */
    protected ContentType contentType;
    protected TextView creatorLabel;
    /**
     * Called from notifyFreemiumListener after a delay and dereferenced there without a null
     * check, so it must be set before any ownership or freemium update runs.
     */
    public FreemiumListener freemiumListener;
    /**
     * Created in onCreate; it holds the buffet-available and in-library flags that
     * checkReadPermission, purchase and updateBuyButton read back.
     */
    protected DetailPresenter presenter;
    protected float scale;
    protected ImageView headerIcon;
    protected ImageView memberBadge;
    protected SimpleTooltip tooltip;
    protected SimpleTooltip secondTooltip;
    private TextView authorText;
    private TextView ratingCountText;
    private TextView titleText;
    private TextView publisherText;
    private TextView categoryText;
    private TextView seriesText;
    private TextView infoText;
    private TextView originalPriceText;
    private TextView priceText;
    private ImageView coverImage;
    private ImageView secondaryImage;
    private ImageView shareButton;
    private ImageView crossSaleIcon;
    private TextView crossSaleTitle;
    private TextView crossSaleSubtitle;
    private PressLayout subscribeButton;
    private PressLayout libraryButton;
    private ImageView subscribeIcon;
    private ImageView libraryIcon;
    private TextView subscribeText;
    private TextView libraryText;
    /**
     * Label stored by setPrice. While it is still empty, as onCreate leaves it, setBundlePrice is
     * allowed to replace the price with a bundle price.
     */
    private String priceLabel;
    private Button crossSaleButton;
    /**
     * Copied from the content id when the buffet response arrives; showBuffet is called with true
     * only when this is non-empty.
     */
    private String buffetCode = "";
    private final String tag = Logger.getTag(DetailActionFragment.class);
    /**
     * Id of the linked title in the other medium, filled by a cross-sale response and opened by
     * openCrossSale.
     */
    private String crossSaleCode;
    private RelativeLayout buyButton;
    private RelativeLayout readButton;
    private RatingBar ratingBar;
    private TextView discountText;
    private LinearLayout discountLayout;
    private BookActionLauncher shareLauncher;
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private LinearLayout sampleButton;
    private LinearLayout wishListButton;
    private TextView wishListText;
    /**
     * True when LibraryUtils reports that the user already has access to this issue. Computed in
     * setData and refreshOwnership and read by the button-state methods and the audio sample
     * setup.
     */
    private boolean owned;
    private ImageView wishListIcon;
    private AutoResizeTextView sampleText;
    private ImageView sampleIcon;
    /**
     * Receives the parent book code when the bundled-price text set by showParentBook is tapped.
     */
    private ResultCallback<String> parentBookCallback;
    /**
     * Created with the fragment so setupSampleButton and setupListeners can use its play listener
     * and init before any audio request runs.
     */
    private DetailActionFragment.AudioController audioController = new DetailActionFragment.AudioController();
    private View contentView;
    private ImageView firstBadge;
    private ImageView secondBadge;
    private ImageView thirdBadge;
    private LinearLayout categoryRow;
    private LinearLayout publisherRow;
    private LinearLayout badgeContainer;
    private SignInDialog signInDialog;
    /**
     * Buffet permission level the title requires. It starts at 3 and is replaced by the level in
     * the buffet response; it is passed to LibraryUtils.canAccessContent and createLibraryInfo and
     * compared with the membership level in updateBuyButton.
     */
    private int permissionLevel = 3;
    /**
     * Filled lazily by checkReadPermission, checkBuffetPermission and isDisney through
     * getLibraryInfo, and rebuilt by refreshOwnership.
     */
    private UserLibraryInfo libraryInfo;
    private boolean wishChecked = false;
    private boolean inLibrary = false;
    private LibraryItemTracker tracker;
    /**
     * At most one purchase-option dialog is kept; showPurchaseOptions dismisses the previous one
     * before creating another.
     */
    private LibraryDialogRouter purchaseOptionDialog;
    /**
     * Single tracked loading dialog, shown by showLoading and showPreparing and closed by
     * hideLoading, update and onDetach.
     */
    private MessageDialogHelper loadingDialog;
    protected boolean buffetAvailable = false;
    /**
     * Set once setBundlePrice has applied a bundle price; updateBuyButton uses it to keep the buy
     * button active for single-sale titles.
     */
    private boolean hasBundlePrice = false;
    private boolean tooltipShown;
    private View rootView;
    private LinearLayout buffetInfoLayout;
    /**
     * Expected wish-list state. The add and remove methods set it before sending the request, so
     * wishListListener can redraw the button from it once the reply arrives.
     */
    private boolean inWishList;
    /**
     * Shared by the four book and magazine wish-list calls; it reports the outcome to the current
     * activity and redraws the wish-list button.
     */
    private RequestCallback.Listener<UserWishListInfo> wishListListener = new RequestCallback.Listener<UserWishListInfo>() {
        @Override
        public void onResponse(PaymentResponse<UserWishListInfo> response) {
            if(response.isSuccess()) {
                String prefix = "";
                // The button is redrawn from the state that was requested, held in inWishList,
                // rather than from anything in the reply body.
                if(DetailActionFragment.this.inWishList) {
                    DetailActionFragment.this.updateWishListButton(true);
                } else {
                    DetailActionFragment.this.updateWishListButton(false);
                }

                // Only the exact message "Success" counts as done; any other message text is shown
                // to the user instead and the account is not refreshed.
                if(response.getData().getMessage().equals("Success")) {
                    if(MelnevexConfig.getInstance().getCurrentActivity() != null) {
                        DialogHelper.showMessage(MelnevexConfig.getInstance().getCurrentActivity(), prefix + "Success", 0);
                    }

                    // Reloads the account after a successful change so other screens that read it
                    // see the new wish list.
                    AccountManager.getInstance().refresh();
                } else {
                    DialogHelper.showMessage(MelnevexConfig.getInstance().getCurrentActivity(), response.getData().getMessage(), 0);
                }
            } else {
                // Reached when the request itself did not succeed; the button keeps whatever state
                // it had.
                DialogHelper.showMessage(MelnevexConfig.getInstance().getCurrentActivity(), "Connect to service not success.", 0);
            }

        }
    };

    /**
     * Construction path that fills every field onCreate needs. Using the plain constructor without
     * setData leaves detailInfo and contentType null, and onCreate would throw a
     * NullPointerException.
     */
    public static DetailActionFragment newInstance(DetailInfo info, ContentType type, ResultCallback<String> callback, FreemiumListener listener) {
        DetailActionFragment fragment = new DetailActionFragment();
        fragment.setData(info, type, callback);
        fragment.setFreemiumListener(listener);
        return fragment;
    }

    public void setFreemiumListener(FreemiumListener listener) {
        this.freemiumListener = listener;
    }

    /**
     * Stores the inputs and computes owned at once, so detailInfo and contentType must be non-null
     * here. Calling it again later does not rebind views; refreshOwnership and bindDetail do that.
     */
    public void setData(DetailInfo info, ContentType type, ResultCallback<String> callback) {
        this.detailInfo = info;
        this.contentType = type;
        this.parentBookCallback = callback;
        this.owned = LibraryUtils.getInstance().checkIssueAccess(MelnevexConfig.getInstance().getAppContext(), this.contentType.getIntValue(), this.detailInfo.getContentId());
        Logger.info("", "Own This Book " + this.owned);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.tracker.withLibraryInfo(this.getLibraryInfo());
        if(this.detailInfo != null) {
            this.trackDetail(this.detailInfo);
        }

    }

    @Override
    public void onStop() {
        // Stops any playing audio sample, so playback does not continue after the fragment stops.
        SamplePlayer.getInstance().stopIfPlaying();
        super.onStop();
    }

    /**
     * Each of the three groups is reported only when ShopDetailTracker.hasValue accepts its id,
     * and the name is sent together with its id.
     */
    private void trackDetail(DetailInfo info) {
        ShopDetailTracker detailTracker = new ShopDetailTracker();
        if(detailTracker.hasValue(info.getAuthorId())) {
            detailTracker.trackAuthorId(info.getAuthorId(), this.getActivity());
            detailTracker.trackAuthorName(info.getAuthorTrackName(), this.getActivity());
        }

        if(detailTracker.hasValue(info.getPublisherId())) {
            detailTracker.trackPublisherId(info.getPublisherId(), this.getActivity());
            detailTracker.trackPublisherName(info.getPublisherTrackName(), this.getActivity());
        }

        if(detailTracker.hasValue(info.getSeriesId())) {
            detailTracker.trackSeriesId(info.getSeriesId(), this.getActivity());
            detailTracker.trackSeriesName(info.getSeriesName(), this.getActivity());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share launcher is bound to the activity current at creation time, together with the
        // content id, magazine code and type value.
        this.shareLauncher = new BookActionLauncher(MelnevexConfig.getInstance().getCurrentActivity(), this.detailInfo.getContentId(), this.detailInfo.getMagazineCode(), this.contentType.getIntValue());
        this.presenter = new DetailPresenter(this);
        this.tracker = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP_DETAIL);
        this.tooltipShown = false;
        this.priceLabel = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // rootView is kept before the base class handles the view.
        this.rootView = view;
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        this.updateOwnershipState();
        this.bindDetail(this.detailInfo);
        this.loadExtraInfo();
        this.setupListeners(this.detailInfo);
    }

    /**
     * Starts two independent async requests; their replies update the cross-sale and buffet areas
     * whenever they arrive.
     */
    private void loadExtraInfo() {
        this.loadCrossSale();
        this.loadBuffetInfo();
    }

    /**
     * Wires every click handler that does not depend on async data. Link taps first check
     * connectivity through LibraryUtils and then open a ContentWidgetFragment for the link.
     */
    private void setupListeners(final DetailInfo info) {
        if(!TextUtils.isEmpty(info.getCategoryLink())) {
            this.categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                        DetailActionFragment.this.showContentWidget(info.getCategoryLink());
                    }

                }
            });
        } else {
            // Without a link the whole category row is hidden; the publisher row below follows the
            // same rule, whereas series and author text stay visible but are not clickable.
            this.categoryRow.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(info.getPublisherLink())) {
            this.publisherText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                        DetailActionFragment.this.showContentWidget(info.getPublisherLink());
                    }

                }
            });
        } else {
            this.publisherRow.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(info.getSeriesLink())) {
            this.seriesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                        DetailActionFragment.this.showContentWidget(info.getSeriesLink());
                    }

                }
            });
        }

        if(!TextUtils.isEmpty(info.getAuthorLink())) {
            this.authorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                        DetailActionFragment.this.showContentWidget(info.getAuthorLink());
                    }

                }
            });
        }

        // Opens the title in the other medium; crossSaleCode must already be filled by a
        // cross-sale reply for the target to be known.
        this.crossSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                    DetailActionFragment.this.openCrossSale();
                }

            }
        });
        // Buying needs both connectivity and a signed-in account. A signed-out user gets a toast
        // and the login screen instead of the purchase flow.
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                    if(!ObClientMeService.getInstance().getAccountManager().isSignedIn()) {
                        Toast.makeText(MelnevexConfig.getInstance().getAppContext(), DetailActionFragment.this.getResources().getString(R.string.gi), Toast.LENGTH_SHORT).show();
                        FragmentTabListener.getInstance().getListener().onLogin(false, false);
                        return;
                    }

                    DetailActionFragment.this.purchase();
                }

            }
        });
        // Share targets are matched by index: 0 Facebook, 1 Twitter, 2 Line, 3 Other. Each choice
        // checks connectivity, then shares through shareLauncher and tracks the same channel name.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] items = new CharSequence[]{"Facebook", "Twitter", "Line", "Other..."};
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailActionFragment.this.getActivity());
                builder.setTitle(DetailActionFragment.this.getString(R.string.iG));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0) {
                            if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                                DetailActionFragment.this.shareLauncher.shareFacebook();
                                DetailActionFragment.this.tracker.share("Facebook", DetailActionFragment.this.getActivity());
                            }
                        } else if(which == 1) {
                            if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                                DetailActionFragment.this.shareLauncher.shareTwitter();
                                DetailActionFragment.this.tracker.share("Twitter", DetailActionFragment.this.getActivity());
                            }
                        } else if(which == 2) {
                            if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                                DetailActionFragment.this.shareLauncher.shareLine();
                                DetailActionFragment.this.tracker.share("Line", DetailActionFragment.this.getActivity());
                            }
                        } else if(which == 3) {
                            if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                                DetailActionFragment.this.shareLauncher.shareOther();
                                DetailActionFragment.this.tracker.share("Other", DetailActionFragment.this.getActivity());
                            }
                        }

                    }
                });
                builder.create().show();
            }
        });
        // Only the first parent book is used. For a magazine the parent list comes from its
        // available issue, which must be non-null.
        if(info.getDetail() instanceof BookDetailInfo) {
            BookDetailInfo bookDetail = (BookDetailInfo)info.getDetail();
            if(!CollectionUtils.isEmpty(bookDetail.getParentBooks())) {
                this.showParentBook((BookDetailParentBook)bookDetail.getParentBooks().get(0));
            }
        } else if(info.getDetail() instanceof MagazineDetailInfo) {
            MagazineDetailInfo magazineDetail = (MagazineDetailInfo)info.getDetail();
            if(!CollectionUtils.isEmpty(magazineDetail.getAvailableIssue().getParent())) {
                this.showParentBook((BookDetailParentBook)magazineDetail.getAvailableIssue().getParent().get(0));
            }
        }

        // The sample and read buttons are set up after the share and parent-book wiring, because
        // setupReadButton reads contentView from bindViews.
        this.setupSampleButton();
        this.setupReadButton();
        // Audio init runs after setupSampleButton, so its enabled state and play listener replace
        // what setupSampleButton set for audio.
        if(this.contentType == ContentType.AUDIO) {
            Logger.info("", "setToAudio");
            this.audioController.init();
        }

    }

    /**
     * Adds the title to the user's library. BOOK, DISNEYBOOK and AUDIO go through
     * updateBookLibrary; every other type goes through updateMagazineLibrary. Success presses the
     * library button, asks the tab listener to refresh the library, saves a local cache entry
     * flagged as buffet and hides the loading dialog.
     */
    private void addToLibrary(String code) {
        this.tracker.addToLibrary(this.getActivity());
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getSession();
        int typeValue = this.contentType.getIntValue();
        // Type split shared with removeFromLibrary: anything that is not a book, Disney book or
        // audio title is treated as a magazine-style item.
        if(typeValue != ContentType.BOOK.getIntValue() && typeValue != ContentType.DISNEYBOOK.getIntValue() && typeValue != ContentType.AUDIO.getIntValue()) {
            ApiClient.Companion.getInstance().getUserApi().updateMagazineLibrary(session, HttpMethod.PUT, code, this.contentType.getIntValue(), new RequestListener() {
                // The cached and complete handlers are identical, so a cached reply followed by a
                // fresh one repeats the same updates, which leave the same end state.
                public void handleCached(ActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(true);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    // The saved entry is flagged as buffet; isInBuffetLibrary reads that flag back
                    // when bindDetail decides whether to press the library button.
                    item.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                public void handleComplete(ActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(true);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    item.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onCachingBody(Object body) {
                    this.handleCached((ActionResponse)body);
                }

                @Override
                public void onComplete(Object body) {
                    this.handleComplete((ActionResponse)body);
                }

                @Override
                public void onError(ErrorInfo error) {
                    // On failure the button is re-enabled and released, undoing the press the
                    // click handler applied before the request.
                    Toast.makeText(MelnevexConfig.getInstance().getAppContext(), "Add to library fail", Toast.LENGTH_SHORT).show();
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(false);
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        } else {
            // Book-style path with the same success and failure handling as the magazine path;
            // only the reply type is ItemActionResponse.
            ApiClient.Companion.getInstance().getUserApi().updateBookLibrary(session, HttpMethod.PUT, code, this.contentType.getIntValue(), new RequestListener() {
                public void handleCached(ItemActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(true);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    item.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                public void handleComplete(ItemActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(true);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    item.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onCachingBody(Object body) {
                    this.handleCached((ItemActionResponse)body);
                }

                @Override
                public void onComplete(Object body) {
                    this.handleComplete((ItemActionResponse)body);
                }

                @Override
                public void onError(ErrorInfo error) {
                    Toast.makeText(MelnevexConfig.getInstance().getAppContext(), "Add to library fail", Toast.LENGTH_SHORT).show();
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(false);
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        }

    }

    /**
     * Mirror of addToLibrary using HttpMethod.DELETE. Success releases the button, refreshes the
     * library tab and removes the local cache entry; failure presses the button again to restore
     * the previous state.
     */
    private void removeFromLibrary(String code) {
        this.tracker.removeFromLibrary(this.getActivity());
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getSession();
        int typeValue = this.contentType.getIntValue();
        if(typeValue != ContentType.BOOK.getIntValue() && typeValue != ContentType.DISNEYBOOK.getIntValue() && typeValue != ContentType.AUDIO.getIntValue()) {
            ApiClient.Companion.getInstance().getUserApi().updateMagazineLibrary(session, HttpMethod.DELETE, code, this.contentType.getIntValue(), new RequestListener() {
                public void handleCached(ActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(false);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    LibraryCache.removeUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                public void handleComplete(ActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(false);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    LibraryCache.removeUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onCachingBody(Object body) {
                    this.handleCached((ActionResponse)body);
                }

                @Override
                public void onComplete(Object body) {
                    this.handleComplete((ActionResponse)body);
                }

                @Override
                public void onError(ErrorInfo error) {
                    // Failure re-presses the button because the click handler had already released
                    // it before sending the request.
                    Toast.makeText(MelnevexConfig.getInstance().getAppContext(), "Remove from library fail", Toast.LENGTH_SHORT).show();
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(true);
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        } else {
            ApiClient.Companion.getInstance().getUserApi().updateBookLibrary(session, HttpMethod.DELETE, code, this.contentType.getIntValue(), new RequestListener() {
                public void handleCached(ItemActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(false);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    LibraryCache.removeUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                public void handleComplete(ItemActionResponse response) {
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(false);
                    FragmentTabListener.getInstance().getListener().refreshLibrary(false, false);
                    UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                    LibraryCache.removeUserLibraryInfo(MelnevexConfig.getInstance().getCurrentActivity(), item, ObClientMeService.getInstance().getAccountManager().getAccount().getUserKey());
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onCachingBody(Object body) {
                    this.handleCached((ItemActionResponse)body);
                }

                @Override
                public void onComplete(Object body) {
                    this.handleComplete((ItemActionResponse)body);
                }

                @Override
                public void onError(ErrorInfo error) {
                    Toast.makeText(MelnevexConfig.getInstance().getAppContext(), "Remove from library fail", Toast.LENGTH_SHORT).show();
                    DetailActionFragment.this.libraryButton.setEnabled(true);
                    DetailActionFragment.this.libraryButton.setPress(true);
                    DetailActionFragment.this.hideLoading();
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        }

    }

    /**
     * Subscribes to the magazine by code. Success presses the subscribe button and reloads
     * subscriptions; failure shows a toast and releases it again.
     */
    private void subscribe(String magazineCode) {
        this.tracker.subscribe(this.getActivity());
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getSession();
        ApiClient.Companion.getInstance().getUserApi().subscribeMagazine(session, magazineCode, true, new RequestListener() {
            public void handleCached(SubscribedMagazineList response) {
                DetailActionFragment.this.subscribeButton.setEnabled(true);
                DetailActionFragment.this.subscribeButton.setPress(true);
                // Subscription lists are reloaded after each change so the account reflects the
                // new state.
                DetailActionFragment.this.reloadSubscriptions();
                DetailActionFragment.this.hideLoading();
            }

            public void handleComplete(SubscribedMagazineList response) {
                DetailActionFragment.this.subscribeButton.setEnabled(true);
                DetailActionFragment.this.subscribeButton.setPress(true);
                DetailActionFragment.this.reloadSubscriptions();
                DetailActionFragment.this.hideLoading();
            }

            @Override
            public void onCachingBody(Object body) {
                this.handleCached((SubscribedMagazineList)body);
            }

            @Override
            public void onComplete(Object body) {
                this.handleComplete((SubscribedMagazineList)body);
            }

            @Override
            public void onError(ErrorInfo error) {
                Toast.makeText(MelnevexConfig.getInstance().getAppContext(), "Subscribe fail", Toast.LENGTH_SHORT).show();
                DetailActionFragment.this.subscribeButton.setEnabled(true);
                DetailActionFragment.this.subscribeButton.setPress(false);
                DetailActionFragment.this.hideLoading();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Unsubscribes by magazine code. Success releases the button and reloads subscriptions;
     * failure presses it again.
     */
    private void unsubscribe(final String magazineCode) {
        this.tracker.unsubscribe(this.getActivity());
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getSession();
        ApiClient.Companion.getInstance().getUserApi().unsubscribeMagazine(session, magazineCode, new RequestListener() {
            public void handleCached(Boolean result) {
                DetailActionFragment.this.subscribeButton.setEnabled(true);
                DetailActionFragment.this.subscribeButton.setPress(false);
                DetailActionFragment.this.reloadSubscriptions();
                DetailActionFragment.this.hideLoading();
            }

            public void handleComplete(Boolean result) {
                DetailActionFragment.this.subscribeButton.setEnabled(true);
                DetailActionFragment.this.subscribeButton.setPress(false);
                DetailActionFragment.this.reloadSubscriptions();
                DetailActionFragment.this.hideLoading();
            }

            @Override
            public void onCachingBody(Object body) {
                this.handleCached((Boolean)body);
            }

            @Override
            public void onComplete(Object body) {
                this.handleComplete((Boolean)body);
            }

            @Override
            public void onError(ErrorInfo error) {
                Toast.makeText(MelnevexConfig.getInstance().getAppContext(), "UnSubscribe fail", Toast.LENGTH_SHORT).show();
                DetailActionFragment.this.subscribeButton.setEnabled(true);
                DetailActionFragment.this.subscribeButton.setPress(true);
                DetailActionFragment.this.hideLoading();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Triggers a ListLoader load for the current activity; both callbacks are empty, so nothing in
     * this fragment changes when it finishes.
     */
    private void reloadSubscriptions() {
        ListLoader.create().load(this.getActivity(), new ListLoader.ListCallback() {
            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onComplete(LinkedAccountListResponse response) {
            }
        });
    }

    /**
     * Chooses the sample behaviour by type. Magazines and newspapers preview their first issue,
     * books and novels open a sample reader, and audio plays a sample clip; any other type gets no
     * listener here.
     */
    private void setupSampleButton() {
        if(this.contentType != ContentType.MAGAZINE && this.contentType != ContentType.NEWSPAPER) {
            if(this.contentType != ContentType.BOOK && this.contentType != ContentType.NOVEL) {
                if(this.contentType == ContentType.AUDIO) {
                    this.showAudioSample();
                    this.sampleButton.setOnClickListener(this.audioController.playListener);
                }
            } else {
                this.showBookSample();
                this.sampleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                            // Storage permission is required before a book sample opens; if it is
                            // missing, a request is made and this tap ends, so the user taps again
                            // after granting.
                            PermissionChecker checker = new PermissionChecker(MelnevexConfig.getInstance().getCurrentActivity(), MelnevexConfig.getInstance().getCurrentActivity().getResources().getString(R.string.CH), PermissionChecker.STORAGE_PERMISSIONS);
                            if(!checker.isGranted()) {
                                checker.request();
                                return;
                            }

                            // Stops quietly when MelnevexConfig.checkReadable rejects the current
                            // activity.
                            if(!MelnevexConfig.getInstance().checkReadable(MelnevexConfig.getInstance().getCurrentActivity(), -1)) {
                                return;
                            }

                            this.openSample(view);
                        }

                    }

                    // Opens only BookDetailInfo content, flagging the library info as a sample
                    // before handing it to SampleReader, and tracks the sample.
                    private void openSample(View view) {
                        if(DetailActionFragment.this.detailInfo.getDetail() instanceof BookDetailInfo) {
                            SampleReader reader = new SampleReader();
                            UserLibraryInfo item = DetailActionFragment.this.getLibraryInfo();
                            item.setSample(true);
                            reader.open(MelnevexConfig.getInstance().getCurrentActivity(), item);
                            DetailActionFragment.this.tracker.trySample(DetailActionFragment.this.getActivity());
                        }

                        // Re-registers a listener that calls openSample directly, so later taps
                        // skip the connectivity and permission checks that guarded the first tap.
                        this.resetSampleButton(view);
                    }

                    private void resetSampleButton(View view) {
                        DetailActionFragment.this.showBookSample();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clicked) {
                                openSample(clicked);
                            }
                        });
                    }
                });
            }
        } else {
            this.showMagazineSample();
            this.sampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A magazine preview needs a non-empty magazine code; without one the tap does
                    // nothing.
                    if(!TextUtils.isEmpty(DetailActionFragment.this.detailInfo.getMagazineCode())) {
                        if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                            // The loading dialog is local to this tap and is closed in
                            // handleResult whatever the result.
                            final MessageDialogHelper dialog = new MessageDialogHelper(MelnevexConfig.getInstance().getCurrentActivity());
                            dialog.showLoading(true, DetailActionFragment.this.getString(R.string.ej));
                            BookActionHelper.newInstance((FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity(), DetailActionFragment.this.contentType).loadMagazineIssueInfo(DetailActionFragment.this.detailInfo.getContentId(), new ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                    this.handleResult((MagazineIssueRequestResult)result);
                                }

                                public void handleResult(MagazineIssueRequestResult result) {
                                    dialog.hideLoading();
                                    // A null or empty result only closes the dialog; otherwise the
                                    // first issue in the list is the one previewed.
                                    if(result == null || CollectionUtils.isEmpty(result.getResult())) {
                                        return;
                                    }

                                    BookInfo issue = (BookInfo)result.getResult().get(0);
                                    BookActionHelper.newInstance((FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity(), DetailActionFragment.this.contentType).showMagazineSample(issue);
                                    DetailActionFragment.this.tracker.preview(DetailActionFragment.this.getActivity());
                                }
                            });
                        }

                    }
                }
            });
        }

    }

    /**
     * The read button label depends only on whether the content is audio; the tap always goes
     * through read.
     */
    private void setupReadButton() {
        TextView label = (TextView)this.contentView.findViewById(R.id.TM);
        if(this.contentType == ContentType.AUDIO) {
            label.setText(this.getString(R.string.ei));
        } else {
            label.setText(this.getString(R.string.lU));
        }

        this.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActionFragment.this.read();
            }
        });
    }

    /**
     * Prefers the row stored in the local library database for this content id and falls back to
     * one built from the detail model. The fallback is null when the detail is none of the three
     * handled models.
     */
    private UserLibraryInfo getLibraryInfo() {
        UserLibraryInfo stored = this.findLibraryInfo();
        return stored == null?this.createLibraryInfo():stored;
    }

    /**
     * Decides whether the user may open the content and also reports through the optional
     * callback. Signed-out users get onSignInRequired and false; a-la-carte items are allowed;
     * buffet items ask LibraryUtils.canAccessContent with permissionLevel; anything else is
     * allowed only when the presenter reports buffet available and canAccessContent agrees. Each
     * path returns the same verdict it reports.
     */
    protected boolean checkReadPermission(boolean force, ReadPermissionCallback callback) {
        if(this.libraryInfo == null) {
            this.libraryInfo = this.getLibraryInfo();
        }

        boolean signedIn = ObClientMeService.getInstance().getAccountManager().isSignedIn();
        boolean allowed = false;
        if(!signedIn) {
            if(callback != null) {
                callback.onSignInRequired();
            }

            return false;
        } else if(this.libraryInfo.isALaCarte()) {
            if(callback != null) {
                callback.onAllowed();
            }

            return true;
        } else if(this.libraryInfo.isBuffet()) {
            allowed = LibraryUtils.canAccessContent(MelnevexConfig.getInstance().getCurrentActivity(), this.permissionLevel, this.libraryInfo.isDisney(), force);
            if(allowed) {
                if(callback != null) {
                    callback.onAllowed();
                }
            } else if(callback != null) {
                callback.onPurchaseRequired();
            }

            return allowed;
        } else {
            // Example: with buffet not available, allowed stays false and onPurchaseRequired fires
            // even if the membership would qualify.
            if(this.presenter.isBuffetAvailable()) {
                boolean permitted = LibraryUtils.canAccessContent(MelnevexConfig.getInstance().getCurrentActivity(), this.permissionLevel, this.libraryInfo.isDisney(), force);
                if(permitted) {
                    allowed = true;
                }
            }

            if(allowed) {
                if(callback != null) {
                    callback.onAllowed();
                }
            } else if(callback != null) {
                callback.onPurchaseRequired();
            }

            return allowed;
        }
    }

    /**
     * Same verdict as checkReadPermission without callbacks; it may still fill libraryInfo as a
     * side effect.
     */
    protected boolean canRead(boolean force) {
        return this.checkReadPermission(force, (ReadPermissionCallback)null);
    }

    /**
     * Unlike checkReadPermission, this ignores a-la-carte ownership and the presenter's buffet
     * flag and only checks sign-in plus canAccessContent; with showSignIn true a signed-out user
     * is sent to the login screen.
     */
    protected boolean checkBuffetPermission(boolean showSignIn, boolean force) {
        if(this.libraryInfo == null) {
            this.libraryInfo = this.getLibraryInfo();
        }

        if(!ObClientMeService.getInstance().getAccountManager().isSignedIn()) {
            if(showSignIn) {
                FragmentTabListener.getInstance().getListener().openLogin(false);
            }

            return false;
        }

        return LibraryUtils.canAccessContent(MelnevexConfig.getInstance().getCurrentActivity(), this.permissionLevel, this.libraryInfo.isDisney(), force);
    }

    /**
     * Builds library info from whichever detail model is present, passing contentType and the
     * current permissionLevel, so a buffet response that arrives later changes what is built.
     */
    private UserLibraryInfo createLibraryInfo() {
        if(this.detailInfo.getDetail() instanceof MagazineDetailInfo) {
            return ((MagazineDetailInfo)this.detailInfo.getDetail()).getLibraryIssueInfo(this.contentType, this.permissionLevel);
        } else if(this.detailInfo.getDetail() instanceof BookDetailInfo) {
            return ((BookDetailInfo)this.detailInfo.getDetail()).getLibraryIssueInfo(this.contentType, this.permissionLevel);
        } else {
            return this.detailInfo.getDetail() instanceof AudioDetailJson.AudioDetailInfo?((AudioDetailJson.AudioDetailInfo)this.detailInfo.getDetail()).getUserLibraryIssueInfo(this.contentType, this.permissionLevel):null;
        }
    }

    /**
     * Looks up the row whose issue code equals the content id in the user's database, whose name
     * comes from the user service; null when there is none.
     */
    private UserLibraryInfo findLibraryInfo() {
        return OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getAppContext(), PayRequestProvider.getInstance().getUserService().getDatabaseName()).getUserLibraryInfoByIssueCode(this.detailInfo.getContentId());
    }

    /**
     * Tracks a listen or read action, then opens the content. A stored row opens as permanent; a
     * row built on the fly is marked temporary so openBook can register it for cleanup.
     */
    public void read() {
        if(this.contentType == ContentType.AUDIO) {
            this.tracker.listenNow(this.getActivity());
        } else {
            this.tracker.readNow(this.getActivity());
        }

        UserLibraryInfo stored = this.findLibraryInfo();
        if(stored != null) {
            this.openContent(stored, false);
        } else {
            this.openContent(this.createLibraryInfo(), true);
        }

    }

    /**
     * Opening is asynchronous: permission is decided first, then storage permission is requested,
     * and only then does startReading run. Denied read permission falls back to free opening or
     * purchase.
     */
    protected void openContent(final UserLibraryInfo info, final boolean temporary) {
        this.checkReadPermission(false, new ReadPermissionCallback() {
            @Override
            public void onAllowed() {
                // Requires a current activity; without one an allowed open does nothing.
                if(MelnevexConfig.getInstance().getCurrentActivity() != null) {
                    (new PermissionRequest()).setContext(MelnevexConfig.getInstance().getCurrentActivity()).setPermissions(PermissionChecker.STORAGE_PERMISSIONS).setGroup(MelnevexConfig.getInstance().getCurrentActivity().getString(melnevex.lib.R.string.sn)).setListener(new PermissionRequest.PermissionListener() {
                        @Override
                        public void onGranted(String[] permissions) {
                            DetailActionFragment.this.startReading(info, temporary);
                        }

                        @Override
                        public void onPermissionChecked(boolean granted) {
                            // The content opens both when permissions are freshly granted and when
                            // the checker reports they were already granted.
                            if(granted) {
                                DetailActionFragment.this.startReading(info, temporary);
                            }

                        }

                        @Override
                        public void onDenied(String[] permissions) {
                        }
                    }).buildChecker().requestPermission();
                }

            }

            @Override
            public void onPurchaseRequired() {
                // Free content opens without buying even when read permission is refused.
                if(DetailActionFragment.this.detailInfo.isFreeContent()) {
                    DetailActionFragment.this.openFreeContent();
                } else {
                    DetailActionFragment.this.purchase();
                }

            }

            @Override
            public void onSignInRequired() {
                DetailActionFragment.this.requestSignIn();
            }
        });
    }

    /**
     * Opens a freshly built library info through LibraryItemOpener, showing the loading dialog
     * when it starts and hiding it on the busy callback whatever its value.
     */
    private void openFreeContent() {
        (new LibraryItemOpener(this.getActivity())).open(this.createLibraryInfo(), new LibraryItemOpener.OpenListener() {
            @Override
            public void onStarted() {
                DetailActionFragment.this.showLoading();
            }

            @Override
            public void onBusy(boolean busy) {
                DetailActionFragment.this.hideLoading();
            }

            @Override
            public void onEnabled(boolean enabled) {
            }

            @Override
            public void onProgress(boolean displayTimeExtend) {
            }
        });
    }

    private void startReading(UserLibraryInfo info, boolean temporary) {
        // Marks the item as opened from this action point before dispatching to the audio or book
        // opener.
        info.setIsFromActionPoint(true);
        if(this.contentType == ContentType.AUDIO) {
            this.openAudio(info, temporary);
        } else {
            this.openBook(info, temporary);
        }

    }

    /**
     * Opens the login screen through the tab listener; used by the read and single-purchase paths.
     */
    protected void requestSignIn() {
        FragmentTabListener.getInstance().getListener().openLogin(false);
    }

    /**
     * Decision tree for buying. Signed out goes to login; a single-sale title uses purchaseSingle;
     * with buffet available the option dialog is shown, except that Disney content without Disney
     * access goes straight to the purchase flow; otherwise the purchase flow opens directly.
     */
    private void purchase() {
        if(ObClientMeService.getInstance().getAccountManager().isSignedIn()) {
            if(this.detailInfo.isSingleSale()) {
                this.purchaseSingle();
            } else if(this.presenter.isBuffetAvailable()) {
                if(this.isDisney() && !MelnevexConfig.getInstance().hasDisneyAccess()) {
                    this.startPurchaseFlow();
                } else {
                    this.showPurchaseOptions();
                }
            } else {
                this.startPurchaseFlow();
            }
        } else {
            FragmentTabListener.getInstance().getListener().onLogin(false, false);
        }

    }

    /**
     * Runs the single-item PurchaseFlow behind the loading dialog. Success and ALREADY_PURCHASE
     * both refresh ownership and then call read, so the content opens straight away; NO_PRICE
     * shows a message, UNAUTHORIZED asks for sign-in and other failures only close the dialog.
     */
    private void purchaseSingle() {
        this.showLoading();
        (new PurchaseFlow(this.getActivity(), new PurchaseFlow.Callback() {
            @Override
            public void onSuccess() {
                DetailActionFragment.this.hideLoading();
                DetailActionFragment.this.refreshOwnership();
                DetailActionFragment.this.read();
            }

            @Override
            public void onFailure(PurchaseFlow.PurchaseFailure failure) {
                DetailActionFragment.this.hideLoading();
                switch(failure) {
                    case NO_PRICE:
                        DialogHelper.showMessage(DetailActionFragment.this.getActivity(), "There's no price for this book", 1);
                        break;
                    case UNAUTHORIZED:
                        DetailActionFragment.this.requestSignIn();
                        break;
                    case ALREADY_PURCHASE:
                        DetailActionFragment.this.refreshOwnership();
                        DetailActionFragment.this.read();
                        break;
                    default:
                        break;
                }

            }
        })).startPurchase(new DetailItem(this.detailInfo, this.contentType, this.isDisney()), this.contentType);
    }

    /**
     * Hides any existing dialog first so only one loading dialog is tracked; nothing is shown when
     * the fragment has no activity.
     */
    private void showLoading() {
        this.hideLoading();
        if(this.getActivity() != null) {
            this.loadingDialog = new MessageDialogHelper(this.getActivity());
            this.loadingDialog.showLoading(false, this.getString(R.string.yQ));
        }
    }

    /**
     * Safe to call repeatedly; it only acts on a tracked dialog that is currently shown.
     */
    private void hideLoading() {
        if(this.loadingDialog != null && this.loadingDialog.isLoadingShown()) {
            this.loadingDialog.hideLoading();
        }

    }

    /**
     * Builds the option dialog from the current library info and lets the user read with buffet,
     * add to library or buy; each choice dismisses the dialog before acting.
     */
    private void showPurchaseOptions() {
        if(this.purchaseOptionDialog != null) {
            this.purchaseOptionDialog.dismiss();
            this.purchaseOptionDialog = null;
        }

        this.purchaseOptionDialog = new LibraryDialogRouter(this.getLibraryInfo());
        this.purchaseOptionDialog.setListener(new LibraryDetailDialog.DetailListener() {
            @Override
            public void onReadWithBuffet() {
                // After a buffet read the preparing dialog stays up; this fragment closes it in
                // update on a LIBRARY_UPDATED event, in onDetach, or through a later showLoading
                // or hideLoading.
                DetailActionFragment.this.purchaseOptionDialog.dismiss();
                DetailActionFragment.this.refreshOwnership();
                DetailActionFragment.this.showPreparing();
            }

            @Override
            public void onAddToLibrary() {
                DetailActionFragment.this.purchaseOptionDialog.dismiss();
                DetailActionFragment.this.refreshOwnership();
            }

            @Override
            public void onPurchase() {
                DetailActionFragment.this.purchaseOptionDialog.dismiss();
                DetailActionFragment.this.startPurchaseFlow();
            }
        });
        this.purchaseOptionDialog.show(this.getFragmentManager(), "NEW_PURCHASE_OPTION");
    }

    /**
     * Unlike showLoading, this replaces loadingDialog without first hiding one that may already be
     * showing and without checking for an activity.
     */
    private void showPreparing() {
        this.loadingDialog = new MessageDialogHelper(this.getActivity());
        this.loadingDialog.showLoading(false, this.getString(R.string.yQ));
    }

    /**
     * Recomputes owned, rebuilds libraryInfo, asks the presenter to refresh and redraws the
     * buttons. Called after purchases, option-dialog actions and library update events.
     */
    private void refreshOwnership() {
        this.owned = LibraryUtils.getInstance().checkIssueAccess(MelnevexConfig.getInstance().getAppContext(), this.contentType.getIntValue(), this.detailInfo.getContentId());
        this.libraryInfo = this.getLibraryInfo();
        this.presenter.refresh();
        this.updateOwnershipState();
    }

    /**
     * Tracks the purchase-option choice and starts PurchaseFlow2 on the child fragment manager;
     * whenever it finishes, ownership is refreshed whatever the outcome.
     */
    private void startPurchaseFlow() {
        this.tracker.buyPurchaseOption(this.getActivity());
        (new PurchaseFlow2(new DetailItem(this.detailInfo, this.contentType, this.isDisney()), (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity()) {
            @Override
            public void onFinished() {
                DetailActionFragment.this.refreshOwnership();
            }
        }).startPurchase(this.getChildFragmentManager());
    }

    /**
     * Audio opening is delegated to AudioController.launch with the same temporary flag.
     */
    protected void openAudio(UserLibraryInfo info, boolean temporary) {
        this.audioController.launch(info, temporary);
    }

    /**
     * Temporary items are handed to UserLibraryCleanupHandler and permanent ones clear it, so at
     * most the latest temporary item is held there. Nothing opens without a current activity or
     * when checkReadable rejects it.
     */
    protected void openBook(UserLibraryInfo info, boolean temporary) {
        if(MelnevexConfig.getInstance().getCurrentActivity() != null) {
            PurchaseDialog dialog = new PurchaseDialog(MelnevexConfig.getInstance().getCurrentActivity());
            dialog.setCanceledOnTouchOutside(false);
            if(!MelnevexConfig.getInstance().checkReadable(MelnevexConfig.getInstance().getCurrentActivity(), -1)) {
                return;
            }

            if(temporary) {
                UserLibraryCleanupHandler.getInstance().setLibraryInfo(info);
            } else {
                UserLibraryCleanupHandler.getInstance().setLibraryInfo((UserLibraryInfo)null);
            }

            dialog.setTemporary(temporary);
            dialog.openContent(MelnevexConfig.getInstance().getCurrentActivity(), info, info.isMatureContent());
        }

    }

    /**
     * True only for a locally stored row that is flagged as buffet; a stored a-la-carte row gives
     * false.
     */
    private boolean isInBuffetLibrary(String code) {
        UserLibraryInfo stored = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getAppContext(), PayRequestProvider.getInstance().getUserService().getDatabaseName()).getUserLibraryInfoByIssueCode(code);
        return stored != null && stored.isBuffet();
    }

    /**
     * Replaces the price text with "Bundled " plus the parent name in the link colour and size.
     * Tapping it hands the parent code to parentBookCallback, which must be set.
     */
    private void showParentBook(final BookDetailParentBook parent) {
        if(parent == null) {
            return;
        }

        this.setText("Bundled " + parent.getName(), this.priceText);
        this.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.nX));
        this.priceText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.my));
        this.priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActionFragment.this.parentBookCallback.onResult(parent.getCode());
            }
        });
    }

    /**
     * Fills the static texts, link colours, price placeholders, cover, badges and the subscribe
     * and library button states from the detail.
     */
    protected void bindDetail(DetailInfo info) {
        this.titleText.setText(info.getTitle());
        // Link-capable fields get the link colour when a link exists and black otherwise; the
        // author field uses the same colour either way.
        if(!TextUtils.isEmpty(info.getAuthorLink())) {
            this.authorText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.bO));
        } else {
            this.authorText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.bO));
        }

        if(!TextUtils.isEmpty(info.getSeriesLink())) {
            this.seriesText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.my));
        } else {
            this.seriesText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), android.R.color.black));
        }

        if(!TextUtils.isEmpty(info.getPublisherLink())) {
            this.publisherText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.my));
        } else {
            this.publisherText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), android.R.color.black));
        }

        if(!TextUtils.isEmpty(info.getCategoryLink())) {
            this.categoryText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.my));
        } else {
            this.categoryText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), android.R.color.black));
        }

        this.authorText.setText(info.getAuthorName());
        this.setText(info.getPublisherName(), this.publisherText);
        this.setText(info.getCreator(), this.creatorText);
        // Single-sale titles show a fixed string; others show "-" until setPrice or setBundlePrice
        // supply a real price.
        if(info.isSingleSale()) {
            this.setText(this.getString(R.string.cZ), this.priceText);
        } else {
            this.setText("-", this.priceText);
        }

        this.setText(info.getOriginalPrice(), this.originalPriceText);
        this.bindOriginalPrice(info);
        this.setText(info.getInfo(), this.infoText);
        this.setText(info.getCategoryName(), this.categoryText);
        this.setText(info.getSeriesName(), this.seriesText);
        // Cover is loaded as a bitmap with Glide's default animation disabled and a fade-in
        // applied instead.
        Glide.with(this.getActivity()).load(info.getCoverUrl()).asBitmap().dontAnimate().animate(android.R.anim.fade_in).into(this.coverImage);
        this.bindBadges(info);
        // For magazines and newspapers the subscribe button reflects the account's subscription,
        // looked up by the upper-cased magazine code, which must be non-null.
        if(this.contentType == ContentType.MAGAZINE || this.contentType == ContentType.NEWSPAPER) {
            boolean subscribed = ObClientMeService.getInstance().getAccountManager().getAccount().isSubscribed(this.detailInfo.getMagazineCode().toUpperCase());
            this.subscribeButton.setPress(subscribed);
            this.updateSubscribeButton(this.subscribeButton.isPressing());
        }

        // The library button starts pressed when the local database holds a buffet row for this
        // content.
        this.libraryButton.setPress(this.isInBuffetLibrary(this.detailInfo.getContentId()));
        this.updateLibraryButton(this.libraryButton.isPressing());
    }

    /**
     * A price containing "-" is blanked. Any other value keeps its text and gains a strike-through
     * by OR-ing the flag into the existing paint flags, so other flags survive.
     */
    private void bindOriginalPrice(DetailInfo info) {
        if(info.getOriginalPrice().contains("-")) {
            this.originalPriceText.setText("");
        } else {
            // strike-through flag
            this.originalPriceText.setPaintFlags(this.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    /**
     * Each badge follows its own flag. The container is hidden only when all three are off, and
     * nothing in this method makes it visible again.
     */
    private void bindBadges(DetailInfo info) {
        if(info.showSecondBadge()) {
            this.secondBadge.setVisibility(View.VISIBLE);
        } else {
            this.secondBadge.setVisibility(View.GONE);
        }

        if(info.showThirdBadge()) {
            this.thirdBadge.setVisibility(View.VISIBLE);
        } else {
            this.thirdBadge.setVisibility(View.GONE);
        }

        if(info.showFirstBadge()) {
            this.firstBadge.setVisibility(View.VISIBLE);
        } else {
            this.firstBadge.setVisibility(View.GONE);
        }

        if(!info.showThirdBadge() && !info.showFirstBadge() && !info.showSecondBadge()) {
            this.badgeContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Caches every view used later; contentView is also kept for the lookups in setupReadButton
     * and setBundlePrice.
     */
    private void bindViews(View view) {
        this.contentView = view;
        this.titleText = (TextView)view.findViewById(R.id.TX);
        this.shareButton = (ImageView)view.findViewById(R.id.mX);
        this.authorText = (TextView)view.findViewById(R.id.TL);
        this.ratingCountText = (TextView)view.findViewById(R.id.TY);
        this.creatorText = (TextView)view.findViewById(R.id.TR);
        this.creatorLabel = (TextView)view.findViewById(R.id.TS);
        this.firstBadge = (ImageView)view.findViewById(R.id.qa);
        this.secondBadge = (ImageView)view.findViewById(R.id.pY);
        this.thirdBadge = (ImageView)view.findViewById(R.id.pZ);
        this.publisherText = (TextView)view.findViewById(R.id.TT);
        this.categoryText = (TextView)view.findViewById(R.id.TV);
        this.categoryRow = (LinearLayout)view.findViewById(R.id.vN);
        this.publisherRow = (LinearLayout)view.findViewById(R.id.vM);
        this.badgeContainer = (LinearLayout)view.findViewById(R.id.uP);
        this.seriesText = (TextView)view.findViewById(R.id.TU);
        this.infoText = (TextView)view.findViewById(R.id.TW);
        this.originalPriceText = (TextView)view.findViewById(R.id.TN);
        this.priceText = (TextView)view.findViewById(R.id.TO);
        this.coverImage = (ImageView)view.findViewById(R.id.pV);
        this.crossSaleLayout = (RelativeLayout)view.findViewById(R.id.uN);
        this.buffetLayout = (LinearLayout)view.findViewById(R.id.ul);
        this.crossSaleIcon = (ImageView)view.findViewById(R.id.mx);
        this.crossSaleTitle = (TextView)view.findViewById(R.id.JC);
        this.crossSaleSubtitle = (TextView)view.findViewById(R.id.JD);
        this.crossSaleButton = (Button)view.findViewById(R.id.fb);
        this.buffetInfoLayout = (LinearLayout)view.findViewById(R.id.uv);
        this.buffetLevelText = (TextView)view.findViewById(R.id.Ki);
        this.buffetDescriptionText = (TextView)view.findViewById(R.id.Ka);
        this.subscribeButton = (PressLayout)view.findViewById(R.id.uz);
        this.subscribeIcon = (ImageView)view.findViewById(R.id.mZ);
        this.subscribeText = (TextView)view.findViewById(R.id.Kz);
        this.libraryButton = (PressLayout)view.findViewById(R.id.ua);
        this.libraryIcon = (ImageView)view.findViewById(R.id.mn);
        this.libraryText = (TextView)view.findViewById(R.id.Je);
        this.buyButton = (RelativeLayout)view.findViewById(R.id.dQ);
        this.sampleButton = (LinearLayout)view.findViewById(R.id.dO);
        this.sampleText = (AutoResizeTextView)view.findViewById(R.id.Lh);
        this.sampleIcon = (ImageView)view.findViewById(R.id.pi);
        this.readButton = (RelativeLayout)view.findViewById(R.id.dP);
        this.wishListButton = (LinearLayout)view.findViewById(R.id.dR);
        this.wishListText = (TextView)view.findViewById(R.id.KZ);
        this.wishListIcon = (ImageView)view.findViewById(R.id.oW);
        this.ratingBar = (RatingBar)view.findViewById(R.id.BR);
        this.discountText = (TextView)view.findViewById(R.id.TZ);
        this.discountLayout = (LinearLayout)view.findViewById(R.id.xm);
        this.firstStar = (ImageView)view.findViewById(R.id.qc);
        this.secondStar = (ImageView)view.findViewById(R.id.qe);
        this.thirdStar = (ImageView)view.findViewById(R.id.qd);
        this.fourthStar = (ImageView)view.findViewById(R.id.qb);
        this.headerIcon = (ImageView)view.findViewById(R.id.mH);
        this.memberBadge = (ImageView)view.findViewById(R.id.mC);
        // Wish list and sample start disabled; the ownership, presenter and audio methods enable
        // them later.
        this.wishListButton.setEnabled(false);
        this.sampleButton.setEnabled(false);
        // The buy button's initial look depends only on whether buffet is enabled in
        // MelnevexConfig.
        if(MelnevexConfig.getInstance().isBuffetEnabled()) {
            this.buyButton.setEnabled(true);
            this.buyButton.setBackgroundResource(R.drawable.ex);
        } else {
            this.buyButton.setEnabled(false);
            this.buyButton.setBackgroundResource(R.drawable.vA);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("", "screen changed 22");
        if(this.tooltip != null && this.tooltip.isShowing()) {
            Logger.info("", "screen changed and ads show 22");
            this.tooltip.dismiss();
        }

    }

    /**
     * Redraws buttons from the owned flag and membership, then applies final wish-list rules by
     * type and starts the audio library check.
     */
    protected void updateOwnershipState() {
        // Read is hidden first and shown only for owned content, so re-running this after a
        // refresh also hides it when ownership is lost.
        this.readButton.setVisibility(View.GONE);
        if(this.owned) {
            this.readButton.setVisibility(View.VISIBLE);
            Logger.info("", "test enable false");
            this.sampleButton.setEnabled(false);
            // Owned content greys out the sample button and disables the wish list.
            this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
            this.sampleIcon.setImageResource(R.drawable.nZ);
            this.setWishListEnabled(false);
            // Magazines and newspapers keep the buy button enabled when owned; other types disable
            // it.
            if(this.contentType == ContentType.MAGAZINE || this.contentType == ContentType.NEWSPAPER) {
                this.setBuyEnabled(true);
            } else {
                this.setBuyEnabled(false);
            }

            // Owned content is marked as in library both here and in the presenter, then the
            // freemium listener is notified.
            this.inLibrary = true;
            this.presenter.setInLibrary(true);
            this.notifyFreemiumListener();
        } else {
            // With buffet enabled, a not-owned title gets an enabled wish list and a freemium
            // notification.
            if(MelnevexConfig.getInstance().isBuffetEnabled()) {
                this.setWishListEnabled(true);
                this.notifyFreemiumListener();
            }

            Logger.info("", "not own this book");
            // Level 0 with buffet content shows the member badge; tapping it builds and shows a
            // tooltip anchored to the badge.
            if(this.getMembershipLevel() == 0 && this.detailInfo.isBuffetContent()) {
                if(!this.tooltipShown) {
                    Logger.info("", "header detail m ads");
                    this.memberBadge.setVisibility(View.VISIBLE);
                    this.memberBadge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DetailActionFragment.this.tooltip = (new SimpleTooltip.Builder(DetailActionFragment.this.getActivity())).anchorView(DetailActionFragment.this.memberBadge).backgroundColor(DetailActionFragment.this.getContext().getResources().getColor(R.color.ri)).arrowColor(DetailActionFragment.this.getContext().getResources().getColor(R.color.ri)).maxWidth(DetailActionFragment.this.getContext().getResources().getDimension(R.dimen.fF)).text(DetailActionFragment.this.getContext().getString(R.string.nS)).gravity(Gravity.BOTTOM).animated(true).transparentOverlay(false).build();
                            DetailActionFragment.this.tooltip.show();
                        }
                    });
                    this.tooltipShown = false;
                }

                Logger.info("", "header detail m ads");
                // The automatic tooltip applies to content that is not a preview, or that is free.
                if(!this.detailInfo.isPreview() || this.detailInfo.isFreeContent()) {
                    Logger.info("", "header detail m ads 21");
                    // The tooltip shows automatically only while AppPreferences reports its flag
                    // set; dismissing it clears the flag, so it appears once until something sets
                    // the flag again.
                    if(AppPreferences.isTooltipShown(this.getActivity())) {
                        Logger.info("", "header detail m ads 22");
                        this.tooltip = (new SimpleTooltip.Builder(this.getActivity())).anchorView(this.memberBadge).backgroundColor(this.getContext().getResources().getColor(R.color.ri)).arrowColor(this.getContext().getResources().getColor(R.color.ri)).maxWidth(this.getContext().getResources().getDimension(R.dimen.fF)).text(this.getContext().getString(R.string.nS)).gravity(Gravity.BOTTOM).animated(true).onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip dismissed) {
                                AppPreferences.setTooltipShown(DetailActionFragment.this.getActivity(), false);
                            }
                        }).transparentOverlay(false).build();
                        this.tooltip.show();
                    }
                }
            }

            // Free content notifies the freemium listener, which can repeat a notification already
            // posted above.
            if(this.detailInfo.isFreeContent()) {
                this.notifyFreemiumListener();
            }
        }

        // These final rules override the wish-list state set above: DISNEYBOOK and NOVEL always
        // disable it, and for other types the buffet setting decides.
        if(this.contentType == ContentType.DISNEYBOOK) {
            this.setWishListEnabled(false);
        } else if(this.contentType == ContentType.NOVEL) {
            this.setWishListEnabled(false);
        } else if(!MelnevexConfig.getInstance().isBuffetEnabled()) {
            Log.i("", "set button visibility audio");
            this.setWishListEnabled(false);
        } else {
            this.setWishListEnabled(true);
        }

        // The audio library check runs for every content type, not only audio.
        this.checkAudioLibrary();
    }

    /**
     * Posts onFreemiumStateChanged 800 ms later on a Handler bound to the calling thread's Looper.
     * Several calls queue several notifications, and freemiumListener must be non-null when each
     * one runs.
     */
    private void notifyFreemiumListener() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DetailActionFragment.this.freemiumListener.onFreemiumStateChanged();
            }
        }, 800L);
    }

    /**
     * Asks the audio library API whether this content is in the library and pushes the answer into
     * the presenter. A null response or data leaves the presenter untouched; an error marks it as
     * not in library and refreshes.
     */
    private void checkAudioLibrary() {
        ApiClient.Companion.getInstance().getAudioLibraryApi().checkInLibrary(this.contentType, this.detailInfo.getContentId(), new RequestListener() {
            public void handleCached(AudioLibraryResponse response) {
                if(response != null && response.getData() != null) {
                    DetailActionFragment.this.inLibrary = response.getData().isInLibrary();
                    DetailActionFragment.this.presenter.setInLibrary(DetailActionFragment.this.inLibrary);
                    DetailActionFragment.this.presenter.refresh();
                }

            }

            public void handleComplete(AudioLibraryResponse response) {
                if(response != null && response.getData() != null) {
                    DetailActionFragment.this.inLibrary = response.getData().isInLibrary();
                    DetailActionFragment.this.presenter.setInLibrary(DetailActionFragment.this.inLibrary);
                    DetailActionFragment.this.presenter.refresh();
                }

            }

            @Override
            public void onCachingBody(Object body) {
                this.handleCached((AudioLibraryResponse)body);
            }

            @Override
            public void onComplete(Object body) {
                this.handleComplete((AudioLibraryResponse)body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                Log.i(DetailActionFragment.this.tag, "onRequestFail: " + error.getMessage());
                DetailActionFragment.this.presenter.setInLibrary(false);
                DetailActionFragment.this.presenter.refresh();
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
            }
        });
    }

    /**
     * Reflects the last computation in setData or refreshOwnership, not a live check.
     */
    public boolean isOwned() {
        return this.owned;
    }

    /**
     * Sets the expected state first; the shared wishListListener redraws the button from it once
     * the request returns successfully.
     */
    public void addToWishList(String code) {
        this.inWishList = true;
        PayRequestProvider.getInstance().getUserService().addWishList(MelnevexConfig.getInstance().getCurrentActivity(), this.wishListListener, code);
    }

    /**
     * Expected state is cleared before the request so the reply handler draws the not-wished
     * button.
     */
    public void removeFromWishList(String code) {
        this.inWishList = false;
        PayRequestProvider.getInstance().getUserService().removeWishList(MelnevexConfig.getInstance().getCurrentActivity(), this.wishListListener, code);
    }

    /**
     * Magazine variant using the magazine wish-list endpoint, with the same optimistic state
     * handling.
     */
    public void addMagazineToWishList(String code) {
        this.inWishList = true;
        PayRequestProvider.getInstance().getUserService().addMagazineWishList(MelnevexConfig.getInstance().getCurrentActivity(), this.wishListListener, code);
    }

    public void removeMagazineFromWishList(String code) {
        this.inWishList = false;
        PayRequestProvider.getInstance().getUserService().removeMagazineWishList(MelnevexConfig.getInstance().getCurrentActivity(), this.wishListListener, code);
    }

    @Override
    protected void initTracking() {
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Observer hook: only an AnalyticsEvent of type LIBRARY_UPDATED is handled, by closing the
     * loading dialog and recomputing ownership; every other notification is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof AnalyticsEvent && ((AnalyticsEvent)data).getType() == AnalyticsEvent.LIBRARY_UPDATED) {
            if(this.loadingDialog != null && this.loadingDialog.isLoadingShown()) {
                this.loadingDialog.hideLoading();
            }

            this.refreshOwnership();
        }

    }

    /**
     * Closes a showing loading dialog before the fragment detaches from its activity.
     */
    @Override
    public void onDetach() {
        if(this.loadingDialog != null && this.loadingDialog.isLoadingShown()) {
            this.loadingDialog.hideLoading();
        }

        super.onDetach();
    }

    /**
     * Opens the linked content widget as a child dialog, titled with this content's title and
     * typed with its content type.
     */
    private void showContentWidget(String link) {
        ContentWidgetFragment.newInstance(link, this.detailInfo.getTitle(), this.contentType).show(this.getChildFragmentManager(), "");
    }

    /**
     * Signed-out users get a not-wished button with its click handler; Disney books, novels and
     * owned titles skip the remote check; audio uses its own API and other types use the shop API.
     */
    private void checkWishList(String code) {
        Log.i("", "check wish list");
        if(!ObClientMeService.getInstance().getAccountManager().isSignedIn()) {
            Log.i("", "check authorize wishlist");
            this.updateWishListButton(false);
        } else {
            if(this.contentType == ContentType.DISNEYBOOK || this.contentType == ContentType.NOVEL) {
                return;
            }

            if(this.owned) {
                return;
            }

            if(this.contentType == ContentType.AUDIO) {
                // The content id must be a decimal integer here, or Integer.parseInt throws
                // NumberFormatException.
                this.audioController.checkAudioWishList(Integer.parseInt(code));
            } else {
                NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(this.contentType.getIntValue(), code, new RequestListener() {
                    public void handleCached(ObIsUerWishRequestResult result) {
                        // Book-like types read the book flag of the reply and every other type
                        // reads the magazine flag.
                        if(DetailActionFragment.this.contentType.getIntValue() != ContentType.BOOK.getIntValue() && DetailActionFragment.this.contentType.getIntValue() != ContentType.DISNEYBOOK.getIntValue() && DetailActionFragment.this.contentType.getIntValue() != ContentType.NOVEL.getIntValue()) {
                            Log.i("", "check request success mag");
                            DetailActionFragment.this.updateWishListButton(result.getResultMagazine());
                        } else {
                            Log.i("", "check request success book");
                            DetailActionFragment.this.updateWishListButton(result.getResultBook());
                        }

                    }

                    public void handleComplete(ObIsUerWishRequestResult result) {
                        if(DetailActionFragment.this.contentType.getIntValue() != ContentType.BOOK.getIntValue() && DetailActionFragment.this.contentType.getIntValue() != ContentType.DISNEYBOOK.getIntValue() && DetailActionFragment.this.contentType.getIntValue() != ContentType.NOVEL.getIntValue()) {
                            Log.i("", "check request success mag");
                            DetailActionFragment.this.updateWishListButton(result.getResultMagazine());
                        } else {
                            Log.i("", "check request success book");
                            DetailActionFragment.this.updateWishListButton(result.getResultBook());
                        }

                    }

                    @Override
                    public void onCachingBody(Object body) {
                        this.handleCached((ObIsUerWishRequestResult)body);
                    }

                    @Override
                    public void onComplete(Object body) {
                        this.handleComplete((ObIsUerWishRequestResult)body);
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
                    }
                });
            }

        }
    }

    /**
     * Three looks: enabled and wished uses the wished style, enabled and not wished uses the add
     * style, disabled greys it out. The enabled flag itself is applied in every case.
     */
    private void setWishListEnabled(boolean enabled) {
        if(enabled) {
            if(this.inWishList) {
                this.showInWishList();
            } else {
                Log.i("", "not aadd wish list button but enable");
                this.wishListButton.setVisibility(View.VISIBLE);
                this.wishListText.setVisibility(View.VISIBLE);
                this.wishListIcon.setImageResource(R.drawable.qx);
                this.wishListText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ri));
            }
        } else {
            Log.i("", "wishlist fault");
            this.wishListIcon.setImageResource(R.drawable.qw);
            this.wishListText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
        }

        this.wishListButton.setEnabled(enabled);
    }

    /**
     * Wished style: visible button and label with the wished icon and colour, label enabled.
     */
    private void showInWishList() {
        this.wishListButton.setVisibility(View.VISIBLE);
        this.wishListText.setVisibility(View.VISIBLE);
        this.wishListIcon.setImageResource(R.drawable.qv);
        this.wishListText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.cd));
        this.wishListText.setEnabled(true);
    }

    /**
     * The three show*Sample methods set the label text and icon for their content type in the
     * normal colour; none of them changes the enabled state.
     */
    private void showMagazineSample() {
        this.sampleText.setText(this.getString(R.string.fQ));
        this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.bO));
        this.sampleIcon.setImageResource(R.drawable.nV);
    }

    private void showBookSample() {
        this.sampleText.setText(this.getString(R.string.df));
        this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.bO));
        this.sampleIcon.setImageResource(R.drawable.nV);
    }

    private void showAudioSample() {
        this.sampleText.setText(this.getString(R.string.gg));
        this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.bO));
        this.sampleIcon.setImageResource(R.drawable.nU);
    }

    private void showSampleUnavailable() {
        this.sampleText.setText(this.getString(R.string.ax));
        this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ha));
        this.sampleButton.setBackgroundResource(R.drawable.dN);
        this.sampleIcon.setBackgroundResource(R.drawable.yQ);
    }

    /**
     * Redraws the wish-list button and replaces its click listener. The listener captures wished,
     * so a tap removes when wished and adds otherwise, each time through the endpoint for the
     * content type.
     */
    protected void updateWishListButton(final boolean wished) {
        Log.i("", "update wish list button ");
        if(wished) {
            this.inWishList = true;
            this.showInWishList();
        } else {
            this.inWishList = false;
            Log.i("", "update wish list button is wish fault");
            this.setWishListEnabled(true);
        }

        this.wishListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                    // Re-checks sign-in on tap, since the account state can change after the
                    // listener was attached.
                    if(!ObClientMeService.getInstance().getAccountManager().isSignedIn()) {
                        FragmentTabListener.getInstance().getListener().openLogin(false);
                        return;
                    }

                    // Removal is routed by type: magazines and newspapers use the magazine
                    // endpoint, audio uses AudioController with an integer id, and all others use
                    // the book endpoint.
                    if(wished) {
                        if(DetailActionFragment.this.contentType != ContentType.MAGAZINE && DetailActionFragment.this.contentType != ContentType.NEWSPAPER) {
                            if(DetailActionFragment.this.contentType == ContentType.AUDIO) {
                                DetailActionFragment.this.audioController.removeAudioFromWishList(Integer.parseInt(DetailActionFragment.this.detailInfo.getContentId()));
                            } else {
                                DetailActionFragment.this.removeFromWishList(DetailActionFragment.this.detailInfo.getContentId());
                            }
                        } else {
                            DetailActionFragment.this.removeMagazineFromWishList(DetailActionFragment.this.detailInfo.getContentId());
                        }
                    } else if(DetailActionFragment.this.contentType == ContentType.MAGAZINE || DetailActionFragment.this.contentType == ContentType.NEWSPAPER) {
                        DetailActionFragment.this.addMagazineToWishList(DetailActionFragment.this.detailInfo.getContentId());
                    } else if(DetailActionFragment.this.contentType == ContentType.AUDIO) {
                        DetailActionFragment.this.audioController.addAudioToWishList(Integer.parseInt(DetailActionFragment.this.detailInfo.getContentId()));
                    } else {
                        DetailActionFragment.this.addToWishList(DetailActionFragment.this.detailInfo.getContentId());
                    }
                }

            }
        });
    }

    /**
     * Looks up the counterpart in the other medium: audio content asks for a book cross-sale
     * through AudioController, every other type asks for an audio one.
     */
    private void loadCrossSale() {
        if(this.contentType == ContentType.AUDIO) {
            this.audioController.loadBookCrossSale();
        } else {
            this.loadAudioCrossSale();
        }

    }

    private void loadAudioCrossSale() {
        // Runs only when the resource string R.string.fG matches StorageManager.folderName;
        // otherwise no cross-sale request is made.
        if(!this.getResources().getString(R.string.fG).equals(StorageManager.folderName)) {
            return;
        }

        String code = this.detailInfo.getContentId();
        // Requested with the "book" type and this content id; the reply's audio cross-sale info
        // names the audio counterpart.
        ApiClient.Companion.getInstance().getCrossSaleApi().getCrossSale("book", code, new RequestListener() {
            public void handleCached(CrossSaleCore core) {
                // Without audio cross-sale info the layout stays as it was; core and its data must
                // be non-null.
                if(core.getData().getAudioCrossSaleInfo() != null) {
                    // The audio id is stored as a string so openCrossSale can pass it to the
                    // content-id loader.
                    DetailActionFragment.this.crossSaleCode = String.valueOf(core.getData().getAudioCrossSaleInfo().getAudioId());
                    DetailActionFragment.this.showView(DetailActionFragment.this.crossSaleLayout);
                    DetailActionFragment.this.crossSaleIcon.setImageResource(R.drawable.uK);
                    DetailActionFragment.this.crossSaleTitle.setText(DetailActionFragment.this.getResources().getString(R.string.pS));
                    DetailActionFragment.this.crossSaleSubtitle.setText(DetailActionFragment.this.getResources().getString(R.string.pT));
                    DetailActionFragment.this.getResources().getIdentifier(DetailActionFragment.this.getResources().getString(R.string.FR), "drawable", MelnevexConfig.getInstance().getAppContext().getPackageName());
                }

            }

            public void handleComplete(CrossSaleCore core) {
                if(core.getData().getAudioCrossSaleInfo() != null) {
                    DetailActionFragment.this.crossSaleCode = String.valueOf(core.getData().getAudioCrossSaleInfo().getAudioId());
                    DetailActionFragment.this.showView(DetailActionFragment.this.crossSaleLayout);
                    DetailActionFragment.this.crossSaleIcon.setImageResource(R.drawable.uK);
                    DetailActionFragment.this.crossSaleTitle.setText(DetailActionFragment.this.getResources().getString(R.string.pS));
                    DetailActionFragment.this.crossSaleSubtitle.setText(DetailActionFragment.this.getResources().getString(R.string.pT));
                    DetailActionFragment.this.getResources().getIdentifier(DetailActionFragment.this.getResources().getString(R.string.FR), "drawable", MelnevexConfig.getInstance().getAppContext().getPackageName());
                }

            }

            @Override
            public void onCachingBody(Object body) {
                this.handleCached((CrossSaleCore)body);
            }

            @Override
            public void onComplete(Object body) {
                this.handleComplete((CrossSaleCore)body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
            }
        });
    }

    /**
     * Same resource gate as the audio cross-sale. The buffet area is hidden before the request,
     * then the endpoint is chosen by type with the platform string: books, Disney books and
     * novels, audio, and everything else.
     */
    private void loadBuffetInfo() {
        if(!this.getString(R.string.fG).equals(StorageManager.folderName)) {
            return;
        }

        this.showBuffet(false);
        String platform = this.getResources().getString(R.string.fp);
        String code = this.detailInfo.getContentId();
        if(this.contentType != ContentType.BOOK && this.contentType != ContentType.DISNEYBOOK && this.contentType != ContentType.NOVEL) {
            if(this.contentType == ContentType.AUDIO) {
                NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForAudio(code, platform, this.createBuffetListener());
            } else {
                NewObService.Companion.getInstance().getObCatalogAPI().requestGetMelnevexMeFree(code, platform, this.createBuffetListener());
            }
        } else {
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForBook(code, platform, this.createBuffetListener());
        }

    }

    /**
     * Shared reply handler for all three buffet endpoints; success makes buffet available and
     * wires the library buttons, failure hides the area and marks buffet unavailable.
     */
    private RequestListener<ObMeFreeRequestResult> createBuffetListener() {
        return new RequestListener() {
            public void handleCached(ObMeFreeRequestResult result) {
                Logger.info("", "jump to buffet");
                // The real permission level replaces the default 3 used until now.
                DetailActionFragment.this.permissionLevel = result.getResult().getPermissionLevel();
                DetailActionFragment.this.buffetCode = DetailActionFragment.this.detailInfo.getContentId();
                DetailActionFragment.this.buffetAvailable = true;
                // showBuffet is given true only when the content id copied above is non-empty.
                DetailActionFragment.this.showBuffet(!DetailActionFragment.this.buffetCode.isEmpty());
                DetailActionFragment.this.showBuffetLevel(result.getResult().getPermissionLevel());
                // Library and subscribe buttons get their click listeners only here, so they stay
                // inert until a buffet reply arrives.
                DetailActionFragment.this.setupLibraryButtons();
                DetailActionFragment.this.presenter.setBuffetAvailable(true);
                DetailActionFragment.this.presenter.refresh();
            }

            public void handleComplete(ObMeFreeRequestResult result) {
                Logger.info("", "jump to buffet");
                DetailActionFragment.this.permissionLevel = result.getResult().getPermissionLevel();
                DetailActionFragment.this.buffetCode = DetailActionFragment.this.detailInfo.getContentId();
                DetailActionFragment.this.buffetAvailable = true;
                DetailActionFragment.this.showBuffet(!DetailActionFragment.this.buffetCode.isEmpty());
                DetailActionFragment.this.showBuffetLevel(result.getResult().getPermissionLevel());
                DetailActionFragment.this.setupLibraryButtons();
                DetailActionFragment.this.presenter.setBuffetAvailable(true);
                DetailActionFragment.this.presenter.refresh();
            }

            @Override
            public void onCachingBody(Object body) {
                this.handleCached((ObMeFreeRequestResult)body);
            }

            @Override
            public void onComplete(Object body) {
                this.handleComplete((ObMeFreeRequestResult)body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                // On error the presenter learns buffet is unavailable and refreshes, which feeds
                // back into the read and buy decisions.
                DetailActionFragment.this.showBuffet(false);
                DetailActionFragment.this.presenter.setBuffetAvailable(false);
                DetailActionFragment.this.presenter.refresh();
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
            }
        };
    }

    /**
     * Only magazines and newspapers can subscribe; for other types the button is disabled and
     * greyed, and false tells the caller not to attach a listener.
     */
    private boolean setupSubscribeButton(ContentType type) {
        boolean subscribable = type == ContentType.MAGAZINE || type == ContentType.NEWSPAPER;
        this.subscribeButton.setEnabled(subscribable);
        if(!subscribable) {
            this.subscribeIcon.setImageResource(R.drawable.pT);
            this.subscribeText.setTextColor(this.getResources().getColor(R.color.fF));
        }

        this.getResources().getInteger(R.integer.t);
        return subscribable;
    }

    /**
     * Both buttons toggle their press state before the request, disable themselves while it runs,
     * and are re-enabled by the request callbacks or by checkPermission on refusal.
     */
    private void setupLibraryButtons() {
        if(this.setupSubscribeButton(this.contentType)) {
            this.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                        // The press state flips first, so isPressing below means the new wanted
                        // state: pressed subscribes, released unsubscribes.
                        DetailActionFragment.this.subscribeButton.setPress(!DetailActionFragment.this.subscribeButton.isPressing());
                        DetailActionFragment.this.subscribeButton.setEnabled(false);
                        // checkPermission restores the press state and re-enables the button when
                        // buffet access is refused.
                        if(DetailActionFragment.this.checkPermission(DetailActionFragment.this.subscribeButton)) {
                            if(DetailActionFragment.this.subscribeButton.isPressing()) {
                                DetailActionFragment.this.showLoading();
                                Logger.info("", "subscribe " + DetailActionFragment.this.detailInfo.getMagazineCode());
                                DetailActionFragment.this.subscribe(DetailActionFragment.this.detailInfo.getMagazineCode());
                            } else {
                                DetailActionFragment.this.showLoading();
                                Logger.info("", "unsubscribe " + DetailActionFragment.this.detailInfo.getMagazineCode());
                                DetailActionFragment.this.unsubscribe(DetailActionFragment.this.detailInfo.getMagazineCode());
                            }
                        }
                    }

                    // The label is redrawn from the press state in every case; without
                    // connectivity the press state was not flipped, so the label stays as it was.
                    DetailActionFragment.this.updateSubscribeButton(DetailActionFragment.this.subscribeButton.isPressing());
                }
            });
        }

        this.libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                    // Same optimistic toggle as the subscribe button: pressed adds to the library,
                    // released removes from it.
                    DetailActionFragment.this.libraryButton.setPress(!DetailActionFragment.this.libraryButton.isPressing());
                    DetailActionFragment.this.libraryButton.setEnabled(false);
                    if(DetailActionFragment.this.checkPermission(DetailActionFragment.this.libraryButton)) {
                        if(DetailActionFragment.this.libraryButton.isPressing()) {
                            DetailActionFragment.this.showLoading();
                            Logger.info("", "add " + DetailActionFragment.this.detailInfo.getContentId());
                            DetailActionFragment.this.addToLibrary(DetailActionFragment.this.detailInfo.getContentId());
                        } else {
                            DetailActionFragment.this.showLoading();
                            Logger.info("", "remove " + DetailActionFragment.this.detailInfo.getContentId());
                            DetailActionFragment.this.removeFromLibrary(DetailActionFragment.this.detailInfo.getContentId());
                        }
                    }
                }

                DetailActionFragment.this.updateLibraryButton(DetailActionFragment.this.libraryButton.isPressing());
            }
        });
    }

    /**
     * Draws the subscribed or unsubscribed icon, colour and text; it reads only the given flag,
     * not the button.
     */
    private void updateSubscribeButton(boolean subscribed) {
        if(subscribed) {
            this.subscribeIcon.setImageResource(R.drawable.pU);
            this.subscribeText.setTextColor(this.getResources().getColor(R.color.cd));
            this.subscribeText.setText(this.getResources().getString(R.string.Ep));
        } else {
            this.subscribeIcon.setImageResource(R.drawable.pS);
            this.subscribeText.setTextColor(this.getResources().getColor(R.color.qA));
            this.subscribeText.setText(this.getResources().getString(R.string.Em));
        }

    }

    /**
     * Draws the added or not-added icon, colour and text for the library button from the given
     * flag.
     */
    private void updateLibraryButton(boolean added) {
        if(added) {
            this.libraryIcon.setImageResource(R.drawable.io);
            this.libraryText.setTextColor(this.getResources().getColor(R.color.cd));
            this.libraryText.setText(this.getResources().getString(R.string.nO));
        } else {
            this.libraryIcon.setImageResource(R.drawable.ij);
            this.libraryText.setTextColor(this.getResources().getColor(R.color.qA));
            this.libraryText.setText(this.getResources().getString(R.string.nM));
        }

    }

    /**
     * Runs checkBuffetPermission with sign-in prompt and force set. On refusal the button is
     * re-enabled and its press state flipped back, undoing the click handler's toggle; on success
     * it stays disabled until the request finishes.
     */
    private boolean checkPermission(PressLayout layout) {
        if(!this.checkBuffetPermission(true, true)) {
            layout.setEnabled(true);
            layout.setPress(!layout.isPressing());
            return false;
        } else {
            return true;
        }
    }

    private boolean checkButtonPermission(@NonNull CompoundButton button) {
        if(!this.checkBuffetPermission(true, true)) {
            button.setEnabled(true);
            button.setChecked(!button.isChecked());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps permission levels 0 to 3 to a label and background; level 3 uses a separate style for
     * Disney content and any other level shows "Unknown".
     */
    private void showBuffetLevel(int level) {
        switch(level) {
            case 0:
                this.buffetLevelText.setText(this.getString(R.string.AU));
                this.buffetLevelText.setBackgroundResource(R.drawable.xp);
                break;
            case 1:
                this.buffetLevelText.setText(this.getString(R.string.AT));
                this.buffetLevelText.setBackgroundResource(R.drawable.xp);
                break;
            case 2:
                this.buffetLevelText.setText(this.getString(R.string.AT));
                this.buffetLevelText.setBackgroundResource(R.drawable.xo);
                break;
            case 3:
                if(this.isDisney()) {
                    this.buffetLevelText.setText(this.getString(R.string.bR));
                    this.buffetLevelText.setBackgroundResource(R.drawable.xt);
                } else {
                    this.buffetLevelText.setText(this.getString(R.string.AV));
                    this.buffetLevelText.setBackgroundResource(R.drawable.xu);
                }
                break;
            default:
                this.buffetLevelText.setText("Unknown");
                this.buffetLevelText.setBackgroundResource(R.drawable.xp);
        }

    }

    /**
     * Opens the title in the other medium by crossSaleCode: audio content opens a book, every
     * other type opens audio.
     */
    private void openCrossSale() {
        if(this.contentType == ContentType.AUDIO) {
            DetailLoader.create(ContentType.BOOK, (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity()).contentIdLoader(this.crossSaleCode).load("");
        } else {
            DetailLoader.create(ContentType.AUDIO, (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity()).contentIdLoader(this.crossSaleCode).load("");
        }

    }

    private void openBuffet() {
        DetailLoader.create(this.contentType, (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity()).contentIdLoader(this.buffetCode).load(MelnevexConfig.getInstance().getCurrentActivity().getResources().getString(R.string.fA));
    }

    /**
     * Showing the buffet area also dismisses a showing tooltip, and hides the member badge for
     * non-buffet content unless the user is signed in and owns it.
     */
    public void showBuffet(boolean show) {
        if(show) {
            Logger.info("", "show buffet");
            boolean signedIn = ObClientMeService.getInstance().getAccountManager().isSignedIn();
            // Example: non-buffet content with a signed-in owner keeps the badge; the same content
            // signed out hides it.
            if(!this.detailInfo.isBuffetContent() && (!signedIn || !this.isOwned())) {
                this.memberBadge.setVisibility(View.GONE);
            }

            if(this.tooltip != null && this.tooltip.isShowing()) {
                Logger.info("", "screen changed and ads show 22");
                this.tooltip.dismiss();
            }

            this.showView(this.buffetLayout);
        } else {
            Logger.info("", "no show buffet");
            this.hideView(this.buffetLayout);
        }

    }

    protected void setText(String text, TextView view) {
        view.setText(text);
    }

    /**
     * Star rating comes straight from the overall rating and the count is the sum of the five
     * buckets followed by ")", e.g. 1, 2, 3, 4 and 5 votes give "15)".
     */
    public void setItemRating(ItemRatingInfo info) {
        this.ratingBar.setRating(info.getOverallRating());
        String count = String.valueOf(info.getRate1() + info.getRate2() + info.getRate3() + info.getRate4() + info.getRate5()) + ")";
        this.ratingCountText.setText(count);
    }

    /**
     * Same calculation as setItemRating for the detail-rating model.
     */
    public void setDetailRating(DetailRatingJson.DetailRatingDataEntity entity) {
        this.ratingBar.setRating(entity.getOverallRating());
        String count = String.valueOf(entity.getRate1() + entity.getRate2() + entity.getRate3() + entity.getRate4() + entity.getRate5()) + ")";
        this.ratingCountText.setText(count);
    }

    /**
     * Ignored for single-sale titles; otherwise the label is stored, which blocks later bundle
     * prices, and the discount text and price text are set.
     */
    public void setPrice(float price, float fullPrice, String currency, String label) {
        if(!this.detailInfo.isSingleSale()) {
            this.priceLabel = label;
            this.discountText.setText(this.buildDiscountText(price, fullPrice, currency, null));
            this.setText(label, this.priceText);
        }

    }

    /**
     * Applies only while no price label has been stored; it shows the bundle line, marks
     * hasBundlePrice and redraws the buy button through onStateChanged.
     */
    public void setBundlePrice(float price, float fullPrice, String currency, String label, String bundleName) {
        if(this.priceLabel.equals("")) {
            this.discountText.setText(this.buildDiscountText(price, fullPrice, currency, bundleName));
            TextView bundleText = (TextView)this.contentView.findViewById(R.id.TP);
            bundleText.setVisibility(View.VISIBLE);
            this.setText(label, this.priceText);
            this.setText(" with " + bundleName, bundleText);
            this.hasBundlePrice = true;
            this.onStateChanged();
        }

    }

    /**
     * Returns "SAVE n%" only when price is below fullPrice and not -1, hiding the discount layout
     * when n rounds below 1 and showing it otherwise. In the other case it returns an empty string
     * and leaves the layout's visibility unchanged.
     */
    private String buildDiscountText(float price, float fullPrice, String currency, @Nullable String bundleName) {
        if(price < fullPrice && price != -1.0F) {
            int discount = this.calculateDiscount(fullPrice, price);
            String text = "SAVE " + String.valueOf(discount) + "%";
            if(discount < 1) {
                this.discountLayout.setVisibility(View.GONE);
            } else {
                this.discountLayout.setVisibility(View.VISIBLE);
            }

            return text;
        } else {
            return "";
        }
    }

    /**
     * Percentage saved, rounded: fullPrice 200 and price 150 give 50*100/200 = 25; fullPrice 300
     * and price 299 give 0.33, which rounds to 0.
     */
    private int calculateDiscount(float fullPrice, float price) {
        return Math.round(Math.abs(fullPrice - price) * 100.0F / fullPrice);
    }

    /**
     * Fills libraryInfo lazily; getLibraryInfo must return non-null here or the call throws.
     */
    protected boolean isDisney() {
        if(this.libraryInfo == null) {
            this.libraryInfo = this.getLibraryInfo();
        }

        return this.libraryInfo.isDisney();
    }

    /**
     * Presenter callbacks only set the local flags; they do not redraw anything themselves.
     */
    @Override
    public void onInLibrary() {
        this.inLibrary = true;
    }

    @Override
    public void onBuffetAvailable() {
        this.buffetAvailable = true;
    }

    /**
     * Every state change from the presenter funnels into updateBuyButton.
     */
    @Override
    public void onStateChanged() {
        this.updateBuyButton();
    }

    @Override
    public void updateSampleButton() {
        if(!this.detailInfo.getInfo().contains("")) {
            if(this.contentType == ContentType.AUDIO && !this.detailInfo.isSingleSale() && !this.owned) {
                this.setSampleEnabled(true);
                this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ri));
                this.sampleIcon.setImageResource(R.drawable.iI);
            } else if(this.contentType == ContentType.AUDIO && this.detailInfo.isSingleSale()) {
                this.setSampleEnabled(false);
                this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
                this.sampleIcon.setImageResource(R.drawable.nY);
            } else if(this.contentType == ContentType.AUDIO && this.owned) {
                this.setSampleEnabled(false);
                this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
                this.sampleIcon.setImageResource(R.drawable.nY);
            } else if(this.canRead(false) || this.isDisney() || this.detailInfo.isLocked()) {
                Logger.info("", "should show");
                this.setSampleEnabled(false);
                this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
                this.sampleIcon.setImageResource(R.drawable.nZ);
            } else if(this.detailInfo.hasSample()) {
                this.setSampleEnabled(true);
                this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ri));
                this.sampleIcon.setImageResource(R.drawable.nV);
            } else {
                Logger.info("", "should show");
                this.setSampleEnabled(false);
                this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
                this.sampleIcon.setImageResource(R.drawable.nZ);
            }
        } else {
            this.setSampleEnabled(false);
            this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
            this.sampleIcon.setImageResource(R.drawable.nZ);
        }

    }

    @Override
    public void onWishListStateChanged() {
        Log.i("", "should show add first");
        if(this.canRead(false)) {
            this.setWishListEnabled(false);
        } else if(this.isDisney() || this.contentType == ContentType.NOVEL) {
            this.setWishListEnabled(false);
        } else {
            Log.i("", "should show add to wish list");
            this.setWishListEnabled(true);
            if(MelnevexConfig.getInstance().getAppContext().getResources().getBoolean(R.bool.ax)) {
                this.checkWishList(this.detailInfo.getContentId());
            }
        }

    }

    @Override
    public void onFreemiumChecked() {
        if(this.detailInfo != null && (this.isOwned() || !this.detailInfo.isLocked())) {
            this.notifyFreemiumListener();
        }

    }

    /**
     * Chooses the buy button state. Owned: enabled only for magazines and newspapers. Readable but
     * not owned: enabled only for magazines and newspapers with a bundle price that are not
     * single-sale, and with buffet available only while membership is below permissionLevel.
     * Otherwise enabled unless it is single-sale with no bundle price.
     */
    private void updateBuyButton() {
        if(this.owned) {
            if(this.contentType != ContentType.MAGAZINE && this.contentType != ContentType.NEWSPAPER) {
                this.setBuyEnabled(false);
            } else {
                this.setBuyEnabled(true);
            }
        } else if(this.canRead(false)) {
            if(this.contentType == ContentType.MAGAZINE || this.contentType == ContentType.NEWSPAPER) {
                if(!this.detailInfo.isSingleSale() && this.hasBundlePrice) {
                    if(this.presenter.isBuffetAvailable()) {
                        // Example: membership 1 with permissionLevel 3 keeps buy enabled;
                        // membership 3 disables it.
                        if(this.getMembershipLevel() < this.permissionLevel) {
                            this.setBuyEnabled(true);
                        } else {
                            this.setBuyEnabled(false);
                        }
                    } else {
                        this.setBuyEnabled(true);
                    }
                } else {
                    this.setBuyEnabled(false);
                }
            } else {
                this.setBuyEnabled(false);
            }
        } else {
            this.setBuyEnabled(!(this.detailInfo.isSingleSale() && !this.hasBundlePrice));
        }

    }

    /**
     * Sets clickable as well as enabled, unlike the direct setEnabled calls elsewhere.
     */
    protected void setSampleEnabled(boolean enabled) {
        this.sampleButton.setEnabled(enabled);
        this.sampleButton.setClickable(enabled);
    }

    /**
     * Requesting false greys out the button only when buffet is disabled in MelnevexConfig; with
     * buffet enabled both requests give the active background and an enabled button.
     */
    protected void setBuyEnabled(boolean enabled) {
        if(enabled) {
            this.buyButton.setBackgroundResource(R.drawable.ex);
            this.buyButton.setEnabled(true);
        } else if(MelnevexConfig.getInstance().isBuffetEnabled()) {
            this.buyButton.setBackgroundResource(R.drawable.ex);
            this.buyButton.setEnabled(true);
        } else {
            this.buyButton.setBackgroundResource(R.drawable.vA);
            this.buyButton.setEnabled(false);
        }

    }

    /**
     * Reads the signed-in account's membership level; an account with a membership must exist.
     */
    private int getMembershipLevel() {
        return ObClientMeService.getInstance().getAccountManager().getAccount().getMembership().getLevel();
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Groups the audio-only behaviour: toggling sample playback on the sample button, audio
     * wish-list calls, opening audio content and the book cross-sale. It works directly on the
     * outer fragment's views, so its methods need the view to exist.
     */
    public class AudioController {
        /**
         * Plays the sample clip for AudioDetailInfo content; the audio id must parse as an
         * integer. Playback callbacks switch the button between loading, playing and stopped
         * looks.
         */
        private View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LibraryUtils.checkInternetOrShowDialog(DetailActionFragment.this.getActivity())) {
                    if(DetailActionFragment.this.detailInfo.getDetail() instanceof AudioDetailJson.AudioDetailInfo) {
                        AudioDetailJson.AudioDetailInfo audio = (AudioDetailJson.AudioDetailInfo)DetailActionFragment.this.detailInfo.getDetail();
                        SamplePlayer.getInstance().play(audio.getSampleFileUrl(), Integer.parseInt(audio.getAudioId()), new SamplePlayer.PlaybackCallback() {
                            @Override
                            public void onReady() {
                                // Each callback checks for a current activity and an attached
                                // fragment before touching views, since playback can report after
                                // the fragment is gone.
                                if(MelnevexConfig.getInstance().getCurrentActivity() != null && DetailActionFragment.this.isAdded()) {
                                    DetailActionFragment.this.audioController.showPlayingState();
                                    DetailActionFragment.this.tracker.playSample(DetailActionFragment.this.getActivity());
                                }

                            }

                            @Override
                            public void onPreparing() {
                                if(MelnevexConfig.getInstance().getCurrentActivity() != null && DetailActionFragment.this.isAdded()) {
                                    DetailActionFragment.this.audioController.showLoadingState();
                                }

                            }

                            @Override
                            public void onStopped() {
                                if(MelnevexConfig.getInstance().getCurrentActivity() != null && DetailActionFragment.this.isAdded()) {
                                    DetailActionFragment.this.audioController.showStoppedState();
                                    DetailActionFragment.this.tracker.pauseSample(DetailActionFragment.this.getActivity());
                                }

                            }
                        });
                    }

                }
            }
        };
        /**
         * Stops playback and restores the play listener and look, so the next tap plays again.
         */
        private View.OnClickListener stopListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("", "press stop state");
                SamplePlayer.getInstance().stopIfPlaying();
                AudioController.this.showStoppedState();
            }
        };
        /**
         * Redraws the outer wish-list button when an audio wish change completes.
         */
        private ContentActionHandler.WishListener wishListener = new ContentActionHandler.WishListener() {
            @Override
            public void onWishRemoved() {
                DetailActionFragment.this.updateWishListButton(false);
            }

            @Override
            public void onWishAdded() {
                DetailActionFragment.this.updateWishListButton(true);
            }
        };

        public AudioController() {
        }

        /**
         * A new ContentActionHandler is created per call for the audio type, and the wish listener
         * redraws the button once the handler reports back.
         */
        public void removeAudioFromWishList(int audioId) {
            ContentActionHandler handler = new ContentActionHandler((FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity(), ContentType.AUDIO.getIntValue(), 4);
            handler.removeAudioFromWish(audioId);
            handler.setActionListener(this.wishListener);
            DetailActionFragment.this.tracker.removeFromWishlist(DetailActionFragment.this.getActivity());
        }

        public void addAudioToWishList(int audioId) {
            ContentActionHandler handler = new ContentActionHandler((FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity(), ContentType.AUDIO.getIntValue(), 3);
            handler.addAudioToWish(audioId);
            handler.setActionListener(this.wishListener);
            DetailActionFragment.this.tracker.addToWishlist(DetailActionFragment.this.getActivity());
        }

        /**
         * Opens audio content through AudioBuffetLauncher with the temporary flag from read.
         */
        private void launch(UserLibraryInfo info, boolean temporary) {
            (new AudioBuffetLauncher(MelnevexConfig.getInstance().getCurrentActivity())).checkAndOpen(info, temporary);
        }

        /**
         * Only acts for audio content: the sample is enabled for non-single-sale titles the user
         * does not own, greyed out otherwise, and the play listener is attached either way.
         */
        public void init() {
            if(DetailActionFragment.this.contentType == ContentType.AUDIO) {
                Logger.info("", "init state");
                if(!DetailActionFragment.this.detailInfo.isSingleSale() && !DetailActionFragment.this.owned) {
                    Logger.info("", "true audio pre");
                    DetailActionFragment.this.sampleButton.setEnabled(true);
                    DetailActionFragment.this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ri));
                    DetailActionFragment.this.sampleIcon.setImageResource(R.drawable.iI);
                } else {
                    Logger.info("", "false audio pre");
                    DetailActionFragment.this.sampleButton.setEnabled(false);
                    DetailActionFragment.this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.fF));
                    DetailActionFragment.this.sampleIcon.setImageResource(R.drawable.nY);
                }

                // Audio details hide the rating and show the narrator in the creator field.
                this.hideRating();
                this.showNarrator();
                DetailActionFragment.this.sampleButton.setOnClickListener(this.playListener);
            }
        }

        /**
         * While playing, the sample button's listener becomes stopListener, so the next tap stops
         * rather than restarts.
         */
        public void showPlayingState() {
            Logger.info("", "start state");
            DetailActionFragment.this.sampleButton.setEnabled(true);
            DetailActionFragment.this.sampleButton.setOnClickListener(this.stopListener);
            DetailActionFragment.this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ri));
            DetailActionFragment.this.sampleText.setText(DetailActionFragment.this.getString(R.string.jq));
            DetailActionFragment.this.sampleIcon.setImageResource(R.drawable.nu);
        }

        /**
         * Restores the play listener and the sample label and icon after playback stops.
         */
        public void showStoppedState() {
            Logger.info("", "stop state");
            DetailActionFragment.this.sampleButton.setEnabled(true);
            DetailActionFragment.this.sampleButton.setOnClickListener(this.playListener);
            DetailActionFragment.this.sampleText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getAppContext(), R.color.ri));
            DetailActionFragment.this.sampleText.setText(DetailActionFragment.this.getString(R.string.gg));
            DetailActionFragment.this.sampleIcon.setImageResource(R.drawable.nU);
        }

        /**
         * Disables the button while the clip prepares; showPlayingState or showStoppedState
         * re-enables it.
         */
        public void showLoadingState() {
            Logger.info("", "loading state");
            DetailActionFragment.this.sampleButton.setEnabled(false);
            DetailActionFragment.this.sampleText.setText(DetailActionFragment.this.getString(R.string.ej));
        }

        /**
         * INVISIBLE keeps the rating's space in the layout, unlike GONE.
         */
        private void hideRating() {
            DetailActionFragment.this.ratingBar.setVisibility(View.INVISIBLE);
            DetailActionFragment.this.ratingCountText.setVisibility(View.INVISIBLE);
        }

        /**
         * Replaces the creator label and text with the narrator, but only for AudioDetailInfo
         * content.
         */
        private void showNarrator() {
            if(DetailActionFragment.this.detailInfo.getDetail() instanceof AudioDetailJson.AudioDetailInfo) {
                AudioDetailJson.AudioDetailInfo audio = (AudioDetailJson.AudioDetailInfo)DetailActionFragment.this.detailInfo.getDetail();
                DetailActionFragment.this.creatorLabel.setText(DetailActionFragment.this.getString(R.string.eR));
                DetailActionFragment.this.setText(audio.getNarrator(), DetailActionFragment.this.creatorText);
            }

        }

        /**
         * Sends the session token and user id with the audio id; only the complete reply updates
         * the button, and cached replies and errors are ignored.
         */
        private void checkAudioWishList(int audioId) {
            Log.i("", "audio check wish list");
            String token = ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getAccessToken();
            int userId = ObClientMeService.getInstance().getAccountManager().getAccount().getSession().getUserId();
            ApiClient.Companion.getInstance().getAudioWishListApi().checkWishList(token, 2, userId, StorageManager.folderName, String.valueOf(audioId), new RequestListener() {
                public void handleComplete(AudioLibraryResponse response) {
                    DetailActionFragment.this.updateWishListButton(response.getData().isInLibrary());
                }

                public void handleCached(AudioLibraryResponse response) {
                }

                @Override
                public void onCachingBody(Object body) {
                    this.handleCached((AudioLibraryResponse)body);
                }

                @Override
                public void onComplete(Object body) {
                    this.handleComplete((AudioLibraryResponse)body);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
                }
            });
        }

        /**
         * Audio counterpart of loadAudioCrossSale: requests with the "audio" type and this content
         * id, and reads the book cross-sale info from the reply.
         */
        private void loadBookCrossSale() {
            String code = DetailActionFragment.this.detailInfo.getContentId();
            ApiClient.Companion.getInstance().getCrossSaleApi().getCrossSale("audio", code, new RequestListener() {
                public void handleCached(CrossSaleCore core) {
                    if(core.getData().getBookCrossSaleInfo() != null) {
                        // The book code is stored directly as crossSaleCode for openCrossSale to
                        // load as a book.
                        DetailActionFragment.this.crossSaleCode = core.getData().getBookCrossSaleInfo().getBookCode();
                        DetailActionFragment.this.getResources().getIdentifier(DetailActionFragment.this.getResources().getString(R.string.FQ), "drawable", MelnevexConfig.getInstance().getCurrentActivity().getApplicationContext().getPackageName());
                        DetailActionFragment.this.showView(DetailActionFragment.this.crossSaleLayout);
                        DetailActionFragment.this.crossSaleIcon.setImageResource(R.drawable.uY);
                        DetailActionFragment.this.crossSaleTitle.setText(DetailActionFragment.this.getResources().getString(R.string.tk));
                        DetailActionFragment.this.crossSaleSubtitle.setText(DetailActionFragment.this.getResources().getString(R.string.tl));
                    }

                }

                public void handleComplete(CrossSaleCore core) {
                    if(core.getData().getBookCrossSaleInfo() != null) {
                        DetailActionFragment.this.crossSaleCode = core.getData().getBookCrossSaleInfo().getBookCode();
                        DetailActionFragment.this.getResources().getIdentifier(DetailActionFragment.this.getResources().getString(R.string.FQ), "drawable", MelnevexConfig.getInstance().getCurrentActivity().getApplicationContext().getPackageName());
                        DetailActionFragment.this.showView(DetailActionFragment.this.crossSaleLayout);
                        DetailActionFragment.this.crossSaleIcon.setImageResource(R.drawable.uY);
                        DetailActionFragment.this.crossSaleTitle.setText(DetailActionFragment.this.getResources().getString(R.string.tk));
                        DetailActionFragment.this.crossSaleSubtitle.setText(DetailActionFragment.this.getResources().getString(R.string.tl));
                    }

                }

                @Override
                public void onCachingBody(Object body) {
                    this.handleCached((CrossSaleCore)body);
                }

                @Override
                public void onComplete(Object body) {
                    this.handleComplete((CrossSaleCore)body);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {
                }
            });
        }
    }
}
