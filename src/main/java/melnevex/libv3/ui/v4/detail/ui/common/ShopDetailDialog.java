/*
 * Shows a shop item's detail by assembling child fragments. Once a book, magazine or newspaper, or
 * audio model is at hand, a bind method fills the header, info and, depending on the type,
 * other-issues, issue-info, follow and share containers, then starts purchase and review requests.
 * Every RequestListener here handles the cached body and the final body identically, so a bind,
 * price or rating update can run twice for one request. Purchase options chain into subscription
 * options, and reviews chain into a rating request whose variant depends on whether a review list
 * was placed. contentFragment and reviewFragment are the shared targets those callbacks write to,
 * and the bottom bar stays hidden until the freemium callback shows it, after which scrolling
 * slides it and a tap asks the action fragment to read.
 */
package melnevex.libv3.ui.v4.detail.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.CollectionUtils;
import com.useinsider.insider.Insider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import logging.Logger;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.adapter.FormatAdapter;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.purchase.PurchaseOptionsLoader;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.util.BuffetUtils;
import melnevex.libv3.listener.FreemiumListener;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsInfo;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailPrimaryCategory;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailPublisher;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailSecondaryCategory;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPrimaryCategory;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPublisher;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailSecondaryCategory;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewInfo;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.custom.CustomNestedScrollView;
import melnevex.libv3.ui.v4.detail.ui.audio.header.AudioHeaderFragment;
import melnevex.libv3.ui.v4.detail.ui.audio.header.model.AudioHeaderInfo;
import melnevex.libv3.ui.v4.detail.ui.common.action.DetailActionFragment;
import melnevex.libv3.ui.v4.detail.ui.common.info.AudioDetailInfoAdapter;
import melnevex.libv3.ui.v4.detail.ui.common.info.BookDetailInfoAdapter;
import melnevex.libv3.ui.v4.detail.ui.common.info.DetailInfo;
import melnevex.libv3.ui.v4.detail.ui.common.info.MagazineDetailInfoAdapter;
import melnevex.libv3.ui.v4.detail.ui.common.follow.FollowListFragment;
import melnevex.libv3.ui.v4.detail.ui.common.follow.model.FollowItem;
import melnevex.libv3.ui.v4.detail.ui.common.header.HeaderFragment;
import melnevex.libv3.ui.v4.detail.ui.common.header.model.BookHeaderInfo;
import melnevex.libv3.ui.v4.detail.ui.common.header.model.MagazineHeaderInfo;
import melnevex.libv3.ui.v4.detail.ui.common.info2.IssueInfoFragment;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.OtherIssuesFragment;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.model.IssueSource;
import melnevex.libv3.ui.v4.detail.ui.common.social.review.ReviewFragment;
import melnevex.libv3.ui.v4.detail.ui.common.social.review.item.ReviewDetailItem;
import melnevex.libv3.ui.v4.detail.ui.common.social.review.item.ReviewListItem;
import melnevex.libv3.ui.v4.detail.ui.common.social.share.ShareFragment;
import melnevex.libv3.ui.v4.detail.ui.common.social.share.info.BookShareInfo;
import melnevex.libv3.ui.v4.detail.ui.common.share.MagazineShareInfo;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.EventBusProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Shop detail screen for one book, magazine or newspaper issue, or audio item, shown as a
 * frameless dialog. Only the content type and issue code are kept in the arguments. The detail
 * model is a plain field set by newInstance, so only the instance newInstance built starts with
 * it; one recreated from its arguments loads it by the issue code (audio excepted, see
 * loadDetailByType).
 */
public class ShopDetailDialog extends BaseAnalyticsFragment implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, FreemiumListener {
    /**
     * Argument key for the content type, stored as ContentType.getIntValue() and read back by both
     * onCreate and getDetailType.
     */
    protected static final String detailTypeArgKey = "ARG_KEY_DETAIL_TYPE";
    /**
     * Argument key for the issue code; reloadIssue overwrites it in place, so every later load
     * uses the newest code.
     */
    protected static final String issueCodeArgKey = "ARG_KEY_ISSUECODE";
    /**
     * Last bound book model; addToLibrary reads it for every type other than magazine and
     * newspaper, so a book bind must have happened first.
     */
    protected BookDetailInfo bookDetailInfo;
    /**
     * Last bound magazine or newspaper model; the share callback and addToLibrary read it after
     * binding.
     */
    protected MagazineDetailInfo magazineDetailInfo;
    /**
     * Last bound audio model; addAudioToLibrary uses its audio id to find the library record.
     */
    private AudioDetailJson.AudioDetailInfo audioDetailInfo;
    /**
     * Type as an int, cached in onCreate with the magazine value as fallback when the key is
     * missing; getDetailType re-reads the arguments on each call instead of using this field.
     */
    protected int detailType;
    /**
     * Adapter made by the latest createHeaderFragment call; each bind method builds the action
     * fragment before any issue-info fragment, so this is always current when passed there.
     */
    protected DetailInfo detailItem;
    /**
     * Action fragment in the header container; purchase and rating callbacks push prices and
     * ratings into it, and onClick calls read on it.
     */
    protected DetailActionFragment contentFragment;
    /**
     * Assigned only when a review response has at least one item; the rating methods without the
     * Only suffix write into it and are called only right after that assignment.
     */
    protected ReviewFragment reviewFragment;
    /**
     * Label inside the bottom bar, refreshed by updateTypeLabel each time the bar is shown.
     */
    protected TextView typeLabel;
    /**
     * Scroll container whose change listener is attached in showBottomBar and cleared in
     * hideBottomBar.
     */
    protected CustomNestedScrollView scrollView;
    protected LinearLayout bottomBar;
    /**
     * Its bottom edge is the reference point for both slide targets in animateBottomBar.
     */
    private RelativeLayout rootLayout;
    /**
     * Created in onCreate only when arguments exist; loadPurchaseOptions and
     * loadSubscriptionOptions both go through it.
     */
    private PurchaseOptionsLoader purchaseService;
    private ArrayList<DetailOtherIssueInfo> otherIssues = new ArrayList<>();
    private final String logTag = Logger.tag(ShopDetailDialog.class);

    /**
     * Book factory: the type and issue code go into the arguments, while the model is held only in
     * the field for onActivityCreated to bind.
     */
    public static ShopDetailDialog newInstance(ContentType detailType, String issueCode, BookDetailInfo info) {
        final Bundle args = new Bundle();
        final ShopDetailDialog fragment = new ShopDetailDialog();
        args.putInt(detailTypeArgKey, detailType.getIntValue());
        args.putString(issueCodeArgKey, issueCode);
        fragment.setArguments(args);
        fragment.setBookDetail(info);
        return fragment;
    }

    /**
     * Magazine or newspaper factory with the same split; the model is bound through
     * bindMagazineDetail.
     */
    public static ShopDetailDialog newInstance(ContentType detailType, String issueCode, MagazineDetailInfo info) {
        final Bundle args = new Bundle();
        final ShopDetailDialog fragment = new ShopDetailDialog();
        args.putInt(detailTypeArgKey, detailType.getIntValue());
        args.putString(issueCodeArgKey, issueCode);
        fragment.setArguments(args);
        fragment.setMagazineDetail(info);
        return fragment;
    }

    /**
     * Audio factory; loadDetailByType has no audio branch, so an audio dialog shows content only
     * when it still holds the model set here.
     */
    public static ShopDetailDialog newInstance(ContentType detailType, String issueCode, AudioDetailJson.AudioDetailInfo info) {
        final Bundle args = new Bundle();
        final ShopDetailDialog fragment = new ShopDetailDialog();
        args.putInt(detailTypeArgKey, detailType.getIntValue());
        args.putString(issueCodeArgKey, issueCode);
        fragment.setArguments(args);
        fragment.setAudioDetail(info);
        return fragment;
    }

    @Override
    public void onStart() {
        // Records the screen view through the base class before tagging the event below.
        super.onStart();
        trackScreenView();
        // Tags an in-app event through the Insider SDK on each start, not only the first one.
        Insider.Instance.tagEvent(getActivity(), "inapp_event_test");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binds whichever model newInstance supplied, checking book, then magazine, then audio. If
        // more than one were set, the first non-null one wins. With none (an instance recreated
        // from its arguments), the detail is loaded by the issue code, as loadDetailByType does.
        super.onActivityCreated(savedInstanceState);

        if (bookDetailInfo != null) {
            bindBookDetail(bookDetailInfo);
        } else if (magazineDetailInfo != null) {
            bindMagazineDetail(magazineDetailInfo);
        } else if (audioDetailInfo != null) {
            bindAudioDetail(audioDetailInfo);
        } else {
            loadDetailByType();
        }
    }

    @Override
    public void onStop() {
        // Only defers to the base class.
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments, detailType keeps its default of 0 and purchaseService stays null; the
        // newInstance methods always supply arguments.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            detailType = getArguments().getInt(detailTypeArgKey, ContentType.MAGAZINE.getIntValue());
            // The loader is tied to the type parsed here, so one instance serves all purchase
            // requests of this dialog.
            purchaseService = new PurchaseOptionsLoader(getDetailType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views the bar and bind methods need; the containers are filled later
        // by child fragment transactions.
        final View view = inflater.inflate(AppResources.LayoutIds.fragment_shop_detail, container, false);
        rootLayout = view.findViewById(AppResources.ViewIds.root_layout);
        bottomBar = view.findViewById(AppResources.ViewIds.bottom_bar);
        typeLabel = view.findViewById(AppResources.ViewIds.bottom_bar_label);
        scrollView = view.findViewById(AppResources.ViewIds.scroll_view);
        // The bar starts hidden and inert. showBottomBar is reached only through onFreemiumStateChanged.
        hideBottomBar();
        // Posted so it runs after layout, resetting the scroll to the top once the content has
        // size.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        return view;
    }

    /**
     * Makes the bar inert as well as invisible: GONE, scroll listener cleared so no slide is
     * triggered, and neither clickable nor enabled.
     */
    protected void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
        scrollView.clearScrollChangeListener();
        bottomBar.setClickable(false);
        bottomBar.setEnabled(false);
    }

    /**
     * Shows the bar, refreshes its label for the current type, and registers this dialog both as
     * the scroll listener that drives the slide and as the bar's click listener handled in
     * onClick.
     */
    protected void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        updateTypeLabel(detailType);
        scrollView.setOnScrollChangeListener(this);
        bottomBar.setOnClickListener(this);
        bottomBar.setClickable(true);
        bottomBar.setEnabled(true);
    }

    /**
     * Audio gets its own bar text; every other type value shares the default text.
     */
    protected void updateTypeLabel(int detailType) {
        if (detailType == ContentType.AUDIO.getIntValue()) {
            typeLabel.setText(getString(AppResources.StringIds.audio_bottom_bar_text));
        } else {
            typeLabel.setText(getString(AppResources.StringIds.default_bottom_bar_text));
        }

    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // A 10-pixel dead band keeps small scrolls from moving the bar. Example: from oldScrollY
        // 200, scrollY 185 shows it (185 < 190), 195 changes nothing, and 215 hides it (215 >
        // 210).
        if (scrollY < oldScrollY - 10) {
            if (!bottomBarVisible)
                animateBottomBar(bottomBar, View.VISIBLE);
        } else if (scrollY > oldScrollY + 10) {
            if (bottomBarVisible)
                animateBottomBar(bottomBar, View.GONE);
        }
    }

    /**
     * Tracks the slide state, not the View visibility; it starts true, so after showBottomBar the
     * first slide that can animate is a hide, and only then can a show follow.
     */
    private boolean bottomBarVisible = true;

    /**
     * Moves the bar by its y position and does not call setVisibility itself; the flag turns
     * repeated calls in the same direction into no-ops. Example: a root bottom of 1920 and a bar
     * height of 120 give a target y of 1800 when showing, flush with the bottom, and 2040 when
     * hiding, fully below it.
     */
    protected void animateBottomBar(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            if (!bottomBarVisible) {
                bottomBarVisible = true;
                com.viewanim.ViewAnim anim = new com.viewanim.ViewAnim(view);
                anim.y(rootLayout.getBottom() - view.getHeight());

                new com.viewanim.ViewAnimSet(0, anim).start();
            }
        } else {
            if (bottomBarVisible) {
                bottomBarVisible = false;
                com.viewanim.ViewAnim anim = new com.viewanim.ViewAnim(view);
                anim.y(rootLayout.getBottom() + view.getHeight());
                new com.viewanim.ViewAnimSet(0, anim).start();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the dialog's window animation style to the window the base class created.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = AppResources.StyleIds.dialog_animation;
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The style has to be set before the dialog is created, so both show overloads set the
        // frameless theme first and then delegate.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.dialog_theme);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Transaction variant of the same rule; returns whatever id the base show returns for the
        // committed transaction.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.dialog_theme);
        return super.show(transaction, tag);
    }

    private void loadDetailByType() {
        // Magazine and newspaper use the magazine endpoint, audio loads nothing, and any other
        // type, books included, uses the book endpoint.
        if (getDetailType() == ContentType.MAGAZINE || getDetailType() == ContentType.NEWSPAPER) {
            loadMagazineDetail();
        } else if (getDetailType() != ContentType.AUDIO) {
            loadBookDetail();
        }
    }

    protected String getIssueCode() {
        // Falls back to an empty string when there are no arguments or no code stored under the
        // key.
        String issueCode = "";
        if (getArguments() != null) {
            issueCode = getArguments().getString(issueCodeArgKey, "");
        }
        return issueCode;
    }

    /**
     * Fetches a book by the current issue code behind a progress dialog and binds the result.
     */
    private void loadBookDetail() {
        String issueCode = getIssueCode();
        // Empty title, not indeterminate, cancelable by the user; the body and error callbacks
        // dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(AppResources.StringIds.loading_message), false, true);

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail(issueCode, new RequestListener<BookDetailInfoResult>() {
            @Override
            public void onCachingBody(BookDetailInfoResult result) {
                // The cached body and the final body are handled identically, so when both arrive
                // the book is bound twice and its containers are replaced again.
                handleCachedResult(result);
            }

            @Override
            public void onComplete(BookDetailInfoResult result) {
                handleResult(result);
            }

            private void handleCachedResult(BookDetailInfoResult result) {
                progressDialog.dismiss();
                if (result != null && result.getData() != null) {
                    bindBookDetail(result.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }

            }


            private void handleResult(BookDetailInfoResult result) {
                progressDialog.dismiss();
                if (result != null && result.getData() != null) {
                    bindBookDetail(result.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }


            // An error only closes the progress dialog; no toast is shown, unlike the empty-result
            // case.
            @Override
            public void onError(@NotNull ErrorInfo error) {
                progressDialog.dismiss();
            }

            // A token refresh triggers no reload here.
            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Magazine and newspaper counterpart of loadBookDetail, with the same progress dialog, toast
     * and double-bind behaviour.
     */
    private void loadMagazineDetail() {
        String issueCode = getIssueCode();


        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(AppResources.StringIds.loading_message), false, true);

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetail(issueCode, new RequestListener<MagazineDetailInfoResult>() {
            @Override
            public void onCachingBody(MagazineDetailInfoResult result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(MagazineDetailInfoResult result) {
                handleResult(result);
            }

            private void handleCachedResult(MagazineDetailInfoResult result) {
                progressDialog.dismiss();
                if (result != null && result.getData() != null) {
                    bindMagazineDetail(result.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }

            private void handleResult(MagazineDetailInfoResult result) {
                progressDialog.dismiss();
                if (result != null && result.getData() != null) {
                    bindMagazineDetail(result.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                progressDialog.dismiss();
            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Wraps the model in its adapter, stores it as detailItem and builds the action fragment. Its
     * issue callback reloads this dialog in place, and this dialog is passed along as a
     * FreemiumListener, whose onFreemiumStateChanged is what shows the bottom bar.
     */
    protected DetailActionFragment createHeaderFragment(MagazineDetailInfo detailInfo) {
        this.detailItem = new MagazineDetailInfoAdapter(detailInfo);
        return DetailActionFragment.newInstance(detailItem, getDetailType(), new com.async.task.TaskRunner.ResultCallback<String>() {
            @Override
            public void onResult(String issueCode) {
                reloadIssue(issueCode);
            }
        }, this);
    }

    /**
     * Book overload; differs from the others only in the adapter type.
     */
    protected DetailActionFragment createHeaderFragment(BookDetailInfo detailInfo) {
        this.detailItem = new BookDetailInfoAdapter(detailInfo);
        return DetailActionFragment.newInstance(detailItem, getDetailType(), new com.async.task.TaskRunner.ResultCallback<String>() {
            @Override
            public void onResult(String issueCode) {
                reloadIssue(issueCode);
            }
        }, this);
    }

    /**
     * Audio overload; differs from the others only in the adapter type.
     */
    protected DetailActionFragment createHeaderFragment(AudioDetailJson.AudioDetailInfo detailInfo) {
        this.detailItem = new AudioDetailInfoAdapter(detailInfo);
        return DetailActionFragment.newInstance(detailItem, getDetailType(), new com.async.task.TaskRunner.ResultCallback<String>() {
            @Override
            public void onResult(String issueCode) {
                reloadIssue(issueCode);
            }
        }, this);
    }

    /**
     * Fills the screen for a magazine or newspaper and starts its purchase and review requests. A
     * second call, from a cached-then-final response or from reloadIssue, replaces the containers
     * it fills and issues all requests again.
     */
    protected void bindMagazineDetail(MagazineDetailInfo magazineDetailInfo) {
        //set Action bar title.
        com.squareup.otto.Bus bus = EventBusProvider.getBus();
        // Nothing is posted for a null or empty name.
        if (magazineDetailInfo.getMagazineName() != null && !magazineDetailInfo.getMagazineName().equals(""))
            bus.post(magazineDetailInfo.getMagazineName());

        //Instance fragment.
        this.magazineDetailInfo = magazineDetailInfo;
        // Must come before the issue-info transaction, which reads the detailItem set inside this
        // call.
        contentFragment = createHeaderFragment(magazineDetailInfo);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(AppResources.ViewIds.header_container, contentFragment).commit();
        fm.beginTransaction().replace(AppResources.ViewIds.info_container, HeaderFragment.newInstance(new MagazineHeaderInfo(magazineDetailInfo), getDetailType())).commit();
        // The other-issues list is keyed by the available issue's code and the head code with no
        // author; a pick reloads only when the internet check passes.
        fm.beginTransaction().replace(AppResources.ViewIds.other_issues_container, OtherIssuesFragment.newInstance(magazineDetailInfo.getAvailableIssue().getCode(), null, magazineDetailInfo.getHeadCode(), getDetailType(), new com.async.task.TaskRunner.ResultCallback<IssueSource>() {
            @Override
            public void onResult(IssueSource result) {
                if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                    reloadIssue(result.getIssueCode());
                }
            }
        })).commit();

        // When issueInfoConfigurable is set, the show_issue_info resource decides; otherwise the
        // issue-info section is always added.
        if (StorageManager.issueInfoConfigurable) {
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.show_issue_info)) {
                fm.beginTransaction().replace(AppResources.ViewIds.issue_info_container, IssueInfoFragment.newInstance(detailItem, getDetailType())).commit();
            }
        } else {
            fm.beginTransaction().replace(AppResources.ViewIds.issue_info_container, IssueInfoFragment.newInstance(detailItem, getDetailType())).commit();
        }


        // The follow list needs three things: the follow_enabled resource true, the config not
        // restricted, and a type other than the one excluded just below.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.follow_enabled)) {
            if (!MelnevexConfig.getInstance().isRestricted()) {
                if (getDetailType() != ContentType.DISNEYBOOK) {
                    fm.beginTransaction().replace(AppResources.ViewIds.follow_container, FollowListFragment.newInstance(buildMagazineCategoryItems(magazineDetailInfo), getDetailType())).commit();
                }
            }
        }

        // After a share action, reviews are reloaded with the same issue and head codes.
        fm.beginTransaction().replace(AppResources.ViewIds.share_container, ShareFragment.newInstance(getDetailType(), new MagazineShareInfo(magazineDetailInfo), new com.async.task.TaskRunner.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                loadReviewsForHead(getDetailType(), magazineDetailInfo.getAvailableIssue().getCode(), magazineDetailInfo.getHeadCode());
            }
        })).commit();

        // Prices are requested only when the available issue has no parent entries; an issue with
        // parents gets no price request here.
        if (CollectionUtils.isEmpty(magazineDetailInfo.getAvailableIssue().getParent())) {
            loadPurchaseOptions(magazineDetailInfo.getAvailableIssue().getCode(), magazineDetailInfo.getHeadCode(),
                    magazineDetailInfo.getCoverPrice(), magazineDetailInfo.getCoverPriceCurrency());
        }
        // Reviews are looked up by issue code, while the rating follow-up uses the head code.
        loadReviewsForHead(getDetailType(), magazineDetailInfo.getAvailableIssue().getCode(), magazineDetailInfo.getHeadCode());

    }

    /**
     * Book counterpart of bindMagazineDetail with the same re-binding behaviour; the issue-info
     * section is skipped when the book's flag checked below is set, and no follow list is added.
     */
    protected void bindBookDetail(BookDetailInfo bookDetailInfo) {
        //set Action bar title.
        com.squareup.otto.Bus bus = EventBusProvider.getBus();
        if (bookDetailInfo.getName() != null && !bookDetailInfo.getName().equals(""))
            bus.post(bookDetailInfo.getName());

        //Instance fragment.
        this.bookDetailInfo = bookDetailInfo;
        // Sets detailItem, which the issue-info transactions just below depend on.
        contentFragment = createHeaderFragment(bookDetailInfo);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(AppResources.ViewIds.header_container, contentFragment).commit();

        if (!bookDetailInfo.isDisney()) {
            if (StorageManager.issueInfoConfigurable) {
                if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.show_issue_info)) {
                    fm.beginTransaction().replace(AppResources.ViewIds.issue_info_container, IssueInfoFragment.newInstance(detailItem, getDetailType())).commit();
                }
            } else {
                fm.beginTransaction().replace(AppResources.ViewIds.issue_info_container, IssueInfoFragment.newInstance(detailItem, getDetailType())).commit();
            }

        }

        fm.beginTransaction().replace(AppResources.ViewIds.info_container, HeaderFragment.newInstance(new BookHeaderInfo(bookDetailInfo), getDetailType())).commit();

        // The first listed author's id scopes the other-issues list; it stays null when there are
        // no authors.
        Integer authorID = null;
        if (!CollectionUtils.isEmpty(bookDetailInfo.getAuthors())) authorID = bookDetailInfo.getAuthors().get(0).getId();
        // Unlike the magazine list, a pick here reloads without an internet check.
        fm.beginTransaction().replace(AppResources.ViewIds.other_issues_container, OtherIssuesFragment.newInstance(bookDetailInfo.getCode(), authorID, bookDetailInfo.getHeadCode(), getDetailType(), new com.async.task.TaskRunner.ResultCallback<IssueSource>() {
            @Override
            public void onResult(IssueSource result) {
                reloadIssue(result.getIssueCode());
            }
        })).commit();

        MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.follow_enabled);

        // After a share action, reviews are reloaded by the book code.
        fm.beginTransaction().replace(AppResources.ViewIds.share_container, ShareFragment.newInstance(getDetailType(), new BookShareInfo(bookDetailInfo), new com.async.task.TaskRunner.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                loadReviews(getDetailType(), bookDetailInfo.getCode());
            }
        })).commit();

        // Only books without parent books request prices; the empty head code passed here is also
        // what loadSubscriptionOptions receives as its payment code.
        if (CollectionUtils.isEmpty(bookDetailInfo.getParentBooks())) {
            loadPurchaseOptions(bookDetailInfo.getCode(), "", bookDetailInfo.getCoverPrice(), bookDetailInfo.getCoverPriceCurrency());
        }
        // Both the review lookup and its rating follow-up use the book code.
        loadReviews(getDetailType(), bookDetailInfo.getCode());

    }

    /**
     * Audio binding puts up the action fragment, the audio header, purchase prices and issue info;
     * there is no other-issues, follow, share or review section.
     */
    protected void bindAudioDetail(AudioDetailJson.AudioDetailInfo audioDetailInfo) {
        //set Action bar title.
        com.squareup.otto.Bus bus = EventBusProvider.getBus();
        if (audioDetailInfo.getTitle() != null && !audioDetailInfo.getTitle().equals(""))
            bus.post(audioDetailInfo.getTitle());

        //Instance fragment.
        this.audioDetailInfo = audioDetailInfo;
        contentFragment = createHeaderFragment(audioDetailInfo);
        FragmentManager fm = getChildFragmentManager();
        // Placed before loadPurchaseOptions runs, so price callbacks find contentFragment set.
        fm.beginTransaction().replace(AppResources.ViewIds.header_container, contentFragment).commit();

        fm.beginTransaction().replace(AppResources.ViewIds.info_container, AudioHeaderFragment.newInstance(new AudioHeaderInfo(audioDetailInfo), getDetailType())).commit();

        // Audio always requests prices, keyed by the audio id with an empty head code.
        loadPurchaseOptions(audioDetailInfo.getAudioId(), "", audioDetailInfo.getPrice(), audioDetailInfo.getCurrency());
        if (StorageManager.issueInfoConfigurable) {
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.show_issue_info)) {
                fm.beginTransaction().replace(AppResources.ViewIds.issue_info_container, IssueInfoFragment.newInstance(detailItem, getDetailType())).commit();
            }
        } else {
            fm.beginTransaction().replace(AppResources.ViewIds.issue_info_container, IssueInfoFragment.newInstance(detailItem, getDetailType())).commit();
        }
    }

    /**
     * Writes the new code into the existing arguments so getIssueCode returns it on later loads,
     * then reloads by type; audio reloads nothing. It needs arguments to exist. The last call
     * passes the View visibility: a VISIBLE bar that was slid out slides back in, while a GONE bar
     * only clears the flag and is moved below the root.
     */
    protected void reloadIssue(String issueCode) {
        getArguments().putString(issueCodeArgKey, issueCode);
        loadDetailByType();
        // re-animate bottom bar
        animateBottomBar(bottomBar, bottomBar.getVisibility());
    }

    /**
     * Fetches reviews by issue code for the current type. With at least one review it builds the
     * list, places a new ReviewFragment and requests the rating for both fragments; with none it
     * requests the rating for the header only, since reviewFragment may then be null or left over
     * from an earlier issue.
     */
    private void loadReviews(ContentType contentType, final String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestReview(getDetailType(), issueCode, new RequestListener<DetailReviewResult>() {
            @Override
            public void onCachingBody(DetailReviewResult result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailReviewResult result) {
                handleResult(result);
            }

            private void handleCachedResult(DetailReviewResult result) {
                // A null result, null data, and a null or empty item list all take the header-only
                // path.
                if (result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    loadRatingByIssueOnly(issueCode);
                    return;
                }

                List<ReviewListItem> itemList = new ArrayList<>();
                for (DetailReviewInfo item : result.getData().getItems()) {
                    itemList.add(new ReviewDetailItem(item));
                }

                // Assigned before the rating request, so its callback has a review fragment to
                // update.
                reviewFragment = ReviewFragment.newInstance(itemList);
                getChildFragmentManager().beginTransaction().replace(AppResources.ViewIds.review_container, reviewFragment).commit();

                loadRatingByIssue(issueCode);
            }

            private void handleResult(DetailReviewResult result) {
                if (result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    loadRatingByIssueOnly(issueCode);
                    return;
                }

                List<ReviewListItem> itemList = new ArrayList<>();
                for (DetailReviewInfo item : result.getData().getItems()) {
                    itemList.add(new ReviewDetailItem(item));
                }

                reviewFragment = ReviewFragment.newInstance(itemList);
                getChildFragmentManager().beginTransaction().replace(AppResources.ViewIds.review_container, reviewFragment).commit();

                loadRatingByIssue(issueCode);
            }

            // An error is only logged; neither the review list nor any rating is requested.
            @Override
            public void onError(@NotNull ErrorInfo error) {
                Logger.error(logTag, error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });

    }

    /**
     * Head-code variant used for magazines and newspapers: reviews are fetched by issue code, but
     * both rating follow-ups, with or without a review list, use the head code.
     */
    private void loadReviewsForHead(ContentType contentType, final String issueCode, final String headCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestReview(getDetailType(), issueCode, new RequestListener<DetailReviewResult>() {
            @Override
            public void onCachingBody(DetailReviewResult result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailReviewResult result) {
                handleResult(result);
            }

            private void handleCachedResult(DetailReviewResult result) {
                if (result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    loadRatingByHeadcodeOnly(headCode);
                    return;
                }

                List<ReviewListItem> itemList = new ArrayList<>();
                for (DetailReviewInfo item : result.getData().getItems()) {
                    itemList.add(new ReviewDetailItem(item));
                }

                // Assigned before the head-code rating request, so its callback has a review
                // fragment to update.
                reviewFragment = ReviewFragment.newInstance(itemList);
                getChildFragmentManager().beginTransaction().replace(AppResources.ViewIds.review_container, reviewFragment).commit();

                loadRatingByHeadcode(headCode);
            }

            private void handleResult(DetailReviewResult result) {
                if (result == null || result.getData() == null || CollectionUtils.isEmpty(result.getData().getItems())) {
                    loadRatingByHeadcodeOnly(headCode);
                    return;
                }

                List<ReviewListItem> itemList = new ArrayList<>();
                for (DetailReviewInfo item : result.getData().getItems()) {
                    itemList.add(new ReviewDetailItem(item));
                }

                reviewFragment = ReviewFragment.newInstance(itemList);
                getChildFragmentManager().beginTransaction().replace(AppResources.ViewIds.review_container, reviewFragment).commit();

                loadRatingByHeadcode(headCode);
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                Logger.error(logTag, error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });

    }

    /**
     * Builds follow entries in a fixed order with a kind number: publisher 1, each author 2,
     * primary category 3, secondary category 4; missing parts are left out. Example: a publisher,
     * two authors and no categories give three items with kinds 1, 2 and 2.
     */
    private List<FollowItem> buildBookCategoryItems(BookDetailInfo detail) {
        List<FollowItem> items = new ArrayList<>();
        if (detail.getPublisher() != null) {
            BookDetailPublisher pub = detail.getPublisher();
            items.add(new FollowItem(pub.getId(), pub.getName(), pub.getLinkSortUrl(), pub.getImageUrl(), 1));
        }

        if (!CollectionUtils.isEmpty(detail.getAuthors())) {
            for (BookDetailAuthor author : detail.getAuthors()) {
                items.add(new FollowItem(author.getId(), author.getName(), author.getLinkSortUrl(), author.getImageUrl(), 2));
            }
        }

        if (detail.getPrimaryCategory() != null) {
            BookDetailPrimaryCategory pri = detail.getPrimaryCategory();
            items.add(new FollowItem(pri.getId(), pri.getName(), pri.getLinkSortUrl(), pri.getIconImage(), 3));
        }

        if (detail.getSecondaryCategory() != null) {
            BookDetailSecondaryCategory sec = detail.getSecondaryCategory();
            items.add(new FollowItem(sec.getId(), sec.getName(), sec.getLinkSortUrl(), sec.getIconImage(), 4));
        }
        return items;
    }

    /**
     * Magazine version with no author entries, so kind 2 never appears; categories use their icon
     * image, while the publisher uses its image URL.
     */
    private List<FollowItem> buildMagazineCategoryItems(MagazineDetailInfo detail) {
        List<FollowItem> items = new ArrayList<>();
        if (detail.getPublisher() != null) {
            MagazineDetailPublisher pub = detail.getPublisher();
            items.add(new FollowItem(pub.getId(), pub.getName(), pub.getLinkSortUrl(), pub.getImageUrl(), 1));
        }

        if (detail.getPrimaryCategory() != null) {
            MagazineDetailPrimaryCategory pri = detail.getPrimaryCategory();
            items.add(new FollowItem(pri.getId(), pri.getName(), pri.getLinkSortUrl(), pri.getIconImage(), 3));
        }

        if (detail.getSecondaryCategory() != null) {
            MagazineDetailSecondaryCategory sec = detail.getSecondaryCategory();
            items.add(new FollowItem(sec.getId(), sec.getName(), sec.getLinkSortUrl(), sec.getIconImage(), 4));
        }
        return items;
    }

    /**
     * Parses the type from the arguments on each call and reads 0 when the key is missing, so
     * arguments must exist.
     */
    protected ContentType getDetailType() {
        int temp = getArguments().getInt(detailTypeArgKey);
        return ContentType.parseType(temp);
    }

    @Override
    protected void setupTracking() {
    }

    @Override
    protected String getScreenName() {
        return "shop-detail";
    }

    /**
     * Requests purchase options, then chains the subscription request by head code on each
     * response. The single price shown is the first entry of the others-purchase list, passed with
     * the cover price and currency. Example: a first entry of 39 with a cover price of 59 gives
     * setPrice(39, 59, currency, text).
     */
    private void loadPurchaseOptions(final String issueCode, final String headCode, final float coverPrice, final String currency) {
        purchaseService.requestPurchaseOptions(issueCode, headCode, new RequestListener<PurchaseOptionsCore>() {
            @Override
            public void onCachingBody(PurchaseOptionsCore result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(PurchaseOptionsCore result) {
                handleResult(result);
            }

            public void handleCachedResult(PurchaseOptionsCore result) {
                // Called before the null check, so subscription prices are requested even for an
                // empty response, and twice when both a cached and a final body arrive.
                loadSubscriptionOptions(headCode, coverPrice, currency);
                if (result != null && result.getData() != null) {
                    // With no others-purchase entries, the action fragment gets no price from this
                    // response.
                    if (result.getData().getListOthersPurchaseInfos().size() > 0) {
                        Logger.debug("pzd25", "request Price");
                        contentFragment.setPrice(result.getData().getListOthersPurchaseInfos().get(0).getPrice(), coverPrice,
                                currency, result.getData().getListOthersPurchaseInfos().get(0).getPriceText());
                    }
                }
            }

            public void handleResult(PurchaseOptionsCore result) {
                loadSubscriptionOptions(headCode, coverPrice, currency);
                if (result != null && result.getData() != null) {
                    if (result.getData().getListOthersPurchaseInfos().size() > 0) {
                        Logger.debug("pzd25", "request Price");
                        contentFragment.setPrice(result.getData().getListOthersPurchaseInfos().get(0).getPrice(), coverPrice,
                                currency, result.getData().getListOthersPurchaseInfos().get(0).getPriceText());
                    }
                }
            }

            // An error ends the chain: no price is set and no subscription request is made.
            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Sets the bundle price from subscription options: the cheapest paid option if there is one,
     * otherwise the first free option at price 0 with the text Free. The reference price is issue
     * amount times cover price. Example: a 12-issue bundle at 399 with a cover price of 50 gives
     * setBundlePrice(399, 600, currency, text, title).
     */
    private void loadSubscriptionOptions(String paymentCode, final float coverPrice, final String currency) {
        purchaseService.requestSubscriptionOptions(paymentCode, new RequestListener<PurchaseSubscriptionOptionsCore>() {
            @Override
            public void onCachingBody(PurchaseSubscriptionOptionsCore result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(PurchaseSubscriptionOptionsCore result) {
                handleResult(result);
            }

            public void handleCachedResult(PurchaseSubscriptionOptionsCore result) {
                // A null paid list stops here, so the free fallback is reached only when the paid
                // list is present but empty.
                if (result != null && result.getData() != null && result.getData().getListOthersPurchaseInfos() != null) {
                    PurchaseSubscriptionOptionsInfo payload = result.getData();
                    OthersPurchaseInfo best = pickCheapestOthersPurchase(payload);
                    if (best != null) {
                        contentFragment.setBundlePrice(best.getPrice(), best.getIssueAmount() * coverPrice, currency,
                                best.getPriceText(), best.getTitle());
                    } else {
                        // If the free list is empty as well, no bundle price is set.
                        if (!payload.getListFreePurchaseInfos().isEmpty()) {
                            FreePurchaseInfo freePurchaseInfo = payload.getListFreePurchaseInfos().get(0);
                            contentFragment.setBundlePrice(0, freePurchaseInfo.getIssueAmount() * coverPrice, currency,
                                    "Free", freePurchaseInfo.getTitle());
                        }
                    }
                }
            }

            public void handleResult(PurchaseSubscriptionOptionsCore result) {
                if (result != null && result.getData() != null && result.getData().getListOthersPurchaseInfos() != null) {
                    PurchaseSubscriptionOptionsInfo payload = result.getData();
                    OthersPurchaseInfo best = pickCheapestOthersPurchase(payload);
                    if (best != null) {
                        contentFragment.setBundlePrice(best.getPrice(), best.getIssueAmount() * coverPrice, currency,
                                best.getPriceText(), best.getTitle());
                    } else {
                        if (!payload.getListFreePurchaseInfos().isEmpty()) {
                            FreePurchaseInfo freePurchaseInfo = payload.getListFreePurchaseInfos().get(0);
                            contentFragment.setBundlePrice(0, freePurchaseInfo.getIssueAmount() * coverPrice, currency,
                                    "Free", freePurchaseInfo.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Returns the lowest-priced paid option, or null for a null or empty list. Options are keyed
     * by price, so among equal prices the later one replaces the earlier. Example: prices 99, 49,
     * 49 leave keys 99 and 49, the second 49 option is kept, and that option is returned.
     */
    private OthersPurchaseInfo pickCheapestOthersPurchase(PurchaseSubscriptionOptionsInfo payload) {
        ArrayMap<Float, OthersPurchaseInfo> priceMap = new ArrayMap<>();
        if (CollectionUtils.isEmpty(payload.getListOthersPurchaseInfos())) return null;
        for (OthersPurchaseInfo item : payload.getListOthersPurchaseInfos()) {
            priceMap.put(item.getPrice(), item);
        }

        // Collections.min compares the distinct Float keys in natural order.
        float lowestPrice = Collections.min(priceMap.keySet());
        return priceMap.get(lowestPrice);
    }

    /**
     * Rating by issue code for both the action fragment and the review list; its only caller
     * invokes it right after assigning reviewFragment.
     */
    private void loadRatingByIssue(String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByIssueCode(issueCode, getDetailType(), new RequestListener<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailRatingJson result) {
                handleResult(result);
            }

            private void handleCachedResult(DetailRatingJson result) {
                // A null result or null data leaves both fragments unchanged.
                if (result == null || result.getData() == null) {
                    return;
                }

                Logger.debug("pzd25", "update rating");
                contentFragment.setDetailRating(result.getData());
                reviewFragment.setRating(result.getData());
            }

            private void handleResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                Logger.debug("pzd25", "update rating");
                contentFragment.setDetailRating(result.getData());
                reviewFragment.setRating(result.getData());
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Header-only variant used when no reviews came back, so reviewFragment is not touched.
     */
    private void loadRatingByIssueOnly(String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByIssueCode(issueCode, getDetailType(), new RequestListener<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailRatingJson result) {
                handleResult(result);
            }

            private void handleCachedResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                Logger.debug("pzd25", "update rating");
                contentFragment.setDetailRating(result.getData());
            }

            private void handleResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                Logger.debug("pzd25", "update rating");
                contentFragment.setDetailRating(result.getData());
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Head-code rating for both fragments, reached from loadReviewsForHead only after a review
     * list has been placed.
     */
    private void loadRatingByHeadcode(String headcode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByHeadcode(headcode, getDetailType(), new RequestListener<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailRatingJson result) {
                handleResult(result);
            }

            private void handleCachedResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                contentFragment.setDetailRating(result.getData());
                reviewFragment.setRating(result.getData());
            }

            private void handleResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                contentFragment.setDetailRating(result.getData());
                reviewFragment.setRating(result.getData());
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Head-code rating for the action fragment only, used when no reviews came back.
     */
    private void loadRatingByHeadcodeOnly(String headcode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByHeadcode(headcode, getDetailType(), new RequestListener<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson result) {
                handleCachedResult(result);
            }

            @Override
            public void onComplete(DetailRatingJson result) {
                handleResult(result);
            }

            private void handleCachedResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                contentFragment.setDetailRating(result.getData());
            }

            private void handleResult(DetailRatingJson result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                contentFragment.setDetailRating(result.getData());
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }
        });
    }

    /**
     * Read by onActivityCreated, which binds a book model ahead of any magazine or audio model.
     */
    public void setBookDetail(BookDetailInfo detail) {
        this.bookDetailInfo = detail;
    }

    public BookDetailInfo getBookDetail() {
        return bookDetailInfo;
    }

    /**
     * Read by onActivityCreated when no book model is set.
     */
    public void setMagazineDetail(MagazineDetailInfo detail) {
        this.magazineDetailInfo = detail;
    }

    public MagazineDetailInfo getMagazineDetail() {
        return magazineDetailInfo;
    }

    /**
     * Read by onActivityCreated only when neither a book nor a magazine model is set.
     */
    public void setAudioDetail(AudioDetailJson.AudioDetailInfo detail) {
        this.audioDetailInfo = detail;
    }

    public AudioDetailJson.AudioDetailInfo getAudioDetail() {
        return audioDetailInfo;
    }

    @Override
    public void onFreemiumStateChanged() {
        // Shows the bar only while the host activity exists and is not finishing, so the views are
        // not touched once the screen is gone or closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showBottomBar();
        }
    }

    /**
     * Opens the current item in the reader from the detail page. Magazines and newspapers use the
     * magazine model and all other types the book model, so the matching bind must have run. An
     * item not yet in the local library database gets a new PDF-only LibraryIssueInfo and goes
     * through the format chooser, while an item already there opens directly.
     */
    private void addToLibrary() {
        // The library database is per account, chosen by the current account's database name.
        OrmUserLibraryDatabaseManager libraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getAccount().getDatabaseName());
        final int detailType = getDetailType().getIntValue();
        final LibraryIssueInfo issue = new LibraryIssueInfo();


        if (detailType == ContentType.MAGAZINE.getIntValue() || detailType == ContentType.NEWSPAPER.getIntValue()) {
            // Looks up by the available issue's code; null means the item is not in the library
            // yet.
            if (libraryDatabaseManager.getUserLibraryInfoByIssueCode(magazineDetailInfo.getAvailableIssue().getCode()) == null) {
                issue.setTitle(magazineDetailInfo.getMagazineName());
                issue.setCode(magazineDetailInfo.getAvailableIssue().getCode());
                issue.setCoverImageURL(magazineDetailInfo.getAvailableIssue().getCoverImageUrl());
                issue.setMagazineCode(magazineDetailInfo.getAvailableIssue().getHeadCode());
                issue.setMagazineName(magazineDetailInfo.getMagazineName());
                issue.setPermissionLevel(3);
                issue.setSmallTitle(magazineDetailInfo.getAvailableIssue().getName());
                issue.setKind(detailType);
                issue.setSupportEpub(false);
                issue.setSupportPdf(true);
                issue.setSupportGreelane(false);
                issue.setIsDisney(false);
                issue.setIsViewFromDetailPage(true);

                // The listener opens the reader with the issue built above and whichever format
                // the user picks.
                LibraryUtils.getInstance().chooseFormat(getActivity(), issue, new LibraryUtils.OnFormatSelectedListener() {
                    @Override
                    public void onFormatSelected(ActiveFormat activeFormat) {
                        LibraryUtils.getInstance().openReaderDirect(getActivity(), issue, false, null, true, activeFormat);
                    }
                }, null, FormatAdapter.MODE_DEFAULT);
                // Set after chooseFormat is called, on the same object the listener hands to the
                // reader.
                issue.setIsShowInLibrary(false);
            } else {
                // The issue passed on here is the new object with only the detail-page flag set,
                // not the stored library record.
                issue.setIsViewFromDetailPage(true);
                LibraryUtils.getInstance().openReaderDirect(getActivity(), issue, false, null, true, issue.getActiveFormat());
            }
        } else {
            // Looks up by the book code; null means the book is not in the library yet.
            if (libraryDatabaseManager.getUserLibraryInfoByIssueCode(bookDetailInfo.getCode()) == null) {
                issue.setTitle(bookDetailInfo.getName());
                issue.setCode(bookDetailInfo.getCode());
                issue.setCoverImageURL(bookDetailInfo.getCoverImageUrl());
                issue.setMagazineCode(bookDetailInfo.getHeadCode());
                // Takes the first author's name, so the book must list at least one author.
                issue.setAuthor(bookDetailInfo.getAuthors().get(0).getName());
                issue.setMagazineName(bookDetailInfo.getName());
                issue.setPermissionLevel(3);
                issue.setSmallTitle(bookDetailInfo.getName());
                issue.setKind(detailType);
                issue.setSupportEpub(false);
                issue.setSupportPdf(true);
                issue.setSupportGreelane(false);
                // Unlike the magazine branch, this flag follows the book model.
                issue.setIsDisney(bookDetailInfo.isDisney());
                issue.setIsViewFromDetailPage(true);

                LibraryUtils.getInstance().chooseFormat(getActivity(), issue, new LibraryUtils.OnFormatSelectedListener() {
                    @Override
                    public void onFormatSelected(ActiveFormat activeFormat) {
                        LibraryUtils.getInstance().openReaderDirect(getActivity(), issue, false, null, true, activeFormat);
                    }
                }, null, FormatAdapter.MODE_DEFAULT);

                issue.setIsShowInLibrary(false);
            } else {
                issue.setIsViewFromDetailPage(true);
                LibraryUtils.getInstance().openReaderDirect(getActivity(), issue, false, null, true, issue.getActiveFormat());
            }
        }
    }

    /**
     * Opens an audio item only when a library record already exists; otherwise nothing happens.
     * The issue object is filled in, but the launcher below is given the stored record.
     */
    private void addAudioToLibrary() {
        OrmUserLibraryDatabaseManager libraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getAccount().getDatabaseName());
        UserLibraryInfo userLibraryInfo = libraryDatabaseManager.getUserLibraryInfoByIssueCode(audioDetailInfo.getAudioId());
        final LibraryIssueInfo issue = new LibraryIssueInfo();
        if (userLibraryInfo != null) {
            issue.setTitle(audioDetailInfo.getTitle());
            issue.setCoverImageURL(audioDetailInfo.getCoverUrl());
            issue.setMagazineCode("");
            issue.setAuthor(audioDetailInfo.getAuthor());
            issue.setMagazineName(audioDetailInfo.getTitle());
            issue.setPermissionLevel(3);
            issue.setSmallTitle(audioDetailInfo.getTitle());
            issue.setKind(getDetailType().getIntValue());
            issue.setSupportEpub(false);
            issue.setSupportPdf(false);
            issue.setSupportGreelane(false);
            issue.setIsDisney(false);
            // Falls back to 0 when the audio id does not parse. Example: "1234" gives 1234 and
            // code "1234", while "abc" gives 0 and code "0".
            int audioId=0;
            try {
                audioId = Integer.parseInt(audioDetailInfo.getAudioId());
            }
            catch (Exception e){}
            issue.setAudioId(audioId);
            issue.setCode(""+audioId);
            issue.setIsShowInLibrary(false);
            // The app's audio opener for a library item (its buffet access check decides the
            // source, as BuffetUtils.getSource/getSourceType do for the item's buffet flag).
            new AudioBuffetLauncher(getActivity()).checkAndOpen(userLibraryInfo, false);
        }
    }

    /**
     * Goes on only when checkPermission passes, then opens audio or other content through the
     * matching method.
     */
    private void checkPermissionAndAdd() {
        if (!checkPermission()) return;

        if (getDetailType() == ContentType.AUDIO) {
            addAudioToLibrary();
        } else {
            addToLibrary();
        }
    }

    /**
     * Returns false after requesting storage permission when it is missing, so the action has to
     * be triggered again once it is granted.
     */
    private boolean checkPermission() {
        PermissionChecker checker = new PermissionChecker(getContext(), getString(AppResources.StringIds.permission_rationale),
                PermissionChecker.STORAGE_PERMISSIONS);

        if (!checker.isGranted()) {
            checker.request();
            return false; // not approved yet
        }

        // Audio passes outright; other types also need MelnevexConfig.checkAccess to allow the
        // read.
        return getDetailType().getIntValue() == ContentType.AUDIO.getIntValue() || MelnevexConfig.getInstance().checkAccess(getActivity(), -1);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the bottom bar count, and only when the internet check passes; the action
        // fragment then starts reading.
        if (v == bottomBar) {
            if (LibraryUtils.checkInternetOrShowDialog(getActivity())) {
                contentFragment.read();
            }
        }
    }

    /**
     * Takes no action on any notification.
     */
    @Override
    public void update(Observable observable, Object object) {

    }
}
