package melnevex.libv3.ui.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import com.app.AppConstants;
import com.core.async.callback.ResultCallback;
import com.facebook.CallbackManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import logging.Logger;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsItem;
import melnevex.lib.analytic.AnalyticsManager;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.runtime.permission.PermissionHelper;
import melnevex.lib.settings.Account;
import melnevex.lib.settings.AppSettings;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialog;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.BillingHelper;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.HomeFragment;
import melnevex.libv3.buffet.fragment.MyBuffetPackageFragment;
import melnevex.libv3.buffet.fragment.MyBuffetPackageGangWebView;
import melnevex.libv3.buffet.fragment.buy_buffet_package.UpgradeSubscriptionPlanDialog;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.buffet.observer.ServiceObserveManager;
import melnevex.libv3.callback.AccountListener;
import melnevex.libv3.callback.DeepLinkListener;
import melnevex.libv3.callback.action.ActionHandlerFactory;
import melnevex.libv3.helpshift.FaqWebViewActivity;
import melnevex.libv3.helpshift.HelpShiftActivity;
import melnevex.libv3.helpshift.model.FcmToken;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.account.SessionManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.WaitingDialog;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.tab.ExploreFragment;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import melnevex.libv3.ui.message.MessageDialogFragment;
import melnevex.libv3.ui.message.MessageListener;
import melnevex.libv3.ui.sort.SortMenuDialog;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.libv3.utilities.SamplePlayer;

/**
 * Main tab activity. It holds the listeners through which deep links, settings actions, buffet
 * views, account events and child fragments drive tab selection, titles, counters and dialogs.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final int REQUEST_CODE = 1122;
    private static final int DEFAULT_TIMEOUT_MS = 9000;
    private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    /**
     * These statics belong to the class, not to an activity instance. They are shared by every
     * instance and outlive a destroyed activity.
     */
    public static boolean isActive;
    public static String accessToken;
    public static String currentTabTag;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final int DEFAULT_TAB = 0;
    private static TextView toolbarTitle;
    private static boolean isSetupDone = false;
    public static boolean autoDownloadEnabled = false;

    private ListNotificationInfo notificationInfo;
    private CallReceiver callReceiver;
    private LinearLayout headerLayout;
    private WaitingDialog dialog;
    private TextView headerText;
    private CallbackManager facebookCallbackManager;
    private ObSwitchCompat tabSwitch;
    private ImageView avatarImage;
    private LinearLayout footerLayout;
    private MessageDialogHelper alertDialog;
    private BuffetGuideDialog alertDialog2;
    private CustomButtonNavigationBar bottomNavigationBar;
    private boolean freemiumShown;
    private BottomBarManager customView;
    private BillingHelper billingHelper;
    private FreemiumFirstOpenDialog freemiumDialog;
    private SharedPreferences preferences;
    private boolean refreshNeeded;
    private Runnable pendingRunnable;
    public TabFragmentSwitcher homeAdapter;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private TabController tabController;
    private long refreshIntervalMillis = 1000 * 60 * 15; // 15 minutes
    /**
     * Bound to the Looper of the thread that constructs the activity. sessionRefreshRunnable posts
     * itself and removes itself on this handler, so both must use the same instance.
     */
    private Handler handler = new Handler();
    private String answerFlag = "n";
    private String badgeCount = "0";
    private boolean isProcessing = false;
    private String currentKeyword = "";
    private final int defaultTab = TAB_SECOND;
    private BottomBarManager.NavTab currentNavTab = null;

    /**
     * Deep-link routes. Every route except onBuffetStore waits 1000 ms on mainHandler before
     * touching the UI. The switches on content compare case-sensitively. A null content throws
     * NullPointerException when the Runnable runs, not when the route is called.
     */
    private DeepLinkListener actionCallback = new DeepLinkListener() {
        @Override
        public void onMessage(final boolean showCategory, final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDialogFragment fragment = new MessageDialogFragment(false, fragmentFactory, FragmentTabs.this);
                    fragment.setContent(showCategory, content);
                    fragment.show(getSupportFragmentManager(), "");
                }
            }, 1000L);
        }

        @Override
        public void onHome(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same tab pair is opened whatever content holds. Title and nav item are
                    // set unconditionally.
                    setTitle(getString(R.string.eu));
                    tabController.setSelectedItemId(99021);
                    homeAdapter.showTabByTag(getResources().getString(R.string.zS), getResources().getString(R.string.bL));
                }
            }, 1000L);
        }

        @Override
        public void onLibrary(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Title and nav item are set before content is examined. An unmatched content
                    // still selects the library item but leaves its inner tab as it was.
                    setTitle(getString(R.string.eu));
                    tabController.setSelectedItemId(99044);
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_LIBRARY;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.zZ), getResources().getString(R.string.Z));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.zZ), getResources().getString(R.string.ev));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.zZ), getResources().getString(R.string.M));
                            break;

                        default:
                            break;
                    }
                }
            }, 1000L);
        }

        @Override
        public void onPromotion() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(getString(R.string.fR));
                    tabController.setSelectedItemId(99022);
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_PROMOTION;
                    homeAdapter.showTabByTag(getResources().getString(R.string.BP), getResources().getString(R.string.Z));
                }
            }, 1000L);
        }

        @Override
        public void onTopChart(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_TOPCHART;
                    boolean isRoutable = true;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.ev));
                            break;
                        case "disney":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.bR));
                            break;
                        case "newspaper":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.eV));
                            break;
                        case "novel":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.fj));
                            break;
                        case "video":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Fr), getResources().getString(R.string.mc));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Title, tracked screen and nav item change only when content matched a case.
                    // An unknown value leaves the current screen untouched.
                    if (isRoutable) {
                        getTracker().sendScreen("Screen - Top Charts");
                        setTitle(getString(R.string.jH));
                        tabController.setSelectedItemId(99023);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBookMagazinePage(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same ordering as the library route. Only "book" and "magazine" pick an inner
                    // tab, and content.equals throws if content is null.
                    setTitle(getString(R.string.cH));
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_NONE;
                    tabController.setSelectedItemId(99028);
                    if (content.equals("book")) {
                        homeAdapter.showTabByTag(getResources().getString(R.string.un), getResources().getString(R.string.Z));
                    } else if (content.equals("magazine")) {
                        homeAdapter.showTabByTag(getResources().getString(R.string.un), getResources().getString(R.string.ev));
                    }
                }
            }, 1000L);
        }

        @Override
        public void onMediaPage(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(getString(R.string.mh));
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_NONE;
                    tabController.setSelectedItemId(99029);
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Gn), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Gn), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Gn), getResources().getString(R.string.ev));
                            break;
                        default:
                            break;
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBrowse(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_NONE;
                    boolean isRoutable = true;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qm), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qm), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qm), getResources().getString(R.string.ev));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Same rule as the top-chart route: nothing changes for an unmatched content.
                    if (isRoutable) {
                        getTracker().sendScreen("Screen - Browse");
                        setTitle(getString(R.string.S));
                        tabController.setSelectedItemId(99038);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onCategory(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_CATEGORY;
                    boolean isRoutable = true;
                    switch (content) {
                        case "book":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.Z));
                            break;
                        case "audio":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.M));
                            break;
                        case "magazine":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.ev));
                            break;
                        case "disney":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.bR));
                            break;
                        case "novel":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.fj));
                            break;
                        case "video":
                            homeAdapter.showTabByTag(getResources().getString(R.string.ra), getResources().getString(R.string.mc));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Same rule: screen tracking, title and nav item only follow a matched
                    // content.
                    if (isRoutable) {
                        getTracker().sendScreen("Screen - Categories");
                        setTitle(getString(R.string.aw));
                        tabController.setSelectedItemId(99039);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBookStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            getTracker().sendScreen("Screen - Featured Books");
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.qh), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    // Title and nav item follow only a matched content. Screen tracking in this
                    // store fires for "feature" alone.
                    if (isRoutable) {
                        setTitle(getString(R.string.R));
                        tabController.setSelectedItemId(99024);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onAudioStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.pV), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.pR));
                        tabController.setSelectedItemId(99027);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onNewspaperStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            getTracker().sendScreen("Screen - Featured Newspapers");
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.Ab), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.eP));
                        tabController.setSelectedItemId(99026);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onMagazineStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    switch (content) {
                        case "feature":
                            getTracker().sendScreen("Screen - Featured Magazines");
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(getResources().getString(R.string.yU), getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.eq));
                        tabController.setSelectedItemId(99025);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onDisneyStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    String topBar = getString(R.string.sW);
                    // "follow" has no case in this route, unlike the other stores. It falls to
                    // default and nothing changes.
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.eT));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.by));
                        tabController.setSelectedItemId(99047);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBuffetStore(final String content) {
            // Uses post rather than postDelayed, so this route runs on the next pass of the main
            // loop instead of after 1000 ms like the others.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String topBar = getString(R.string.so);
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.lA));
                            break;

                        case "category":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.aG));
                            break;
                        // Any value other than "feature", "topcharts" or "category" opens the
                        // featured tab, including "newreleases", "follow" and unknown strings.
                        // Title and nav item are therefore always set here. No break is needed
                        // because default is the last label.
                        default:
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                    }

                    setTitle(getString(R.string.lT));
                    tabController.setSelectedItemId(99049);
                }
            });
        }

        @Override
        public void onMangaStore(final String content) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isRoutable = true;
                    String topBar = getString(R.string.Ao);
                    switch (content) {
                        case "feature":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cM));
                            break;
                        case "topcharts":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.lA));
                            break;
                        case "newreleases":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.eT));
                            break;
                        case "follow":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.cV));
                            break;
                        case "category":
                            homeAdapter.showTabByTag(topBar, getResources().getString(R.string.aG));
                            break;
                        default:
                            isRoutable = false;
                            break;
                    }
                    if (isRoutable) {
                        setTitle(getString(R.string.eQ));
                        tabController.setSelectedItemId(99047);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onStore(final String screenName, final String screenUrl) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentNavTab is updated before it is handed to setUp, so the field and the
                    // bottom bar agree when routeToScreen runs.
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_STORE;
                    customView.setUp(currentNavTab);
                    routeToScreen(screenName, screenUrl);
                }
            }, 1000L);
        }

        @Override
        public void onFreeBooks() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the field changes here. This route does not rebuild the bottom bar.
                    currentNavTab = BottomBarManager.NavTab.NAV_TAB_FREE;
                    routeToScreen(getString(R.string.uF), getString(R.string.K));
                }
            }, 1000L);
        }

        @Override
        public void onShareAction(final String shareText, final String tag) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only this tag, compared without case, opens a dialog. Any other tag is
                    // dropped.
                    if (tag.equalsIgnoreCase("promotion_share_before_get_book")) {
                        showPromotionShareDialog(shareText, false);
                    }

                }
            }, 1000L);
        }
    };

    private MessageListener messageCallback = new MessageListener() {
        @Override
        public void setNotificationCount(String text) {
            // The counter is written before notifyMenuChanged so the redrawn menu shows the new
            // text.
            tabController.setTopCounter(text);
            tabController.notifyMenuChanged();
        }

        @Override
        public String getNotificationCount() {
            return tabController.getTopCounter();
        }

        @Override
        public void onNotificationInfo(ListNotificationInfo notificationInfo) {
            FragmentTabs.this.notificationInfo = notificationInfo;
        }

        @Override
        public void openContent(int contentType, String id, String parId, AudioBookInfo audioBook) {
            // Audio content needs an AudioBookInfo, and with a null one the request is dropped
            // silently. Every other type opens through ContentNavigator with the configured store
            // id.
            if (contentType == ContentType.AUDIO.getIntValue()) {
                if (audioBook != null) {
                    handleInboxAction(id, parId, audioBook);
                }
            } else {
                ContentNavigator.open(id, null, 0, MelnevexConfig.getInstance().getStoreId(), contentType, false);
            }
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onMessageCount(String text) {
        }

        @Override
        public void onGroupRequest(String groupId, String groupType) {
        }

        @Override
        public void onRefresh() {
        }
    };

    private SettingsCallback actionListener = new SettingsCallback() {

        @Override
        public void onOpenUrl(String url) { openUrl(url); }

        @Override
        public void onMenuSelected(String menu) { handleMenuSelection(menu); }

        // Maps numeric action codes to screens and dialogs. Codes without a case are ignored.
        @Override
        public void onAction(int action) {
            switch (action) {
                case 902:
                    logout(true);
                    break;
                case 904:
                    showOptionDialog();
                    break;
                case 905:
                    showConfirmDialog();
                    break;
                case 907:
                    setTabsVisibility(false, true);
                    break;
                case 909:
                    showAccountDialog();
                    break;
                case 912:
                    showShoppingCart();
                    break;
                case 914:
                    showMessageDialog();
                    break;
                case 915:
                    showNotifications();
                    break;
                case 901:
                    showLoginDialog(false, true);
                    break;
                case 903:
                    showNoticeDialog();
                    break;
                case 911:
                    openSettings();
                    break;
                case 920:
                    showPromptDialog();
                    break;
                case 921:
                    Intent intent = new Intent(FragmentTabs.this, LanguageSetting.class);
                    // The title colour travels as an int extra under the key "TITLE_TEXT_COLOR".
                    intent.putExtra("TITLE_TEXT_COLOR",
                            ContextCompat.getColor(FragmentTabs.this, R.color.bZ));
                    startActivity(intent);
                    break;
                case 918:
                    // The cast picks the showHowToDialog overload that takes a
                    // BuffetNavigationListener. No listener is passed.
                    showHowToDialog((BillingHelper.BuffetNavigationListener) null);
                    break;
                case 916:
                    // The help screens open only while AppSettings.helpEnabled is set. Otherwise
                    // these actions do nothing.
                    if (AppSettings.helpEnabled) {
                        getTracker().sendScreen("Screen \u2013 Help");
                        Intent intent1 = new Intent(FragmentTabs.this, FaqWebViewActivity.class);
                        startActivity(intent1);
                    }
                    break;

                case 917:
                    if (AppSettings.helpEnabled) {
                        Intent intent1 = new Intent(FragmentTabs.this, HelpShiftActivity.class);
                        startActivity(intent1);
                    }
                    break;

                case 919:
                    DownloadQueueDialog fragment = new DownloadQueueDialog(
                            AppConstants.isAudioEnabled, true
                    );
                    // Header and title colours are set before show, so the dialog is configured
                    // before it is displayed.
                    fragment.setHeaderColor(getResources().getColor(R.color.cd));
                    fragment.setTitleColor(ContextCompat.getColor(FragmentTabs.this, R.color.bZ));
                    fragment.show(getSupportFragmentManager(), "");
                    break;
                default:
                    break;
            }
        }
    };

    private MagazineBuffetView buffetDownloader = new MagazineBuffetView() {
        @Override
        public void openIssue(MagazineInfo item) {
            openMagazineIssue(item, ContentType.MAGAZINE);
        }

        @Override
        public void addItem(MagazineInfo item, int position) {
            PermissionHelper manager = new PermissionHelper(FragmentTabs.this,
                    getString(melnevex.lib.R.string.sn), PermissionHelper.STORAGE);

            // When storage permission is missing, the request is started and the add is abandoned.
            // The add has to be triggered again once permission is granted.
            if (!manager.isGranted()) {
                manager.request();
                return;
            }
            // Also stops silently when the storage check fails.
            if (!MelnevexConfig.getInstance().checkStorage(FragmentTabs.this, -1)) {
                return;
            }

            addItemFromActionPoint(item, position);
        }

        @Override
        public void toggleItem(MagazineInfo item, int position, boolean isMonth) {
            // isMonth selects the permission-checked toggle; otherwise the plain toggle runs.
            if (isMonth) {
                toggleLibraryItemWithPermission(item, position);
            } else {
                toggleLibraryItem(item, position);
            }
        }

        @Override
        public void toggleSubscribe(MagazineInfo item, int position) {
            // Position 101 does not act as a list index here. It sends the call to the
            // permission-checked subscription path.
            if (position == 101) {
                toggleSubscriptionWithPermission(item, position);
                return;
            }
            toggleSubscription(item);
        }

        @Override
        public boolean isItemAdded(MagazineInfo item, int position) {
            // With position 101 the buffet issues are checked instead of the user's library.
            if (position == 101) {
                return isBuffetIssue(item.getIssueCode());
            }
            return isInLibrary(item.getIssueCode());
        }

        @Override
        public boolean isSubscribedItem(MagazineInfo item) {
            return isSubscribed(item);
        }

        @Override
        public void addAudio(MagazineInfo item, Runnable action) {
            addAudioFromActionPoint(item);
        }

        @Override
        public void playSampleItem(MagazineInfo item, BaseAdapter adapter) {
            playSample(item, adapter);
        }

        @Override
        public void buyBuffetItem(MagazineInfo item, int position) {
            showBuffetPurchase(item, position);
        }

        @Override
        public boolean stopSample() {
            // Always reports true. The sample player is stopped unconditionally.
            SamplePlayer.getInstance().stop();
            return true;
        }

        @Override
        public void openShopItem(int shop_type, String productId, MagazineInfo mInfo) {
            // Magazines are keyed by issue code and every other shop type by productId. mInfo is
            // read in both cases, so it must not be null.
            String itemId = "";
            if (shop_type == ContentType.MAGAZINE.getIntValue()) {
                itemId = mInfo.getIssueCode();
            } else {
                itemId = productId;
            }
            ActionHandlerFactory.ActionHandler action = ActionHandlerFactory.create(FragmentTabs.this);
            BookInfo item = new BookInfo();
            item.setCoverUrl(mInfo.getImageUrl());
            item.setMagazineName(mInfo.getTitle());
            item.setIssueName(mInfo.getSubTitle());
            item.setMagazineType(shop_type);
            item.setCode(itemId);
            action.handle(new FeatureBookInfoAdapter(item), mInfo.getTitle());
        }

        @Override
        public void onServiceEvent(ServiceObserveManager observer, String channelId) {
        }

        @Override
        public void onRefresh() {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wp) {
                onBackPressed();
            } else if (v.getId() == R.id.nP) {
                // Any playing sample is paused before the sort dialog opens.
                SamplePlayer.getInstance().pause();
                FragmentManager manager = getSupportFragmentManager();
                SortMenuDialog fragment = new SortMenuDialog();
                fragment.show(manager, "");
            } else if (v.getId() == R.id.mg && drawerList != null) {
                drawerList.setItemChecked(drawerList.getCheckedItemPosition(), false);
                drawerLayout.h(drawerList);
            }

        }
    };

    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onLoggedIn(Account account, final boolean isLoggedIn) {
            FcmToken fcmToken = new FcmToken();
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                fcmToken.setFcmToken(FirebaseInstanceId.getInstance().getToken());
            }
            // The dynamic store is fetched only when the configured library version differs from
            // the shelf version on the session user.
            if (MelnevexConfig.getInstance().getLibraryVersion() != ObClientMeService.getInstance().getSession().getUser().getShelf().getVersion()) {
                ApiClient.Companion.getInstance().catalog().getDynamicStore(new RequestListener<DynamicStoreCore>() {

                    @Override
                    public void onCachingBody(DynamicStoreCore dynamicStoreCore) {
                        // The scan stops as soon as the Disney flag is set. A package id
                        // containing "dsny" anywhere sets it. The flag is only ever set to true
                        // here, never cleared.
                        for (int i = 0; i < dynamicStoreCore.getData().getList().size() && !MelnevexConfig.getInstance().hasDisneyPackage(); i++) {
                            if (dynamicStoreCore.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDisneyPackage(true);
                            }
                        }
                    }

                    @Override
                    public void onComplete(DynamicStoreCore dynamicStoreCore) {
                        // Same scan as the cached body. A cached response can therefore set the
                        // flag before onComplete arrives.
                        for (int i = 0; i < dynamicStoreCore.getData().getList().size() && !MelnevexConfig.getInstance().hasDisneyPackage(); i++) {
                            if (dynamicStoreCore.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDisneyPackage(true);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Logger.error("test", errorInfo.getMessage());
                    }

                    @Override
                    public void onTokenExpired(String s) {

                    }

                });

            }

            trackUserDimensions();
            createAppDirectory(MelnevexConfig.getInstance().getAppDirectory());
            showTitle(ObClientMeService.getInstance().getSession().getUser().getExpireDate());
            AccountService.getInstance().refresh();
            tabController.updateItemVisibility();
            tabController.notifyCountersChanged();
            tabController.notifyMenuChanged();
            LibraryCache.refreshLibraryCache(FragmentTabs.this, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean success) {
                    // The success value is not checked, so the local library is read either way.
                    // The current connection state goes in as the second argument.
                    List<UserLibraryInfo> books = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), ObClientMeService.getInstance().getSession().getUser().getUserId())
                            .getAllUserLibraryInfoItems(false, NetworkUtils.isConnected(FragmentTabs.this));
                    // Tabs and library sync happen only when the R.bool.ab flag is set and the
                    // library has at least one item. Otherwise, including an empty library, the
                    // legacy state is cleared.
                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.ab) && !books.isEmpty()) {
                        setTabsVisibility(true, isLoggedIn);
                        needsLibrarySync();
                    } else {
                        clearLegacyState();
                    }
                }
            });

            checkUnreadMessages();
            refreshAccountInfo();
            AnalyticsManager.getInstance().logEvent(new AnalyticsEvent(AnalyticsEvent.EVENT_LOGIN, null));
            promptResumeDownloads();
            syncUnSyncedPurchaseLogs();

            //Start any pending actions.
            if (pendingRunnable != null) {
                // Posted rather than run inline, so it executes after onLoggedIn returns. It is
                // cleared right after posting so it runs once.
                new Handler().post(pendingRunnable);
                pendingRunnable = null;
            }
            getGcmRegistrar().startRegistration();
            startSyncListeners();
            performLogin(true);
            tabController.updateLevelBadge();
            tabController.notifyCountersChanged();
            // checkFreemiumStatus is skipped when freemium is disabled, but startFreemiumRead
            // below runs on every login.
            if (!MelnevexConfig.getInstance().isFreemiumDisabled()) {
                checkFreemiumStatus();
            }
            startFreemiumRead();
        }

        @Override
        public void onLoggedOut() {
            // Only the tracker's user is cleared on logout here.
            getTracker().clearUser();
        }

        @Override
        public void onTrackEvent(String screenName, String screenUrl) {
            // The event category is "deva/" followed by the device id; a deviceId of "123" gives
            // "deva/123".
            String trackingId = "deva/" + AppSettings.deviceId;
            getTracker().sendEvent(trackingId, screenName, screenUrl);
        }

        @Override
        public void onShare(String title, final ShareableItem item) {
            shareFacebookPromotion(item, title);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailed(String screenName, String screenUrl) {

        }
    };

    // Refreshes the user session and reschedules itself.
    public Runnable sessionRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // State is reset to Idle on every cycle before refreshSession is called, regardless of
            // where the previous cycle left it.
            SessionManager.state = SessionManager.State.Idle;
            SessionManager.getInstance()
                    .refreshSession(FragmentTabs.this, false, new SessionManager.Callback() {
                @Override
                public void onSuccess(AuthSessionResponse response) {
                    trackUserDimensions();
                    AppConstants.sessionValid = true;
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    AppConstants.sessionValid = false;
                }

                @Override
                public void onExpired(String message) {
                    logout(false);
                    showLoginDialogAuto(false);
                    AppConstants.sessionValid = false;
                    // Removes any queued run of this Runnable from handler. This is the one path
                    // in the loop that schedules no further refresh.
                    handler.removeCallbacks(FragmentTabs.this.sessionRefreshRunnable);
                }
            });
            // The next run is queued as soon as refreshSession has been started, whatever its
            // outcome. The only place that removes it again is onExpired. At 1000 * 60 * 15 the
            // gap between runs is 900,000 ms.
            handler.postDelayed(FragmentTabs.this.sessionRefreshRunnable, refreshIntervalMillis);
        }
    };

    /**
     * Declared after the listeners above that use it. That works because they only read it when
     * their methods run, and that happens after construction. new Handler() with no argument binds
     * to the Looper of the thread that builds the activity.
     */
    private final Handler mainHandler = new Handler();
    private Drawable placeholderDrawable = null;
    private int currentTabIndex2 = -10066330;

    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        // Invalidation is ignored, so a drawable using this callback never gets a redraw through
        // it. Only scheduling is served.
        @Override
        public void invalidateDrawable(Drawable who) {
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Drawable.Callback supplies when on the SystemClock.uptimeMillis clock, which is the
            // clock Handler.postAtTime expects, so it is passed through unchanged.
            mainHandler.postAtTime(what, when);
        }
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            // Removes every pending post of this Runnable on mainHandler, whichever drawable
            // scheduled it.
            mainHandler.removeCallbacks(what);
        }
    };

    private BuffetSetting fragmentFactory = new BuffetSetting() {

        @Override
        public void onSelectPage(int page) {
            selectPage(page);
        }

        @Override
        public void onRouteToScreen(String screenName, String screenUrl) {
            routeToScreen(screenName, screenUrl);
        }

        @Override
        public String getCurrentTabTag() {
            return getCurrentTag();
        }

        @Override
        public void onLogout() {
            logout(true);
        }

        @Override
        public void onLoginAuto(final boolean isLandScape) {
            showLoginDialogAuto(isLandScape);
        }

        @Override
        public void onLogin(final boolean navigationEnable, boolean forceLogin) {
            showLoginDialog(navigationEnable, forceLogin);
        }

        @Override
        public void onBadgeConsumed() {
            decrementBadgeCount();
        }

        @Override
        public void onTabsVisibility(boolean signupPackage, boolean isFreemium) {
            setTabsVisibility(signupPackage, isFreemium);
        }

        @Override
        public void onQuickSetting(String resourceId) {
            showQuickSetting(resourceId);
        }

        @Override
        public void onFreeTrial() {
            Intent intent = new Intent(FragmentTabs.this, FreeTrialActivity.class);
            startActivity(intent);
        }

        @Override
        public void onExplore(ContentType type) {
            // The content type is set on the fragment before the transaction is built. The target
            // is android.R.id.content, the window's root content view.
            ExploreFragment fragment = ExploreFragment.newInstance();
            fragment.setContentType(type);
            getSupportFragmentManager().beginTransaction().b(android.R.id.content, fragment).a("EXPLORE").g();
        }

        @Override
        public void onMyBuffet() {
            // The checks run in this order and the first match wins: logged-in state, guest,
            // signed-in, then the fallback. A guest gets type 1 and the fallback gets type 0.
            if (isLoggedInState()) {
                Logger.debug("buffetlog", "show many tab");
                HomeFragment.newInstance()
                        .show(getSupportFragmentManager(), "BuffetCorpTabFragment");
            } else if (isGuestUser()) {
                Logger.debug("buffetlog", "not many tab and corp");
                MyBuffetPackageFragment fragment = MyBuffetPackageFragment.newInstance();
                fragment.setType(1);
                fragment.show(getSupportFragmentManager(), "MyBuffetPackageFragment");

            } else if (isUserSignedIn()) {
                Logger.debug("buffetlog", "not many gang pac");
                // Reads the subscription's buffet package with no null checks, so a signed-in user
                // reaching this branch must have one.
                MyBuffetPackageGangWebView.newInstance(
                        ObClientMeService.getInstance().getSession().getUser().getSubscription().getBuffetPackage().getPackageType())
                        .show(getSupportFragmentManager(), "MyBuffetPackageGangWebView");
            } else {
                Logger.debug("buffetlog", "not many tab else");
                MyBuffetPackageFragment fragment = MyBuffetPackageFragment.newInstance();
                fragment.setType(0);
                fragment.show(getSupportFragmentManager(), "MyBuffetPackageFragment");
            }
        }

        @Override
        public void onUpgradePlan(String packageId, String paymentMethod) {
            UpgradeSubscriptionPlanDialog fragment = UpgradeSubscriptionPlanDialog.Companion.newInstance();
            // Plans are attached only when billingHelper exists and is not unavailable. The dialog
            // is shown in every case, without plans otherwise.
            if (billingHelper != null && !billingHelper.isUnavailable()) {
                fragment.setPlans(billingHelper.getSubscriptionPlans());
            }
            fragment.show(getSupportFragmentManager(), "UpgradeSubscriptionPlan");
        }

        @Override
        public void onPerformLogin() {
            performLogin(true);
        }

        @Override
        public void onShelfTabChanged(boolean show) {
            if (customView != null && customView.isInitialized()) {
                // shel is 1 when the user is logged in with at least one shelf item, else 0. The
                // bar is rebuilt only when that disagrees with whether it currently has a shelf
                // tab. For example, 3 items and no shelf tab rebuilds; 0 items and no shelf tab
                // does nothing.
                int shel = ObClientMeService.getInstance().getSession().isLoggedIn()
                        && ObClientMeService.getInstance().getSession().getUser().getShelf().getItemCount() > 0 ? 1 : 0;
                BottomBarManager.NavTab noTab = null;

                if (shel != 0) {
                    if (!customView.hasShelfTab()) {
                        // With show false the bar is set up with a null tab instead of
                        // currentNavTab.
                        customView.setUp(show ? currentNavTab : noTab);
                    }
                } else if (customView.hasShelfTab()) {
                    customView.setUp(show ? currentNavTab : noTab);
                }
            }
        }

        @Override
        public void onSwitchChanged() {
            // Acts only while the current tab tag equals R.string.oc.
            if (getCurrentTabTag().equals(getString(R.string.oc))) {
                // Posted to tabSwitch so the flip runs after the view's current event has been
                // handled. TAB_FIRST moves to the second tab and TAB_SECOND to the first. Any
                // other state only refreshes the menu adapter.
                tabSwitch.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared against TAB_FIRST and TAB_SECOND, which are 0 and 1.
                        if (getSwitchState() == TAB_FIRST) {
                            tabController.selectSecondTab();
                        } else if (getSwitchState() == TAB_SECOND) {
                            tabController.selectFirstTab();
                        }
                        tabController.refreshMenuAdapter();
                    }
                });

            }
            // Counters are refreshed on every call, whatever the current tab.
            tabController.notifyCountersChanged();
        }

        @Override
        public void hideBottomBar() {
            if (bottomNavigationBar != null) {
                bottomNavigationBar.setVisibility(View.GONE);
                // Disabled as well as hidden, so the bar cannot take input while gone.
                bottomNavigationBar.setEnabled(false);
            }
        }

        @Override
        public void showBottomBar() {
            // Nothing happens when the bar is already visible. Otherwise the R.bool.Y flag decides
            // whether it is shown and enabled or kept gone and disabled.
            if (bottomNavigationBar != null && bottomNavigationBar.getVisibility() != View.VISIBLE) {
                if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.Y)) {
                    bottomNavigationBar.setVisibility(View.VISIBLE);
                    bottomNavigationBar.setEnabled(true);
                } else {
                    bottomNavigationBar.setVisibility(View.GONE);
                    bottomNavigationBar.setEnabled(false);
                }
            }

        }

        @Override
        public MagazineBuffetView getBuffetView() {
            // Returns the field as is, which is null only if buffetDownloader is null.
            if (buffetDownloader != null) {
                return buffetDownloader;
            }
            return null;
        }

        @Override
        public void openContent(int contentType, String id, String parId, AudioBookInfo audioBook) {
            // Same routing as the message listener's openContent: audio needs a non-null
            // AudioBookInfo, and the rest goes through ContentNavigator.
            if (contentType == ContentType.AUDIO.getIntValue()) {
                if (audioBook != null) {
                    handleInboxAction(id, parId, audioBook);
                }
            } else {
                ContentNavigator.open(id, null, 0, MelnevexConfig.getInstance().getStoreId(), contentType, false);
            }
        }

        @Override
        public void onOptionMenu() {
            showOptionDialog();
        }

        @Override
        public void setBottomCounter(String content) {
            // Written before the menu is notified, for the same reason as the top counter.
            tabController.setBottomCounter(content);
            tabController.notifyMenuChanged();
        }

        @Override
        public String getBottomCounter() {
            return tabController.getBottomCounter();
        }

        @Override
        public void onPaymentResult(int action, Object extra) {
            handlePaymentResult(action, extra);
        }
    };

    private List<AnalyticsItem> libraryItems = new ArrayList<>();

}
