package melnevex.libv3.ui.base;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import java.util.Observer;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.api.model.ActionResponse;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.shop.action.BookActionHelper;
import melnevex.libv3.buffet.cleanup.AudioBuffetLauncher;
import melnevex.libv3.buffet.cleanup.UserLibraryCleanupHandler;
import melnevex.libv3.buffet.loader.LibraryItemOpener;
import melnevex.libv3.service.account.ListLoader;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.MessageDialog;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.SamplePlayer;
import melnevex.libv3.utilities.UserLibraryMapper;

/**
 * Main tabbed activity with the navigation drawer; it also runs the library, subscription and
 * sample-playback actions started from catalog items.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer
{
    /**
     * Request code this screen uses for results it starts.
     */
    public static final int REQUEST_CODE = 1122;
    /**
     * Static, so the selected tab tag is shared by every instance and survives recreation of the
     * activity within the process.
     */
    public static String currentTabTag = "TAG_TAB_BROWSE";
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;

    private static final int DEFAULT_TAB = TAB_FIRST;

    public static String accessToken;
    public static boolean autoDownloadEnabled = false;
    private static TextView titleView;
    private String pendingCount = "0";
    public static final String REGISTRATION_ID_KEY = "registration_id";
    public static boolean active;

    private LinearLayout contentLayout;
    private LoadingDialog loadingDialog;
    private MessageDialog messageDialog;
    public TabsHelper tabsHelper;

    //Navigation drawer
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private SettingsMenuFragment tabController;

    private BottomBarManager.NavTab currentNavTab;
    private SettingsCallback actionListener;
    private BuffetSetting fragmentFactory;

    @Override
    public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter)
    {
        return super.registerReceiver(broadcastReceiver, filter);
    }

    private boolean isBuffetIssue(String issueCode)
    {
        // The lookup is scoped to the current user id; false when the user has no record for this
        // issue code.
        UserLibraryInfo buffetItem = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(issueCode);
        return buffetItem != null && buffetItem.isBuffet();
    }

    private void playSample(final MagazineInfo magazine, final BaseAdapter adapter)
    {
        // Created once and reused; the playback callbacks below use it, so it must exist before
        // play is called.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);

        // Any sample already playing is stopped first, so only one sample plays at a time.
        SamplePlayer.getInstance().stopIfPlaying();

        SamplePlayer.getInstance().play(magazine.getAudioSampleUrl(), magazine.getAudioId(), new SamplePlayer.PlaybackCallback()
        {
            @Override
            public void onReady()
            {
                // Marks the magazine as the one whose sample is active, and onStopped clears the
                // mark, so the list can show the playing state.
                magazine.setIsActivePlaySample(true);

                // Progress is hidden only if still showing, so a second ready or stop callback
                // does not hide it twice.
                if (loadingDialog.isProgressShowing())
                    loadingDialog.hideProgress();
            }

            @Override
            public void onPreparing()
            {
                loadingDialog.showProgress(false, getString(R.string.sample_preparing));
            }

            @Override
            public void onStopped()
            {
                magazine.setIsActivePlaySample(false);
                if (loadingDialog.isProgressShowing())
                    loadingDialog.hideProgress();
            }
        });
    }

    private boolean isSubscribed(MagazineInfo magazineInfo)
    {
        // The code is upper-cased before the lookup, so "abc" is checked as "ABC"; getCode() must
        // be non-null or this throws.
        return ObClientMeService.getInstance().getAccountManager().getAccount().isSubscribed(magazineInfo.getCode().toUpperCase());
    }

    private boolean isInLibrary(String issueCode)
    {
        // True whenever the current user's local library database has a record for this issue
        // code, buffet or not.
        return OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(issueCode) != null;
    }

    private void toggleLibraryItem(final MagazineInfo magazineInfo, final int contentType)
    {
        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

        // A record is mapped from the catalog data when the library has none, so the read check
        // below always gets a non-null item.
        userLibraryInfo = (userLibraryInfo == null ? createUserLibraryInfo(magazineInfo, contentType) : userLibraryInfo);

        if (LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) this))
        {
            // The library is queried a second time here; an issue with a stored record is removed,
            // any other is added.
            if (isInLibrary(magazineInfo.getIssueCode()))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "remove-from-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);

                removeFromLibrary(magazineInfo.getIssueCode(), contentType);
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "add-to-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);

                addToLibrary(magazineInfo.getIssueCode(), contentType);
            }
        }
    }

    private void toggleLibraryItemWithPermission(final MagazineInfo magazineInfo, final int contentType)
    {

        // Gated on the item's permission level and Disney flag instead of on the library record's
        // readability.
        if (LibraryUtils.canAccessContent(this, magazineInfo.getPermissionLevel(), magazineInfo.isDisney()))
        {

            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            // When nothing is stored a record is mapped from the catalog data, so the issue code
            // passed on below is never read from a null record.
            userLibraryInfo = (userLibraryInfo == null ? createUserLibraryInfo(magazineInfo, contentType) : userLibraryInfo);

            // Unlike toggleLibraryItem, the choice here depends on whether the stored record is a
            // buffet item, not just on whether one exists: a non-buffet item already in the
            // library gets an add request again.
            if (isBuffetIssue(magazineInfo.getIssueCode()))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "remove-from-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                removeFromLibrary(userLibraryInfo.getIssueCode(), contentType);
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "add-to-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                addToLibrary(userLibraryInfo.getIssueCode(), contentType);
            }
        }
    }

    private void toggleSubscription(MagazineInfo magazineInfo)
    {
        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

        // A missing record is mapped as MAGAZINE here, since subscriptions apply to magazines.
        userLibraryInfo = (userLibraryInfo == null ? createUserLibraryInfo(magazineInfo, ContentType.MAGAZINE.getIntValue()) : userLibraryInfo);

        if (LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) this))
        {
            if (isSubscribed(magazineInfo))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "unsubscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                unsubscribe(magazineInfo.getCode());
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "subscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                subscribe(magazineInfo.getCode());
            }
        }
    }

    private void toggleSubscriptionWithPermission(final MagazineInfo magazineInfo, final int contentType)
    {
        // Only the permission check guards this path; no library record is looked up or created.
        if (LibraryUtils.canAccessContent(this, magazineInfo.getPermissionLevel(), magazineInfo.isDisney()))
        {
            if (isSubscribed(magazineInfo))
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "unsubscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                unsubscribe(magazineInfo.getCode());
            }
            else
            {
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .sendEvent("discover-item-option", "subscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), FragmentTabs.this);
                subscribe(magazineInfo.getCode());
            }
        }
    }

    private void addToLibrary(String issueCode, int contentType)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

        // Books, Disney books and audio use the item-action call returning ActionResponse; every
        // other content type goes through the book-action call returning ItemActionResponse.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue())
        {
            ApiClient.Companion.getInstance().getUserApi().setItemAction(session, HttpMethod.PUT, issueCode, contentType, new RequestListener<ActionResponse>()
            {
                @Override
                public void onCachingBody(ActionResponse item)
                {
                    // The cached body and the final body run the same handling, so a request
                    // answered from cache and then from the network shows the success toast twice.
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }


            });
        }
        else
        {
            ApiClient.Companion.getInstance().getUserApi().setBookAction(session, HttpMethod.PUT, issueCode, contentType, new RequestListener<ItemActionResponse>()
            {
                @Override
                public void onCachingBody(ItemActionResponse item)
                {
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ItemActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

            });
        }
    }

    private void removeFromLibrary(String issueCode, int contentType)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

        // Same type split as addToLibrary, but with DELETE instead of PUT.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue())
        {
            ApiClient.Companion.getInstance().getUserApi().setItemAction(session, HttpMethod.DELETE, issueCode, contentType, new RequestListener<ActionResponse>()
            {
                @Override
                public void onCachingBody(ActionResponse item)
                {
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }
            });
        }
        else
        {
            ApiClient.Companion.getInstance().getUserApi().setBookAction(session, HttpMethod.DELETE, issueCode, contentType, new RequestListener<ItemActionResponse>()
            {
                @Override
                public void onCachingBody(ItemActionResponse item)
                {
                    handleCachedBody(item);
                }

                @Override
                public void onComplete(ItemActionResponse item)
                {
                    handleBody(item);
                }

                @Override
                public void onError(ErrorInfo errorInfo)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String token)
                {

                }

                public void handleCachedBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }

                public void handleBody(ItemActionResponse item)
                {
                    Toast.makeText(FragmentTabs.this, "actionRemove success", Toast.LENGTH_SHORT).show();
                    FragmentTabListener.getInstance().getListener().setTabsVisibility(false, false);
                }


            });
        }
    }

    private void subscribe(String magazineCode)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
        // The true flag is passed as given; on success the account list is reloaded so later
        // isSubscribed checks can see the new subscription.
        ApiClient.Companion.getInstance().getUserApi().subscribeMagazine(session, magazineCode, true, new RequestListener<SubscribedMagazineList>()
        {
            @Override
            public void onCachingBody(SubscribedMagazineList item)
            {
                handleCachedBody(item);
            }

            @Override
            public void onComplete(SubscribedMagazineList item)
            {
                handleBody(item);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                Toast.makeText(FragmentTabs.this, "actionSubscribe fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token)
            {

            }

            public void handleCachedBody(SubscribedMagazineList item)
            {
                Toast.makeText(FragmentTabs.this, "actionSubscribe success", Toast.LENGTH_SHORT).show();
                refreshAccount();
            }

            public void handleBody(SubscribedMagazineList item)
            {
                Toast.makeText(FragmentTabs.this, "actionSubscribe success", Toast.LENGTH_SHORT).show();
                refreshAccount();
            }

        });
    }

    private void unsubscribe(final String magazineCode)
    {
        AuthSession session = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

        ApiClient.Companion.getInstance().getUserApi().unsubscribeMagazine(session, magazineCode, new RequestListener<Boolean>()
        {
            @Override
            public void onCachingBody(Boolean item)
            {
                handleCachedBody(item);
            }

            @Override
            public void onComplete(Boolean item)
            {
                handleBody(item);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                Toast.makeText(FragmentTabs.this, "actionUnSubscribe fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token)
            {

            }

            public void handleCachedBody(Boolean item)
            {
                Toast.makeText(FragmentTabs.this, "actionUnSubscribe success", Toast.LENGTH_SHORT).show();
                // Success here calls setRegion with the magazine code instead of reloading the
                // account, so subscription state is not refreshed the way subscribe refreshes it.
                ListLoader.create().setRegion(magazineCode);
            }

            public void handleBody(Boolean item)
            {
                Toast.makeText(FragmentTabs.this, "actionUnSubscribe success", Toast.LENGTH_SHORT).show();
                ListLoader.create().setRegion(magazineCode);
            }
        });
    }

    private void refreshAccount()
    {
        ListLoader.create().load(getApplicationContext(), new ListLoader.ListCallback()
        {
            @Override
            public void onComplete(LinkedAccountListResponse linkedAccountListResponse)
            {
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                // A failed reload is reported with the server message; a successful one needs no
                // handling here.
                Toast.makeText(FragmentTabs.this, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void openMagazineIssue(MagazineInfo magazineInfo, final ContentType contentType)
    {
        // Returns early when the magazine code is null or empty, although the request below is
        // keyed by the issue code, not the magazine code.
        if (TextUtils.isEmpty(magazineInfo.getCode())) return;

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.showProgress(true, getString(R.string.loading));

        BookActionHelper.newInstance(this, contentType).loadMagazineIssueInfo(magazineInfo.getIssueCode(), new com.c.a.a_2.c_2()
        {
            @Override
            public void onResult(Object result)
            {
                handleResult((MagazineIssueRequestResult) result);
            }

            public void handleResult(MagazineIssueRequestResult result)
            {
                // The progress is hidden before the result is checked, so a null or empty result
                // still closes the dialog and then simply does nothing.
                dialog.hideProgress();

                if (result == null || result.getResult().isEmpty())
                    return;

                // Only the first result is shown, and it is cast to BookInfo, so the request must
                // return a list whose first element is a BookInfo or this throws
                // ClassCastException.
                BookInfo issue = (BookInfo) result.getResult().get(0);

                BookActionHelper.newInstance(FragmentTabs.this, contentType).showBookDialog(issue);
            }
        });
    }


    private void showBuffetPurchase(MagazineInfo issue, int contentType)
    {
        // The service context must be a FragmentActivity, otherwise this cast throws; the activity
        // itself is not used here.
        new LibraryItemOpener().openMagazine((FragmentActivity) ObServiceContext.getInstance().getContext(), issue.getIssueCode(), issue, contentType);
    }

    public UserLibraryInfo createUserLibraryInfo(MagazineInfo magazineInfo, int contentType)
    {
        return new UserLibraryMapper().map(this, magazineInfo, contentType);
    }

    //ActionPoint
    public void addItemFromActionPoint(final MagazineInfo magazineInfo, final int contentType)
    {
        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn())
        {
            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            // An item already in the library opens the dialog as existing (false); a freshly
            // mapped one opens as new (true). Both are marked as coming from an action point.
            if (userLibraryInfo != null)
            {
                userLibraryInfo.setIsFromActionPoint(true);
                showLibraryDialog(userLibraryInfo, false);
            }
            else
            {
                UserLibraryInfo userLibraryInfoCreate = createUserLibraryInfo(magazineInfo, contentType);
                userLibraryInfoCreate.setIsFromActionPoint(true);
                showLibraryDialog(userLibraryInfoCreate, true);
            }
        }
        else
        {
            // Without a logged-in account no library lookup is made and the login screen is opened
            // instead.
            FragmentTabListener.getInstance().getListener().openLogin(false);
        }
    }

    public void addAudioFromActionPoint(final MagazineInfo magazineInfo)
    {
        if (ObClientMeService.getInstance().getAccountManager().isLoggedIn())
        {
            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(this, PayRequestProvider.getInstance().getUser().getUserId()).getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            if (userLibraryInfo != null)
            {
                userLibraryInfo.setIsFromActionPoint(true);
                // Same split as addItemFromActionPoint, but an audio item goes straight to
                // download instead of the library dialog.
                startDownload(userLibraryInfo, false);
            }
            else
            {
                // A missing record is mapped as AUDIO regardless of the catalog item's own type.
                UserLibraryInfo userLibraryInfoCreate = createUserLibraryInfo(magazineInfo, ContentType.AUDIO.getIntValue());
                userLibraryInfoCreate.setIsFromActionPoint(true);
                startDownload(userLibraryInfoCreate, true);
            }
        }
        else
        {
            FragmentTabListener.getInstance().getListener().openLogin(false);
        }
    }

    private void showLibraryDialog(final UserLibraryInfo userLibraryInfo, boolean isShowPossible)
    {
        if (LibraryUtils.canReadLibraryItem(userLibraryInfo, (Context) FragmentTabs.this))
        {
            PurchaseDialog purchaseDialog = new PurchaseDialog(this);
            purchaseDialog.setCanceledOnTouchOutside(false);

            // When canProceed refuses, the method returns before the pending item or dialog
            // contents are set, and nothing is shown.
            if (!MelnevexConfig.getInstance().canProceed(FragmentTabs.this, -1))
            {
                return;
            }

            // A new item is kept as the pending item; otherwise the pending item is cleared so one
            // left over from an earlier dialog is not reused.
            if (isShowPossible)
                UserLibraryCleanupHandler.getInstance().setPendingItem(userLibraryInfo);
            else
                UserLibraryCleanupHandler.getInstance().setPendingItem((UserLibraryInfo) null);

            purchaseDialog.setNewItem(isShowPossible);

            //set info
            purchaseDialog.showInfo(MelnevexConfig.getInstance().getConfig(), userLibraryInfo, userLibraryInfo.isMatureContent());

        }
        else if (ObClientMeService.getInstance().getAccountManager().getAccount().getBuffetStatus() != null
                && ObClientMeService.getInstance().getAccountManager().getAccount().getBuffetStatus().isActive())
        {
            PurchaseDialog purchaseDialog = new PurchaseDialog(this);
            purchaseDialog.setCanceledOnTouchOutside(false);
            //set info
            purchaseDialog.showInfo(MelnevexConfig.getInstance().getConfig(), userLibraryInfo, userLibraryInfo.isMatureContent());
        }
    }

    private void startDownload(UserLibraryInfo userLibraryInfo, boolean isShowPossible)
    {
        new AudioBuffetLauncher(this).launch(userLibraryInfo, isShowPossible);
    }

    private void initDrawer()
    {
        // The content view must already contain drawer_layout and drawer_list, otherwise the calls
        // below throw NullPointerException.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);

        // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // A zero scrim colour is fully transparent, so the content is not dimmed while the drawer
        // is open.
        drawerLayout.setScrimColor(0);
        // The action listener and fragment factory are passed in at construction, so they must be
        // assigned before initDrawer runs or the menu gets nulls.
        tabController = new SettingsMenuFragment(this, getApplicationContext(), drawerLayout, drawerList,
                actionListener, fragmentFactory, this);
        tabController.init();


        // Each counter starts at "0" only when its resource flag enables it.
        if (MelnevexConfig.getInstance().getApplication().getResources().getBoolean(R.bool.isDisplayCountAdvertise))
        {
            tabController.setAdvertiseCount("0");
        }
        if (MelnevexConfig.getInstance().getApplication().getResources().getBoolean(R.bool.isDisplayCountBookshelfUpdate))
        {
            tabController.setBookshelfUpdateCount("0");
        }

        // uncheck the selected drawer item while dragging and refresh state when the drawer view reports in
        drawerLayout.a(new DrawerLayout.c_2()
        {
            @Override
            public void b(int newState)
            {
                if (newState == DrawerLayout.STATE_DRAGGING)
                {
                    // Unchecks whichever item is currently checked as soon as dragging starts.
                    drawerList.setItemChecked(drawerList.getCheckedItemPosition(), false);
                }
            }

            @Override
            public void a(View drawerView)
            {
                checkUnreadMessages();
            }

            @Override
            public void a(View drawerView, float slideOffset)
            {

            }

            @Override
            public void b(View drawerView)
            {

            }
        });

    }

}
