/*
 * Shows the shop screen as a set of swipeable catalog tabs and sends item actions from those tabs
 * to the reading, listening, library, subscription and detail flows. Once CatalogManager holds a
 * catalog, loadCatalog may first refresh corporate permissions, then setupViewPager builds one
 * child fragment for each catalog section that is present. Two of those sections are further gated
 * by account permissions, and tabTitles, tabDescriptions and tabTypes stay aligned by position.
 * Child fragments call back through magazineListener, while link-style navigation arrives through
 * protocolListener, which parks codes in pending fields until onHostResolved replays them. The
 * fragment must be created inside a FragmentTabs activity, and refresh, reload, login and logout
 * events passed to update trigger a catalog reload that rebuilds the tabs.
 */
package melnevex.libv3.buffet.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.analytic.CustomDimension;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.api.model.ActionResponse;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetail;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateUpdateResult;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.analytics.LibraryItemTracker;
import melnevex.libv3.buffet.adapter.BuffetPagerAdapter;
import melnevex.libv3.buffet.cache.CatalogLoader;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.buffet.listener.BuffetActionListener;
import melnevex.libv3.buffet.listener.BuffetListener;
import melnevex.libv3.buffet.listener.BuffetListenerAdapter;
import melnevex.libv3.buffet.listener.BuffetListenerHolder;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.buffet.loader.LibraryItemOpener;
import melnevex.libv3.buffet.observe.ServiceObserveAction;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.service.account.CorpInfoLoader;
import melnevex.libv3.service.account.ListLoader;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.shop.action.ItemViewListener;
import melnevex.libv3.shop.action.BookActionHelper;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.explore.ExploreBrowseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.ShopTabsContract;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.SamplePlayer;
import melnevex.libv3.utilities.UserLibraryMapper;
import logging.Logger;

/**
 * As an Observer it reacts to app-wide refresh, reload, login and logout events in update. As an
 * ItemViewListener the host can query and switch tabs by position or by tab type.
 */
public class BuffetMainTabFragment extends BaseAnalyticsFragment implements Observer, ItemViewListener {
    /**
     * Tag under which onBrowse adds the browse dialog to the activity's support fragment manager.
     */
    public static final String BROWSE_TAG = "BROWSE";
    public static final String ME_PREFIX = "me://";
    public static final String MI_PREFIX = "mi/";
    public static final String BOOK_PREFIX = "b/";
    public static final String AUDIO_PREFIX = "au/";
    public static final String COMIC_PREFIX = "comic/";

    /**
     * One instance is shared by the catalog loader, by issue lookups in openIssue and by each
     * ServiceObserveAction. It is attached in onStart and released in onStop unless
     * keepBuffetOnStop is set.
     */
    private ServiceObserveManager serviceObserveManager = new ServiceObserveManager();
    /**
     * The tab the pager should land on. It is seeded from the "TAB" argument, updated on every
     * page selection and by setItemListener, and re-applied by selectTabByType after a rebuild or
     * reload.
     */
    private ShopTabsContract.ShopTab currentTab = ShopTabsContract.ShopTab.MAGAZINE_TAB;
    /**
     * Holds the raw argument read in onCreate; currentTab only takes its value when the argument
     * is non-null.
     */
    private ShopTabsContract.ShopTab initialTab = ShopTabsContract.ShopTab.BOOK_TAB;
    /**
     * Rebuilt by buildTabFragments in the same order as tabTitles, so index i is the type of the
     * tab at pager position i; getItemView reads it by position.
     */
    private List<ShopTabsContract.ShopTab> tabTypes = new ArrayList<ShopTabsContract.ShopTab>();

    /**
     * @param headerTabType Set displaying header tab
     * @return fragment instance
     */
    public static BuffetMainTabFragment newInstance(ShopTabsContract.ShopTab headerTabType) {
        // The tab is stored as a Serializable under the key "TAB", which onCreate reads back; a
        // null tab leaves the default current tab unchanged.
        BuffetMainTabFragment fragment = new BuffetMainTabFragment();
        Bundle b = new Bundle();
        b.putSerializable("TAB", headerTabType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Only the first child fragment to be created gets initContent right away, because whichever
     * getter sees this flag clears it; the other tabs load when trackTabSelected runs for them.
     */
    private boolean firstTabPending = true;

    protected void onInitialize() {
    }

    @Override
    protected String getScreenName() {
        // trackScreen also uses this name for the screen-view hit sent on each tab switch.
        return "shop";
    }

    /**
     * Created lazily and shared by sample playback and by the library and subscription requests;
     * each of those flows dismisses a still-visible progress before showing its own.
     */
    private MessageDialogHelper progressDialog;


    /**
     * Plays the item's audio sample through the SamplePlayer singleton and mirrors the player's
     * state onto the issue and the given list adapter. The adapter may be null, in which case only
     * the issue flag and the dialog change.
     */
    private void playSample(final MagazineInfo issue, final BaseAdapter adapter) {
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        }
        // Remembered so stopSample can report which item was paused.
        selectedMagazine = issue;
        // A sample already playing is stopped before the new one is requested.
        SamplePlayer.getInstance().stopIfPlaying();
        SamplePlayer.getInstance().play(issue.getAudioSampleUrl(), issue.getAudioId(), new SamplePlayer.PlaybackCallback() {
            @Override
            public void onReady() {
                // The issue's active flag is what the list shows as playing, so the adapter is
                // redrawn each time the flag flips.
                issue.setIsActivePlaySample(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPreparing() {
                // The wait dialog stays up while the player prepares, and onReady or onStopped
                // dismisses it.
                progressDialog.showProgress(false, getString(R.string.please_wait));
            }

            @Override
            public void onStopped() {
                issue.setIsActivePlaySample(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }

    private BuffetPagerAdapter pagerAdapter;
    private View rootView;

    /**
     * Maps a catalog entry to a library record for the given content type; callers use it when the
     * local library database has no row for the issue code yet.
     */
    public melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo buildLibraryInfo(MagazineInfo info, int contentType) {
        return new melnevex.libv3.utilities.UserLibraryMapper().map(getActivity(), info, contentType);
    }

    /**
     * Opens the read flow for a catalog item, preferring the user's existing library row. An
     * existing row is shown without auto-download, while a record built fresh from the catalog
     * entry is passed with autoDownload true.
     */
    public void openReader(final MagazineInfo issue, int contentType) {
        if (ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            // The library database is per user and keyed by the current session's user id, so the
            // lookup only sees the signed-in user's items.
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getSession().getUserId());
            UserLibraryInfo currentInfo = databaseManager.getUserLibraryInfoByIssueCode(issue.getIssueCode());
            if (currentInfo != null) {
                // Marking the record as coming from an action point applies to both branches
                // before the dialog decides how to present it.
                currentInfo.setIsFromActionPoint(true);
                showReadDialog(currentInfo, false);
            } else {
                UserLibraryInfo info = buildLibraryInfo(issue, contentType);
                info.setIsFromActionPoint(true);
                showReadDialog(info, true);
            }
        } else {
            // A logged-out user is sent to login; this method keeps nothing to resume the read
            // afterwards.
            FragmentTabListener.getInstance().getController().showLogin(false);
        }
    }

    /**
     * shouldAdd is true when the item was not yet in the local library, as openAudio passes.
     */
    public void launchAudio(final melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo info, boolean shouldAdd) {
        new AudioBuffetLauncher(getActivity()).checkAndOpen(info, shouldAdd);
    }

    /**
     * Same lookup as openReader, but it always builds new records with the AUDIO content type and
     * hands them to the audio launcher instead of the read dialog.
     */
    public void openAudio(final MagazineInfo issue) {
        if (ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getSession().getUserId());
            melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo currentInfo = databaseManager.getUserLibraryInfoByIssueCode(issue.getIssueCode());
            if (currentInfo != null) {
                currentInfo.setIsFromActionPoint(true);
                launchAudio(currentInfo, false);
            } else {
                melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo info = buildLibraryInfo(issue, melnevex.lib.data.type.ContentType.AUDIO.getIntValue());
                info.setIsFromActionPoint(true);
                launchAudio(info, true);
            }
        } else {
            FragmentTabListener.getInstance().getController().showLogin(false);
        }
    }

    /**
     * Shows the purchase or read dialog for a library record when LibraryUtils allows reading it,
     * with tabHost, which is the hosting activity, used as the Context. autoDownload marks a
     * record that is new to the library.
     */
    private void showReadDialog(final melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo info, boolean autoDownload) {
        if (LibraryUtils.canReadLibraryItem(info, (Context) tabHost)) {
            PurchaseDialog dialog = new PurchaseDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);

            // This availability check runs after the dialog object is built but before any state
            // is recorded, so returning here leaves the cleanup handler untouched.
            if (!MelnevexConfig.getInstance().checkAvailable(getActivity(), -1)) {
                return;
            }

            // The cleanup handler holds the record only for a new, auto-downloaded item; for an
            // existing item it is set to null, so no record from an earlier open stays set.
            if (autoDownload) {
                UserLibraryCleanupHandler.getInstance().setLibraryInfo(info);
            } else {
                UserLibraryCleanupHandler.getInstance().setLibraryInfo(null);
            }
            dialog.setFromLibrary(autoDownload);

            // Course content goes through showCourse; every other content type uses the regular
            // show call.
            if (info.getContentType() == melnevex.lib.data.type.ContentType.SKILLLANE) {
                dialog.showCourse(MelnevexConfig.getInstance().getCurrentActivity(), info, info.isMatureContent());
            } else {
                dialog.show(MelnevexConfig.getInstance().getCurrentActivity(), info, info.isMatureContent());
            }
        } else {
            // When the item cannot be read, a corporate account with course access still gets the
            // course dialog; any other account gets no dialog from this method.
            if (ObClientMeService.getInstance().getUserManager().getAccount().getCorporateInfo() != null
                    && ObClientMeService.getInstance().getUserManager().getAccount().getCorporateInfo().hasCourseAccess()) {
                PurchaseDialog dialog = new PurchaseDialog(getContext());
                dialog.setCanceledOnTouchOutside(false);
                dialog.showCourse(MelnevexConfig.getInstance().getCurrentActivity(), info, info.isMatureContent());
            }
        }
    }

    /**
     * The catalog code is upper-cased before the account lookup, so a code "abc" is checked as
     * "ABC".
     */
    private boolean isMagazineSubscribed(final MagazineInfo issue) {
        return ObClientMeService.getInstance().getUserManager().getAccount().hasMagazine(issue.getCode().toUpperCase());
    }

    /**
     * True only when the user's library database has a row for the code and that row carries the
     * buffet flag; a missing row or an unflagged row both give false.
     */
    private boolean isInBuffetLibrary(String code) {
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getSession().getUserId());
        melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo currentInfo = databaseManager.getUserLibraryInfoByIssueCode(code);
        if (currentInfo != null && currentInfo.isBuffet()) {
            return true;
        }
        return false;
    }

    /**
     * Adds the item to the library, or removes it if it is already there, after an access check on
     * its permission level and gated-content flag. If the check fails, nothing is sent or tracked
     * here.
     */
    private void toggleLibrary(final MagazineInfo issue, final int contentType) {
        if (LibraryUtils.canAccessContent(tabHost, issue.getPermissionLevel(), issue.isDisney())) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), PayRequestProvider.getInstance().getSession().getUserId());
            // A stored row is preferred so that removal and re-adding act on the user's existing
            // record; a new record is built only when none exists.
            melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo info = databaseManager.getUserLibraryInfoByIssueCode(issue.getIssueCode());
            if (info == null) {
                info = buildLibraryInfo(issue, contentType);
            }

            // The choice uses the stored row's buffet flag, so a row without that flag is treated
            // as not in the library and goes down the add path.
            if (isInBuffetLibrary(issue.getIssueCode())) {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "remove-from-library", issue.getTitle() + " | " + issue.getSubTitle(), getActivity());
                removeFromLibrary(info, contentType);
            } else {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "add-to-library", issue.getTitle() + " | " + issue.getSubTitle(), getActivity());
                addToLibrary(info, contentType);
            }
        }
    }

    /**
     * Subscribes to or unsubscribes from the series, choosing by isMagazineSubscribed after the
     * same access check as toggleLibrary, and sends an analytics event labelled "title |
     * subtitle".
     */
    private void toggleSubscription(final MagazineInfo issue) {
        if (LibraryUtils.canAccessContent(tabHost, issue.getPermissionLevel(), issue.isDisney())) {
            if (isMagazineSubscribed(issue)) {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "unsubscribe", issue.getTitle() + " | " + issue.getSubTitle(), getActivity());
                unsubscribe(issue);
            } else {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-item-option", "subscribe", issue.getTitle() + " | " + issue.getSubTitle(), getActivity());
                subscribe(issue);
            }
        }
    }

    /**
     * Loads full issue data by issue code and shows it in the book dialog. An empty catalog code
     * returns at once, before any progress dialog is shown.
     */
    public void openItemDetail(MagazineInfo issue, final ContentType contentType) {
        if (TextUtils.isEmpty(issue.getCode())) {
            return;
        }
        final MessageDialogHelper dialog = new MessageDialogHelper(getActivity());
        dialog.showProgress(true, getActivity().getString(R.string.loading_data));
        BookActionHelper.newInstance(getActivity(), contentType).loadMagazineIssueInfo(issue.getIssueCode(), new com.async.task.TaskRunner.ResultCallback<MagazineIssueRequestResult>() {
            @Override
            public void onResult(MagazineIssueRequestResult result) {
                // The dialog is dismissed before the result is checked, so a null or empty result
                // just closes the progress with nothing shown.
                dialog.dismiss();
                if (result == null || result.getResult().isEmpty()) {
                    return;
                }
                // Only the first returned book is shown.
                BookInfo book = result.getResult().get(0);
                BookActionHelper.newInstance(getActivity(), contentType).showBookDialog(book);
            }
        });
    }

    /**
     * The context from ObServiceContext is cast to FragmentActivity, so that context must be an
     * activity of that type when a sample is read.
     */
    private void openLibraryItem(final MagazineInfo issue, final int position) {
        LibraryItemOpener opener = new LibraryItemOpener();
        opener.openMagazine((FragmentActivity) ObServiceContext.getInstance().getContext(), issue.getIssueCode(), issue, position);
    }

    /**
     * Adds the record to the user's library on the server and, on success, marks it as a buffet
     * item and saves it to the local cache. The progress dialog covers the request.
     */
    private void addToLibrary(final melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo info, final int contentType) {
        shopTracker.withLibraryInfo(info).addToLibrary(getActivity());

        // The shared dialog is reused. If another flow left it showing, it is dismissed first, so
        // only one progress message is visible.
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.showProgress(true, getString(R.string.please_wait));
        // The session is captured once and passed to whichever endpoint the content type selects.
        final AuthSession session = ObClientMeService.getInstance().getUserManager().getAccount().getAuthSession();

        // Book, the gated book type and audio go to the book endpoint, and every other content
        // type goes to the magazine endpoint. For example, AUDIO takes the else branch, while
        // MAGAZINE takes this one.
        if (contentType != ContentType.BOOK.getIntValue() && contentType != ContentType.DISNEYBOOK.getIntValue() && contentType != ContentType.AUDIO.getIntValue()) {
            ApiClient.Companion.getInstance().getLibraryApi().updateMagazineLibrary(session, HttpMethod.PUT, info.getIssueCode(), contentType, new RequestListener() {
                @Override
                public void onCachingBody(Object o) {
                    handleCached((ActionResponse) o);
                }

                @Override
                public void onComplete(Object o) {
                    handleComplete((ActionResponse) o);
                }

                public void handleCached(ActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    // The flag is set on the record before it is saved, so the cached copy carries
                    // the buffet marker.
                    info.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                public void handleComplete(ActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    info.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                // On failure only the dialog is dismissed; the record and local cache stay as they
                // were.
                @Override
                public void onError(ErrorInfo error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        } else {
            // Same steps as the magazine branch, but the response is cast to ItemActionResponse.
            ApiClient.Companion.getInstance().getLibraryApi().updateBookLibrary(session, HttpMethod.PUT, info.getIssueCode(), contentType, new RequestListener() {
                @Override
                public void onCachingBody(Object o) {
                    handleCached((ItemActionResponse) o);
                }

                @Override
                public void onComplete(Object o) {
                    handleComplete((ItemActionResponse) o);
                }

                public void handleCached(ItemActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    info.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                public void handleComplete(ItemActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    info.setIsBuffet(true);
                    LibraryCache.saveUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                @Override
                public void onError(ErrorInfo error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onTokenExpired(String message) {

                }
            });
        }
    }

    /**
     * Mirror of addToLibrary: it sends a DELETE through the same endpoint choice and, on success,
     * removes the record from the local cache instead of saving it.
     */
    private void removeFromLibrary(final melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo info, final int contentType) {
        // The removal is tracked before the request, so it is recorded even if the server call
        // then fails.
        shopTracker.withLibraryInfo(info).removeFromLibrary(getActivity());
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.showProgress(true, getString(R.string.please_wait));
        final AuthSession session = ObClientMeService.getInstance().getUserManager().getAccount().getAuthSession();

        // Endpoint selection matches addToLibrary exactly, so an item is removed through the same
        // API it was added with.
        if (contentType != ContentType.BOOK.getIntValue() && contentType != ContentType.DISNEYBOOK.getIntValue() && contentType != ContentType.AUDIO.getIntValue()) {
            ApiClient.Companion.getInstance().getLibraryApi().updateMagazineLibrary(session, HttpMethod.DELETE, info.getIssueCode(), contentType, new RequestListener() {
                @Override
                public void onCachingBody(Object o) {
                    handleCached((ActionResponse) o);
                }

                @Override
                public void onComplete(Object o) {
                    handleComplete((ActionResponse) o);
                }

                public void handleCached(ActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    // The library view is asked to refresh first, then the user's cached copy of
                    // the record is dropped; the record's own buffet flag is left as is.
                    LibraryCache.removeUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                public void handleComplete(ActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    LibraryCache.removeUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                @Override
                public void onError(ErrorInfo error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onTokenExpired(String message) {
                }
            });
        } else {
            // Book-endpoint counterpart of the DELETE above, with responses cast to
            // ItemActionResponse.
            ApiClient.Companion.getInstance().getLibraryApi().updateBookLibrary(session, HttpMethod.DELETE, info.getIssueCode(), contentType, new RequestListener() {
                @Override
                public void onCachingBody(Object o) {
                    handleCached((ItemActionResponse) o);
                }

                @Override
                public void onComplete(Object o) {
                    handleComplete((ItemActionResponse) o);
                }

                public void handleCached(ItemActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    LibraryCache.removeUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                public void handleComplete(ItemActionResponse data) {
                    FragmentTabListener.getInstance().getController().refreshLibrary(false, false);
                    LibraryCache.removeUserLibraryInfo(getActivity(), info, ObClientMeService.getInstance().getUserManager().getAccount().getUserId());
                    progressDialog.dismiss();
                }

                @Override
                public void onError(ErrorInfo error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onTokenExpired(String message) {
                }
            });
        }
    }

    /**
     * After subscribing, the account list is reloaded through ListLoader. Unsubscribing instead
     * removes the code from the account's subscriptions directly.
     */
    private void subscribe(final MagazineInfo issue) {
        // Tracked before the request, like the library actions, so a failed subscribe is still
        // recorded.
        shopTracker.withMagazineInfo(issue).subscribe(getActivity());
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.showProgress(true, getString(R.string.please_wait));
        final AuthSession session = ObClientMeService.getInstance().getUserManager().getAccount().getAuthSession();

        // The code is sent as given, without the upper-casing that isMagazineSubscribed applies
        // when checking.
        ApiClient.Companion.getInstance().getLibraryApi().subscribe(session, issue.getCode(), true, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCached((SubscribedMagazineList) o);
            }

            @Override
            public void onComplete(Object o) {
                handleComplete((SubscribedMagazineList) o);
            }

            // Both the cached and final responses trigger the account reload, and the returned
            // subscription list is not read here.
            public void handleCached(SubscribedMagazineList data) {
                refreshAccountState();
                progressDialog.dismiss();
            }

            public void handleComplete(SubscribedMagazineList data) {
                refreshAccountState();
                progressDialog.dismiss();
            }

            @Override
            public void onError(ErrorInfo error) {
                progressDialog.dismiss();

            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * Sends the unsubscribe request behind the shared progress dialog and updates the local
     * account on success, without reloading it from the server.
     */
    private void unsubscribe(final MagazineInfo issue) {
        shopTracker.withMagazineInfo(issue).unsubscribe(getActivity());
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.showProgress(true, getString(R.string.please_wait));
        final AuthSession session = ObClientMeService.getInstance().getUserManager().getAccount().getAuthSession();

        ApiClient.Companion.getInstance().getLibraryApi().unsubscribe(session, issue.getCode(), new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCached((Boolean) o);
            }

            @Override
            public void onComplete(Object o) {
                handleComplete((Boolean) o);
            }

            public void handleCached(Boolean data) {
                // Runs for both cached and final bodies; the Boolean value is not checked, so any
                // successful response removes the code locally.
                ObClientMeService.getInstance().getAccountManager().getAccount().removeMagazine(issue.getCode());
                progressDialog.dismiss();
            }

            public void handleComplete(Boolean data) {
                ObClientMeService.getInstance().getAccountManager().getAccount().removeMagazine(issue.getCode());
                progressDialog.dismiss();
            }

            @Override
            public void onError(ErrorInfo error) {
                progressDialog.dismiss();
            }

            @Override
            public void onTokenExpired(String s) {

            }
        });
    }

    /**
     * Reloads the linked account list after a subscription change. Success needs no extra work
     * here, and a failure only shows the error message as a short toast.
     */
    private void refreshAccountState() {
        ListLoader.create().load(getActivity(), new ListLoader.ListCallback() {
            @Override
            public void onComplete(LinkedAccountListResponse response) {

            }

            @Override
            public void onError(ErrorInfo error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set by onOpenIssue and onOpenMagazine and consumed by onHostResolved. pendingName holds an
     * issue code and stays null for whole-title requests, which is how onHostResolved tells the
     * two apart.
     */
    private String pendingCode;
    private String pendingName;
    /**
     * Recorded by onBuyPack and read when the "buypack" host resolves; they are not cleared after
     * use, so a later "buypack" reuses the last pack.
     */
    private String pendingPackId;
    private String pendingPackName;
    /**
     * Set by onShelfRequested and cleared once the shelf message has been shown, so the message
     * appears at most once per request.
     */
    private boolean shelfMessagePending;

    /**
     * Single callback object shared by every child tab, by the listener holder and by the browse
     * dialog. Each user action is tracked with shopTracker and then routed to the outer fragment's
     * flows.
     */
    private MagazineBuffetView magazineListener = new MagazineBuffetView() {

        @Override
        public void preview(MagazineInfo issue) {
            // Preview always opens the detail dialog with the MAGAZINE content type, whatever tab
            // the item came from.
            shopTracker.withMagazineInfo(issue).preview(getActivity());
            openItemDetail(issue, ContentType.MAGAZINE);
        }

        @Override
        public boolean stopSample() {
            // The pause is tracked only if a sample was started through playSample; the player is
            // stopped either way.
            if (selectedMagazine != null) {
                shopTracker.withMagazineInfo(selectedMagazine).pauseSample(getActivity());
            }
            SamplePlayer.getInstance().stopIfPlaying();
            // Always reports true to the caller.
            return true;
        }

        @Override
        public void playSample(MagazineInfo issue, BaseAdapter adapter) {
            shopTracker.withMagazineInfo(issue).playSample(getActivity());
            // The qualified call reaches the fragment's private playSample, which this method's
            // own name would otherwise hide inside the anonymous class.
            BuffetMainTabFragment.this.playSample(issue, adapter);
        }

        @Override
        public void listen(MagazineInfo issue, Runnable callback) {
            shopTracker.withMagazineInfo(issue).listenNow(getActivity());
            // Listening goes through openAudio, so it needs a logged-in user and uses the local
            // library row when one exists.
            openAudio(issue);
        }

        @Override
        public void toggleLibrary(MagazineInfo info, int contentType, boolean isSubscribe) {
            // Delegates to the outer toggleLibrary, which picks add or remove from the stored
            // buffet flag.
            BuffetMainTabFragment.this.toggleLibrary(info, contentType);
        }

        @Override
        public void toggleSeries(final MagazineInfo info, final int position) {
            // A series toggle means subscribe or unsubscribe through toggleSubscription.
            toggleSubscription(info);
        }

        @Override
        public void onShowItem(int contentType, String code, MagazineInfo info) {
            // For magazines the caller's code is replaced by the entry's issue code, so the
            // specific issue is opened rather than the title.
            if (contentType == ContentType.MAGAZINE.getIntValue()) {
                code = info.getIssueCode();
            }
            // Course items use the entry's link as their code; all other types use the code worked
            // out above. Both branches wrap the data in a BookInfo and hand it to the shop action
            // handler.
            if (contentType == ContentType.SKILLLANE.getIntValue()) {
                ShopActionFactory.ActionHandler action = ShopActionFactory.create(getActivity());
                BookInfo book = new BookInfo();
                book.setCoverUrl(info.getImageUrl());
                book.setMagazineName(info.getTitle());
                book.setIssueName(info.getSubTitle());
                book.setMagazineType(contentType);
                book.setCode(info.getLink());
                book.setMatureContent(info.isMatureContent());
                action.handleItemClick(new FeatureBookInfoAdapter(book), info.getTitle());
            } else {
                ShopActionFactory.ActionHandler action = ShopActionFactory.create(getActivity());
                BookInfo book = new BookInfo();
                book.setCoverUrl(info.getImageUrl());
                book.setMagazineName(info.getTitle());
                book.setIssueName(info.getSubTitle());
                book.setMagazineType(contentType);
                book.setCode(code);
                book.setMatureContent(info.isMatureContent());
                action.handleItemClick(new FeatureBookInfoAdapter(book), info.getTitle());
            }
        }

        @Override
        public boolean isInLibrary(MagazineInfo issue, int position) {
            // Position is not part of the check; membership comes only from the issue code's
            // buffet row.
            return isInBuffetLibrary(issue.getIssueCode());
        }

        @Override
        public boolean isSeriesEnabled(MagazineInfo issue) {
            // A series counts as enabled when the account holds the magazine's code, upper-cased.
            return isMagazineSubscribed(issue);
        }

        @Override
        public void readSample(MagazineInfo issue, int position) {
            shopTracker.withMagazineInfo(issue).trySample(getActivity());
            openLibraryItem(issue, position);

        }

        @Override
        public void refresh() {
        }

        @Override
        public void observeService(ServiceObserveManager manager, String code) {
            new ServiceObserveAction(manager, getActivity(), code, protocolListener);
        }

        @Override
        public void readNow(final MagazineInfo issue, final int contentType) {
            shopTracker.withMagazineInfo(issue).readNow(getActivity());
            PermissionChecker checker = new PermissionChecker(getActivity(),
                    getString(melnevex.lib.R.string.storage_permission_message), PermissionChecker.STORAGE_PERMISSIONS);
            // Without storage permission the request dialog is started and the read is dropped;
            // the user has to tap read again after granting.
            if (!checker.isGranted()) {
                checker.request();
                return;
            }
            // The same availability check showReadDialog makes is done here first, so an
            // unavailable app never reaches the library lookup.
            if (!MelnevexConfig.getInstance().checkAvailable(getActivity(), -1)) {
                return;
            }
            openReader(issue, contentType);
        }
    };

    /**
     * Handles link-style navigation coming from banners and observed services. Some handlers act
     * at once, while others store pending state that onHostResolved later replays or shows.
     */
    private BuffetListener protocolListener = new BuffetListenerAdapter() {

        @Override
        public void onOpenIssue(String code, String issueCode, int type) {
            // The issue code goes into pendingName and the title code into pendingCode, so a later
            // "mi" host can replay the same request.
            pendingName = issueCode;
            pendingCode = code;
            openIssue(issueCode, code, type);
        }

        @Override
        public void onContentTypeSelected(ContentType contentType) {
            return;
        }

        // Replays a pending open request once the protocol host is known
        @Override
        public void onHostResolved(String query, int contentType) {
            // For "m", "b" and "au", a stored code with no issue name is replayed as a whole-title
            // open, and the pair is cleared in both cases. Example: onOpenMagazine("X", t) leaves
            // pendingCode "X" and pendingName null, so a later "b" host opens "X" again with the
            // resolved content type.
            if (query.equals("m") || query.equals("b") || query.equals("au")) {
                if (pendingName == null && pendingCode != null) {
                    onOpenMagazine(pendingCode, contentType);
                }
                pendingCode = null;
                pendingName = null;
            } else if (query.equals("mi")) {
                if (pendingCode != null) {
                    onOpenIssue(pendingCode, pendingName, contentType);
                }
                pendingCode = null;
                pendingName = null;
            } else if (query.equals("shelf")) {
                // The shelf message appears only if onShelfRequested ran since the last time it
                // was shown.
                if (shelfMessagePending) {
                    FragmentTabListener.getInstance().getController().showMessage(getActivity().getString(R.string.shelf_message), "");
                    shelfMessagePending = false;
                }

            } else if (query.equals("buypack")) {
                // Uses whatever pack id and name the last onBuyPack stored; both may be null if
                // none was received.
                FragmentTabListener.getInstance().getController().openBuyPack(pendingPackId, pendingPackName);
            }
        }

        @Override
        public void onGoToCurrentTab(boolean goToCurrentTab) {
            return;
        }

        @Override
        public void onTrackEvent(String title, String n, String s, List<CustomDimension> list) {
            // The label joins the two parts with " | " only when s is present; for example n
            // "Book" and s "abc" give "Book | abc", while s null gives "Book".
            getTracker().sendEvent("Protocol Handler", title, s == null ? n : n + " | " + s);
        }

        @Override
        public void onOpenUrl(String code) {
        }

        @Override
        public void onLoginRequired(BuffetActionListener action) {
            // The action argument is not used; login is shown through the tab controller.
            FragmentTabListener.getInstance().getController().showLogin(false);
        }

        @Override
        public void onOpenContentType(ContentType contentType) {
            FragmentTabListener.getInstance().getController().openContentType(contentType);
        }

        @Override
        public void onOpenPromotion() {
            FragmentTabListener.getInstance().getController().openPromotion();
        }

        @Override
        public void onShelfRequested() {
            // Only sets the flag; the message is shown when the "shelf" host resolves.
            shelfMessagePending = true;
        }

        @Override
        public void onOpenHistory() {
            FragmentTabListener.getInstance().getController().openHistory();
        }

        @Override
        public void onBrowse(ContentType contentType, String code) {
            String text = "";
            String key = "";
            String value = "";
            int orderType = 0;
            // Codes are parsed only for book, audio and the gated book type; any other content
            // type keeps orderType 0 and empty strings.
            if (contentType == ContentType.BOOK || contentType == ContentType.AUDIO || contentType == ContentType.DISNEYBOOK) {
                if (code != null && !code.isEmpty()) {
                    // "new" selects order 0 with the "New arrival" label, and any code containing
                    // "free" selects order -1 with text "free".
                    if (code.equals("new")) {
                        orderType = 0;
                        value = "New arrival";
                        text = "";
                    } else if (code.contains("free")) {
                        orderType = -1;
                        value = "";
                        text = "free";
                    } else {
                        orderType = -1;
                        // The filter value is everything after the marker. For example
                        // "list?cat=42" gives text "42" and key "categoryId", and "list?pub=7"
                        // gives text "7" and key "publisherId"; a code with neither marker keeps
                        // empty text and key.
                        if (code.contains("?cat=")) {
                            text = code.substring(code.indexOf("?cat=") + "?cat=".length());
                            key = "categoryId";
                        } else if (code.contains("?pub=")) {
                            text = code.substring(code.indexOf("?pub=") + "?pub=".length());
                            key = "publisherId";
                        }
                        value = "";
                    }
                }
            }
            // A fresh, empty ListMagazine is passed in, and the raw code is passed alongside the
            // parsed values.
            ExploreBrowseDialog browse = ExploreBrowseDialog.newInstance(value, orderType, code, text, key, contentType, new ListMagazine());
            browse.setListener(magazineListener);
            browse.show(getActivity().getSupportFragmentManager(), BROWSE_TAG);
        }

        @Override
        public void onBuyPack(String packId, String title) {
            // Only remembers the pack; the purchase screen opens when the "buypack" host resolves.
            pendingPackId = packId;
            pendingPackName = title;
        }

        @Override
        public void onCheckLogin(String code) {
            // The code argument does not affect the check; a logged-out user is sent to login with
            // a null action.
            if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
                BuffetActionListener action = null;
                onLoginRequired(action);
            }
        }

        @Override
        public void onOpenMagazine(final String title, final int type) {
            // A null title is ignored. Otherwise the title is stored as pendingCode so a later
            // host resolution can replay it, and it is opened as a whole title.
            if (title == null) {
                return;
            }
            pendingCode = title;
            openMagazineByCode(title, type);
        }
    };

    /**
     * Loads the catalog into CatalogManager; its listener in onCreate rebuilds the tabs each time
     * a load finishes.
     */
    private CatalogLoader catalogLoader;
    /**
     * Set once a catalog load has finished or a cached catalog was found in onStart; it decides
     * whether onStart starts a load.
     */
    private boolean dataLoaded;

    /**
     * When false, onStop releases the service observer manager.
     */
    private boolean keepBuffetOnStop;
    /**
     * Created in onCreate with the SHOP click type; every tracked action goes through
     * withMagazineInfo or withLibraryInfo on it.
     */
    private LibraryItemTracker shopTracker;
    /**
     * Recreated by each loadCatalog call. onStart relies on it being set, which holds because
     * onCreateView calls loadCatalog before onStart runs.
     */
    private PullRefreshHelper swipeRefreshHelper;
    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturnListener;

    /**
     * Set in setupViewPager and null before then, which is why the tab lookup and selection
     * methods check for null.
     */
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Parallel arrays rebuilt by buildTabFragments; index i gives the title and accessibility
     * description of tab i.
     */
    private String[] tabTitles;
    private String[] tabDescriptions;
    /**
     * Number of tabs from the last setupViewPager; selectTab loops over this many pages.
     */
    private int tabCount;

    /**
     * Shows the host's retry banner, whose button starts a normal, non-update catalog load.
     */
    private void setupLoginCancel() {
        tabHost.showRetryBanner(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                catalogLoader.load(false);
            }
        });
    }

    private boolean dataLoadedFlagUnused;
    private boolean refreshFlagUnused;
    /**
     * The hosting activity, checked and cast in onCreate.
     */
    private FragmentTabs tabHost;
    /**
     * Blocks loadCatalog's corporate branch from starting a second reload while one is running;
     * onStart sets it back to false.
     */
    private boolean loadingInProgress;
    /**
     * Progress dialog for catalog loads, separate from progressDialog so item actions do not
     * dismiss it; the loader listener dismisses it.
     */
    private MessageDialogHelper loadingDialog;
    /**
     * Last issue passed to playSample, used by stopSample for tracking.
     */
    private MagazineInfo selectedMagazine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other host activity fails immediately with an Error.
        if (!(getActivity() instanceof FragmentTabs)) {
            throw new Error("DiscoverMainTabFragment must start on FragmentTab");
        }
        tabHost = (FragmentTabs) getActivity();

        if (getArguments() != null) {
            // A missing or null "TAB" argument keeps the default currentTab of MAGAZINE_TAB.
            initialTab = (ShopTabsContract.ShopTab) getArguments().getSerializable("TAB");
            if (initialTab != null) {
                currentTab = initialTab;
            }
        }

        loadingDialog = new MessageDialogHelper(getActivity());

        shopTracker = new LibraryItemTracker(LibraryItemTracker.ShopClickType.SHOP);

        catalogLoader = new CatalogLoader();
        // The loader is given a context and the shared service observer before its listener is
        // set.
        catalogLoader.withContext(getContext()).withService(serviceObserveManager).setListener(new CatalogLoader.LoadListener() {
            @Override
            public void onLoaded(boolean fromLogin) {
                // Order on load: mark loaded, restart every existing child's refresh, rebuild the
                // pager via reloadCatalog, and then close the loading dialog.
                dataLoaded = true;
                refreshFragments();
                reloadCatalog(fromLogin);
                loadingDialog.dismiss();
            }
        });
        // Registers magazineListener with the shared holder so item actions raised elsewhere reach
        // this fragment.
        BuffetListenerHolder.getInstance().assignListener(magazineListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on each start so loadCatalog's corporate branch may start a reload again.
        loadingInProgress = false;

        // The screen view is sent by BaseAnalyticsFragment.onStart (super.onStart above).
        FragmentTabs.setMaintenanceMode(true);
        // Attached on each start to match the release in onStop.
        serviceObserveManager.attach(getActivity());

        if (!dataLoaded) {

            // A catalog cached by another screen is reused without a network load, and the spinner
            // is turned off.
            if (CatalogManager.getInstance().getCatalogInfo() != null) {
                swipeRefreshHelper.setRefreshing(false);

                dataLoaded = true;
                // The fragment found under the buffet tag has its children refreshed and the
                // catalog reloaded without the update flag; if none is found, only the loaded flag
                // changes.
                Fragment fragment = getFragmentManager().findFragmentByTag(getResources().getString(R.string.buffet_fragment_tag));
                if (fragment != null) {
                    BuffetMainTabFragment mainTabFragment = (BuffetMainTabFragment) fragment;
                    mainTabFragment.refreshFragments();
                    mainTabFragment.reloadCatalog(false);
                }
            } else {
                // The spinner is turned on through a posted runnable on the main looper, so it
                // starts after the current start work rather than inside it.
                catalogLoader.load(false);
                Handler handler = new Handler(getActivity().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshHelper.setRefreshing(true);
                    }
                });
            }
        } else {
            // When already loaded, only the spinner is synced with whether a catalog is present.
            if (CatalogManager.getInstance().getCatalogInfo() != null) {
                swipeRefreshHelper.setRefreshing(false);
            } else {
                swipeRefreshHelper.setRefreshing(true);
            }
        }

    }

    @Override
    public void onPause() {
        ImageLoader.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);

        ImageLoader.getInstance().clearMemoryCache();
        tabHost.hideTabContainer();
        if (!keepBuffetOnStop) {
            serviceObserveManager.release();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_buffet_main_tab, container, false);
            loadCatalog(false);

        }
        return rootView;
    }

    /**
     * Builds the tabs from the cached catalog, first refreshing corporate permissions for
     * corporate accounts. update is passed down to each child fragment's newInstance.
     */
    public void loadCatalog(final boolean update) {

        // A new refresh helper is made on each call, and manual pull-to-refresh is turned off; the
        // spinner is driven only from code.
        swipeRefreshHelper = new PullRefreshHelper(getActivity(), (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout), null);
        swipeRefreshHelper.getSwipeRefreshLayout().setEnabled(false);

        // For an account with corporate info, the first call starts a forced catalog reload and
        // returns. The loader's listener then calls back here with loadingInProgress set and
        // continues to the build below.
        if (ObClientMeService.getInstance().getUserManager().getAccount().getCorporateInfo() != null) {
            if (!loadingInProgress) {
                loadingDialog.showProgress(false, "Loading");

                reloadContent(false);
                loadingInProgress = true;
                return;
            }
        }
        // Without a catalog, nothing can be built yet; the loader's completion calls back here
        // through reloadCatalog.
        if (CatalogManager.getInstance().getCatalogInfo() == null) {
            return;
        }

        if (ObClientMeService.getInstance().getUserManager().getAccount().isCorporate()) {

            // update corp data
            CorpInfoLoader.create().requestCorp(getActivity(), new CorpInfoLoader.CorpInfoListener() {
                @Override
                public void onSuccess(final PermissionResponse response) {
                    // The permission data is stored before the null check, so a null payload
                    // clears the account's permission.
                    ObClientMeService.getInstance().getUserManager().getAccount().setPermission(response.getData());
                    if (response.getData() != null) {
                        final AuthSession session = ObClientMeService.getInstance().getUserManager().getAccount().getAuthSession();
                        // The corporate data update only writes a log line on success or failure,
                        // and the pager is set up without waiting for it.
                        ApiClient.Companion.getInstance().getCorpApi().updateCorpData(session, new RequestListener() {
                            @Override
                            public void onCachingBody(Object o) {
                                handleCached((UserCorporateUpdateResult) o);
                            }

                            @Override
                            public void onComplete(Object object) {
                                handleComplete((UserCorporateUpdateResult) object);
                            }

                            public void handleCached(UserCorporateUpdateResult response) {
                                Logger.debug("pzd40", "set corp data update success");
                            }

                            public void handleComplete(UserCorporateUpdateResult response) {
                                Logger.debug("pzd40", "set corp data update success");
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                Logger.debug("pzd40", "set corp data update failed");
                            }

                            @Override
                            public void onTokenExpired(String s) {

                            }
                        });
                    }
                    // The pager is built after permissions are in place, because buildTabFragments
                    // reads them to decide which tabs to show.
                    setupViewPager(update);
                }

                @Override
                public void onError(ErrorInfo error) {
                    // A failed permission request still builds the pager, using whatever
                    // permissions the account already had.
                    setupViewPager(update);
                }
            });
        } else {
            setupViewPager(update);
        }
    }

    /**
     * Returns the child fragments for each catalog section present, in a fixed order: magazine,
     * book, audio, the gated book tab, then course. It rewrites the title, description and type
     * lists to match and relies on CatalogManager holding a catalog. For example, a catalog with
     * only magazine and audio yields two tabs, and tabTypes becomes [MAGAZINE_TAB, AUDIO_TAB].
     */
    private Fragment[] buildTabFragments(final boolean update) {
        swipeRefreshHelper.setRefreshing(false);
        CatalogInfo data = CatalogManager.getInstance().getCatalogInfo();

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        List<String> tabTitles = new ArrayList<String>();
        List<String> tabDescriptions = new ArrayList<String>();
        // Cleared first because the method can run more than once, for example from getItemView.
        tabTypes.clear();

        if (data.getCatalogMagazine() != null) {
            fragmentList.add(getMagazineFragment(update));
            tabTitles.add(getString(R.string.tab_magazine));
            tabTypes.add(ShopTabsContract.ShopTab.MAGAZINE_TAB);
            tabDescriptions.add(getString(R.string.tab_magazine_description));
        }
        if (data.getCatalogBook() != null) {
            fragmentList.add(getBookFragment(update));
            tabTitles.add(getString(R.string.tab_book));
            tabTypes.add(ShopTabsContract.ShopTab.BOOK_TAB);
            tabDescriptions.add(getString(R.string.tab_book_description));
        }
        if (data.getCatalogAudio() != null) {
            fragmentList.add(getAudioFragment(update));
            tabTitles.add(getString(R.string.tab_audio));
            tabTypes.add(ShopTabsContract.ShopTab.AUDIO_TAB);
            tabDescriptions.add(getString(R.string.tab_audio_description));
        }

        // The gated book tab needs that catalog section, a logged-in user and an account
        // permission that allows that content.
        if (data.getCatalogDisneyBooks() != null && ObClientMeService.getInstance().getUserManager().isLoggedIn()
                && ObClientMeService.getInstance().getUserManager().getAccount().getPermission().isDisneyContentAccess()) {
            fragmentList.add(getDisneyFragment(update));
            tabTitles.add(getString(R.string.tab_disney));
            tabTypes.add(ShopTabsContract.ShopTab.DISNEY_TAB);
            tabDescriptions.add(getString(R.string.tab_disney_description));
        }

        // The course tab needs its catalog section and corporate info with course access.
        if (data.getCatalogSkillLane() != null && ObClientMeService.getInstance().getUserManager().getAccount().getCorporateInfo() != null
                && ObClientMeService.getInstance().getUserManager().getAccount().getCorporateInfo().hasCourseAccess()) {
            fragmentList.add(getVideoFragment(update));
            tabTitles.add(getString(R.string.tab_online_course));
            tabTypes.add(ShopTabsContract.ShopTab.COURSES_ONLINE_TAB);
            tabDescriptions.add(getString(R.string.tab_online_course_description));
        }

        // Locals with the same names shadow the fields, so this. is needed to publish the arrays.
        this.tabTitles = new String[tabTitles.size()];
        tabTitles.toArray(this.tabTitles);
        this.tabDescriptions = new String[tabDescriptions.size()];
        tabDescriptions.toArray(this.tabDescriptions);
        Fragment[] arr = new Fragment[fragmentList.size()];
        return fragmentList.toArray(arr);

    }

    /**
     * Children are cached across rebuilds so the pager reuses them; each is null until its getter
     * first runs.
     */
    private BaseDiscoverFragment magazineFragment;
    private BaseDiscoverFragment bookFragment;
    private BaseDiscoverFragment audioFragment;
    private BaseDiscoverFragment disneyFragment;
    private BaseDiscoverFragment videoFragment;

    /**
     * Creates the magazine child once, wires it to magazineListener and, if it is the first child
     * created, starts its content. On later rebuilds a child that is refreshing has its loaded
     * flag reset and its content started again; otherwise it is returned as is.
     */
    public Fragment getMagazineFragment(final boolean update) {
        if (magazineFragment == null) {

            magazineFragment = MagazineFragment.newInstance(update);
            magazineFragment.setListener(magazineListener);
            if (this.firstTabPending) {
                firstTabPending = false;
                magazineFragment.initContent();
            }
        } else if (magazineFragment.isRefreshing()) {
            magazineFragment.resetLoadedFlag();
            magazineFragment.initContent();
        }
        return magazineFragment;
    }

    /**
     * Same create-once and reload-if-refreshing pattern as getMagazineFragment, for the book tab.
     */
    public Fragment getBookFragment(final boolean update) {
        if (bookFragment == null) {

            bookFragment = BookFragment.newInstance(update);
            bookFragment.setListener(magazineListener);
            if (this.firstTabPending) {
                firstTabPending = false;
                bookFragment.initContent();
            }
        } else if (bookFragment.isRefreshing()) {
            bookFragment.resetLoadedFlag();
            bookFragment.initContent();
        }
        return bookFragment;
    }

    /**
     * Same pattern as getMagazineFragment, for the audio tab.
     */
    public Fragment getAudioFragment(final boolean update) {
        if (audioFragment == null) {

            audioFragment = AudioFragment.newInstance(update);
            audioFragment.setListener(magazineListener);
            if (this.firstTabPending) {
                firstTabPending = false;
                audioFragment.initContent();
            }
        } else if (audioFragment.isRefreshing()) {
            audioFragment.resetLoadedFlag();
            audioFragment.initContent();
        }
        return audioFragment;
    }

    /**
     * Same pattern as getMagazineFragment, for the gated book tab.
     */
    public Fragment getDisneyFragment(final boolean update) {
        if (disneyFragment == null) {

            disneyFragment = DisneyBookFragment.newInstance(update);
            disneyFragment.setListener(magazineListener);
            if (this.firstTabPending) {
                firstTabPending = false;
                disneyFragment.initContent();
            }
        } else if (disneyFragment.isRefreshing()) {
            disneyFragment.resetLoadedFlag();
            disneyFragment.initContent();
        }
        return disneyFragment;
    }

    /**
     * Same pattern as getMagazineFragment, for the course tab.
     */
    public Fragment getVideoFragment(final boolean update) {
        if (videoFragment == null) {

            videoFragment = SkillLaneFragment.newInstance(update);
            videoFragment.setListener(magazineListener);
            if (this.firstTabPending) {
                firstTabPending = false;
                videoFragment.initContent();
            }
        } else if (videoFragment.isRefreshing()) {
            videoFragment.resetLoadedFlag();
            videoFragment.initContent();
        }
        return videoFragment;
    }

    /**
     * Builds the tabs, binds them to the pager and tab strip, wires page-change handling and
     * restores the current tab. It can be reached from an async corporate callback, hence the
     * guards.
     */
    private void setupViewPager(final boolean update) {
        // A finishing activity or a detached fragment ends setup before any view work.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isDetached()) {
            return;
        }

        final Fragment[] buildTabFragments = buildTabFragments(update);

        // Re-applied after building so children created just now also get the banner callback.
        if (protocolListener != null) {
            this.setProtocolListener(protocolListener);
        }

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_strip);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), buildTabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        tabCount = tabTitles.length;
        // The limit equals the tab count, so every tab stays alive off screen and keeps its state
        // while the user swipes.
        viewPager.setOffscreenPageLimit(tabCount);

        int color = getActivity().getResources().getColor(R.color.tab_indicator);
        tabStrip.setIndicatorColor(color);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
        tabStrip.setTextSize((int) getContext().getResources().getDimension(R.dimen.tab_text_size));
        tabStrip.setViewPager(viewPager);
        // The pager first shows tab 0; the posted selectTabByType below then moves it to
        // currentTab.
        viewPager.setCurrentItem(0);

        // Scroll listeners go on before the page listener so all built children share the
        // quick-return behaviour.
        setQuickReturnOn(buildTabFragments);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                FragmentTabs.getMainInstance().closeMenu();
                trackTabSelected(position);
                currentTab = getTabType(position);

                // The array captured at build time is used, so positions match only the pager set
                // up by this call.
                BaseDiscoverFragment current = (BaseDiscoverFragment) buildTabFragments[position];
                if (current != null) {
                    current.setBannerRunning(true);
                }
                for (int i = 0; i < buildTabFragments.length; i++) {
                    BaseDiscoverFragment f = (BaseDiscoverFragment) buildTabFragments[i];
                    if (f != null && !f.equals(current)) {
                        f.setBannerRunning(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        selectTabByType(currentTab);

        // A single tab needs no strip, so the strip is hidden when there are zero or one tabs.
        if (tabTitles.length <= 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }
        
        // Descriptions are set only when their count matches the pager's page count. The tab views
        // are read from the strip's first child, and any exception here is swallowed, so tabs are
        // left without descriptions instead of setup failing.
        try {

            int childCount = viewPager.getAdapter().getCount();
            if(tabDescriptions.length == childCount){
                LinearLayout linearLayout = (LinearLayout) tabStrip.getChildAt(0);
                for(int i = 0; i < childCount; i ++){
                    View tabView = linearLayout.getChildAt(i);
                    TextView title = (TextView)tabView.findViewById(melnevex.lib.R.id.tab_title);
                    if(title != null){
                        title.setContentDescription(tabDescriptions[i]);
                    }
                }
            }
        }catch (Exception ex){}
    }
    /**
     * Null children are skipped, and nothing is set while quickReturnListener is null.
     */
    private void setQuickReturnOn(Fragment[] fragments) {
        for (int i = 0; i < fragments.length; i++) {
            BaseDiscoverFragment fragment = (BaseDiscoverFragment) fragments[i];
            if (fragment != null && quickReturnListener != null) {
                fragment.setScrollListener(quickReturnListener);
            }
        }
    }

    /**
     * Returns 0 before the pager exists.
     */
    public int getCurrentPosition() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * Matches a content type to a tab by page title and jumps to it. Types other than magazine,
     * audio, book and the gated book type leave the title empty, so no tab matches and the page
     * stays put.
     */
    public void selectTab(ContentType contentType) {
        CharSequence cSeq = "";
        if (contentType.equals(ContentType.MAGAZINE)) {
            cSeq = getString(R.string.tab_magazine);
        } else if (contentType.equals(ContentType.AUDIO)) {
            cSeq = getString(R.string.tab_audio);
        } else if (contentType.equals(ContentType.BOOK)) {
            cSeq = getString(R.string.tab_book);
        } else if (contentType.equals(ContentType.DISNEYBOOK)) {
            cSeq = getString(R.string.tab_disney);
        }


        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(cSeq)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Stores the listener and passes it as the banner callback to each child created so far;
     * children created later get it from setupViewPager.
     */
    public void setProtocolListener(BuffetListener listener) {
        protocolListener = listener;
        if (bookFragment != null) {
            bookFragment.setBannerCallback(listener);
        }
        if (magazineFragment != null) {
            magazineFragment.setBannerCallback(listener);
        }
        if (audioFragment != null) {
            audioFragment.setBannerCallback(listener);
        }
        if (disneyFragment != null) {
            disneyFragment.setBannerCallback(listener);
        }
        if (videoFragment != null) {
            videoFragment.setBannerCallback(listener);
        }
    }

    /**
     * Stores the catalog globally, then shows it in each existing child with the second argument
     * false.
     */
    public void setCatalogInfo(CatalogInfo data) {

        CatalogManager.getInstance().store(data);

        if (bookFragment != null) {
            bookFragment.showCatalog(data, false);
        }
        if (magazineFragment != null) {
            magazineFragment.showCatalog(data, false);
        }
        if (audioFragment != null) {
            audioFragment.showCatalog(data, false);
        }
        if (disneyFragment != null) {
            disneyFragment.showCatalog(data, false);
        }
        if (videoFragment != null) {
            videoFragment.showCatalog(data, false);
        }

    }

    /**
     * Asks each existing child to refresh while keeping its scroll position.
     */
    public void notifyFragments() {
        if (bookFragment != null) {
            bookFragment.refreshKeepingPosition();
        }
        if (magazineFragment != null) {
            magazineFragment.refreshKeepingPosition();
        }
        if (audioFragment != null) {
            audioFragment.refreshKeepingPosition();
        }
        if (disneyFragment != null) {
            disneyFragment.refreshKeepingPosition();
        }
        if (videoFragment != null) {
            videoFragment.refreshKeepingPosition();
        }
    }

    /**
     * Does nothing until the view has been inflated, since loadCatalog needs rootView for its
     * refresh layout.
     */
    public void reloadCatalog(boolean update) {
        if (rootView != null) {
            loadCatalog(update);
        }
    }

    /**
     * Starts a refresh on each existing child; on the next rebuild their getters see isRefreshing
     * and reload content.
     */
    public void refreshFragments() {
        if (bookFragment != null) {
            bookFragment.startRefresh();
        }
        if (magazineFragment != null) {
            magazineFragment.startRefresh();
        }
        if (audioFragment != null) {
            audioFragment.startRefresh();
        }
        if (disneyFragment != null) {
            disneyFragment.startRefresh();
        }
        if (videoFragment != null) {
            videoFragment.startRefresh();
        }
    }

    /**
     * Starts content on each existing child, whether or not its tab is visible.
     */
    public void resumeFragments() {
        if (bookFragment != null) {
            bookFragment.initContent();
        }
        if (magazineFragment != null) {
            magazineFragment.initContent();
        }
        if (audioFragment != null) {
            audioFragment.initContent();
        }
        if (disneyFragment != null) {
            disneyFragment.initContent();
        }
        if (videoFragment != null) {
            videoFragment.initContent();
        }
    }

    /**
     * Child refresh starts only when logout is true, and the callers in this class pass false. The
     * catalog load is forced with true, and the current tab is re-selected afterwards.
     */
    private void reloadContent(boolean logout) {
        if (logout) {
            refreshFragments();
        }
        catalogLoader.load(true);
        selectTabByType(currentTab);
    }

    /**
     * An empty issue code makes openIssue pick the issue from the content type.
     */
    private void openMagazineByCode(final String code, int itemType) {
        openIssue("", code, itemType);
    }

    /**
     * Loads item details and opens the item view. An explicit issue code wins; otherwise magazines
     * use the latest issue, audio uses the code as both issue code and audio id, and other types
     * use the code itself.
     */
    private void openIssue(final String issueCode, final String code, final int contentType) {
        serviceObserveManager.loadIssue(code, contentType, new ServiceObserveManager.LoadCallback() {
            @Override
            public void onLoaded(MagazineDetailCore object) {
                MagazineDetail detail = object.getData();
                if (!TextUtils.isEmpty(issueCode)) {
                    detail.setIssueCode(issueCode);
                } else if (contentType == melnevex.lib.data.type.ContentType.MAGAZINE.getIntValue()) {
                    detail.setIssueCode(detail.getLatestIssueCode());
                } else if (contentType == melnevex.lib.data.type.ContentType.AUDIO.getIntValue()) {
                    detail.setIssueCode(code);
                    int audioId = 0;
                    // The audio id is parsed from the code. For example "1234" gives 1234, while a
                    // non-numeric code such as "abc" logs the exception and keeps 0.
                    try {
                        audioId = Integer.parseInt(code);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    detail.setAudioId(audioId);
                } else {
                    detail.setIssueCode(code);
                }

                // Audio covers come from getCoverUrl and everything else from getCoverImageUrl; an
                // empty result leaves the detail's image untouched but still goes into info.
                String url = contentType == melnevex.lib.data.type.ContentType.AUDIO.getIntValue() ?
                        detail.getCoverUrl() : detail.getCoverImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    detail.setImageUrl(url);
                }

                MagazineInfo info = new MagazineInfo();
                info.setIssueCode(detail.getIssueCode());
                info.setImageUrl(url);
                info.setTitle(detail.getTitle());
                info.setSubTitle(detail.getSubTitle());

                // Hands off to the same path a child tab uses when an item is shown.
                magazineListener.onShowItem(contentType, detail.getIssueCode(), info);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On a failed lookup, the error is logged and a fixed "not found magazine" toast
                // is shown for every content type.
                Logger.error("requestError", errorInfo.getMessage());
                Toast.makeText(getActivity(), "not found magazine", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AnalyticsEvent) {
            AnalyticsEvent qe = (AnalyticsEvent) arg;
            if (qe.getType() == AnalyticsEvent.EVENT_REFRESH) {
                reloadContent(false);
            } else if (qe.getType() == AnalyticsEvent.EVENT_RELOAD) {
                reloadContent(false);
            } else if (qe.getType() == AnalyticsEvent.EVENT_LOGIN) {
                loadingDialog.showProgress(false, "Loading");
                AppPreferences.setEffectiveAppCode(getActivity(), "ME_102");
                reloadContent(false);
            } else if (qe.getType() == AnalyticsEvent.EVENT_LOGOUT) {
                loadingDialog.showProgress(false, "Loading");
                reloadContent(false);
            }
        }
    }

    @Override
    public void setItemListener(ShopTabsContract.ShopTab tabType) {
        currentTab = tabType;
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    selectTabByType(currentTab);
                }
            });
        }
    }

    /**
     * Maps a pager position back to a tab type by comparing its page title with the tab strings;
     * no adapter, a null title or an unknown title all give MAGAZINE_TAB.
     */
    public ShopTabsContract.ShopTab getTabType(int position) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return ShopTabsContract.ShopTab.MAGAZINE_TAB;
        }
        CharSequence cSeq = viewPager.getAdapter().getPageTitle(position);

        if (cSeq == null) {
            return ShopTabsContract.ShopTab.MAGAZINE_TAB;
        }
        if (cSeq.toString().equals(getString(R.string.tab_book))) {
            return ShopTabsContract.ShopTab.BOOK_TAB;
        } else if (cSeq.toString().equals(getString(R.string.tab_magazine))) {
            return ShopTabsContract.ShopTab.MAGAZINE_TAB;
        } else if (cSeq.toString().equals(getString(R.string.tab_newspaper))) {
            return ShopTabsContract.ShopTab.NEWSPAPER_TAB;
        } else if (cSeq.toString().equals(getString(R.string.tab_audio))) {
            return ShopTabsContract.ShopTab.AUDIO_TAB;
        } else if (cSeq.toString().equals(getString(R.string.tab_online_course))) {
            return ShopTabsContract.ShopTab.COURSES_ONLINE_TAB;
        } else if (cSeq.toString().equals(getString(R.string.tab_novel))) {
            return ShopTabsContract.ShopTab.NOVEL_TAB;
        } else if (cSeq.toString().equals(getString(R.string.tab_disney))) {
            return ShopTabsContract.ShopTab.DISNEY_TAB;
        }
        return ShopTabsContract.ShopTab.MAGAZINE_TAB;
    }

    /**
     * Maps a tab type to its title string and returns the first page with that title. A tab that
     * was not built, or no adapter at all, gives position 0; for example, NEWSPAPER_TAB is never
     * built here, so it selects the first tab.
     */
    private int getTabPosition(ShopTabsContract.ShopTab item) {
        String tabStr = "";
        switch (item) {
            case BOOK_TAB:
                tabStr = getString(R.string.tab_book);
                break;
            case MAGAZINE_TAB:
                tabStr = getString(R.string.tab_magazine);
                break;
            case NEWSPAPER_TAB:
                tabStr = getString(R.string.tab_newspaper);
                break;
            case AUDIO_TAB:
                tabStr = getString(R.string.tab_audio);
                break;
            case COURSES_ONLINE_TAB:
                tabStr = getString(R.string.tab_online_course);
                break;
            case NOVEL_TAB:
                tabStr = getString(R.string.tab_novel);
                break;
            case DISNEY_TAB:
                tabStr = getString(R.string.tab_disney);
                break;
        }

        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        for (int page = 0; page < viewPager.getAdapter().getCount(); page++) {
            CharSequence tabCSeq = viewPager.getAdapter().getPageTitle(page);
            if (tabCSeq.equals(tabStr)) {
                return page;
            }
        }
        return 0;
    }

    /**
     * Selection is posted to the pager so it runs after the adapter and layout set in the current
     * pass; without a pager or adapter it does nothing.
     */
    private void selectTabByType(final ShopTabsContract.ShopTab item) {

        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(getTabPosition(item));
            }
        });
    }

    @Override
    public void setCurrentPosition(final int position) {
        if (viewPager == null) return;

        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position, true);
            }
        }, 800);


    }


    @Override
    public ShopTabsContract.ShopTab getItemView(final int position) {
        buildTabFragments(false);
        if (tabTypes.size() > position) {
            return tabTypes.get(position);
        }
        return ShopTabsContract.ShopTab.MAGAZINE_TAB;
    }

    /**
     * Sends a screen view for the selected tab's title and starts that child's content the first
     * time it is shown. This is how tabs skipped by firstTabPending get loaded.
     */
    private void trackTabSelected(final int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getString(R.string.tab_magazine))) {
            trackScreen("magazine");
            magazineFragment.initContent();

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_book))) {
            trackScreen("book");
            bookFragment.initContent();

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_newspaper))) {
            trackScreen("newspaper");

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_audio))) {
            trackScreen("audio");
            audioFragment.initContent();

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_disney))) {
            trackScreen("disney");
            disneyFragment.initContent();

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_online_course))) {
            trackScreen("video");
            videoFragment.initContent();

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_novel))) {
            trackScreen("novel");

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_online_course))) {
            trackScreen("video");

        }
    }

    /**
     * Sends a screen-view hit on the app tracker under the fragment's screen name. The tab label
     * sc goes into one custom dimension, and the other dimensions are fixed values.
     */
    private void trackScreen(String sc) {
        Tracker tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(14, "buffet-mode").setCustomDimension(15, "featured").setCustomDimension(6, sc).setCustomDimension(10, "").build());
    }

    @Override
    public void refresh() {
    }

}
