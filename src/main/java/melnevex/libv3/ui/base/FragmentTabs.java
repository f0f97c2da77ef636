package melnevex.libv3.ui.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import melnevex.lib.analytic.AnalyticItem;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.libv3.BillingHelper;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.buffet.service.ServiceObserveManager;
import melnevex.libv3.callback.AccountListener;
import melnevex.libv3.callback.ActionCallback;
import melnevex.libv3.ui.base.dialog.BaseDialog;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.message.MessageCallback;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
    /**
     * These static view fields hold one reference shared across all instances, and each assignment
     * replaces it for all of them.
     */
    private static ImageView headerImage;
    public static final int REQUEST_CODE = 1122;
    /**
     * 9000 ms is a nine-second timeout.
     */
    private static final int DEFAULT_TIMEOUT_MS = 9000;
    private static final String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    private static final String gcmLogTag = "AppGCM";
    private static final String APP_VERSION_KEY = "appVersion";
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    /**
     * Tab indices run 0 to 2. DEFAULT_TAB below uses 0, the same index as TAB_FIRST.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static boolean active;
    public static String currentTabTag;
    public static String accessToken;
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static String currentTitle = "";
    private static final int DEFAULT_TAB = 0;
    private static ImageView titleIcon;
    private static ImageView menuIcon;
    private static ImageView bannerImage;
    private static TextView titleText;
    private static TextView titleView2;
    /**
     * Static, so the list is shared by every instance of this activity and outlives a single
     * instance for as long as the process runs.
     */
    private static ArrayList<String> historyStack = new ArrayList<>();
    /**
     * Static like historyStack, so a value set by one instance is seen by any later instance in
     * the same process.
     */
    private static boolean isInitialized = false;
    public static boolean autoDownloadEnabled = false;
    private SignInDialog signInDialog;
    private ListNotificationInfo notificationInfo;
    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;
    private LinearLayout tabContainer;
    private BaseDialog dialog;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageButton menuButton;
    private ImageButton downloadButton;
    private CallbackManager facebookCallbackManager;
    private CatalogInfo catalogInfo;
    private ObSwitchCompat tabSwitch;
    private ImageView avatarImage;
    private LinearLayout bottomLayout;
    private FragmentTabs.SettingsCallback actionListener;
    private MessageDialogHelper alertDialog;
    private BuffetGuideDialog alertDialog2;
    private CustomButtonNavigationBar bottomNavigationBar;
    private boolean isPendingLogin;
    private CoordinatorLayout coordinatorLayout;
    private BottomBarManager customView;
    private BillingHelper billingHelper;
    private FreemiumFirstOpenDialog freemiumDialog;
    private boolean freemiumShown;
    private SharedPreferences preferences;
    private boolean isReceiverRegistered;
    private Runnable pendingTask;
    private ProgressDialog loadingDialog2;
    public TabFragmentSwitcher homeAdapter2;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private SettingsMenuFragment tabController;
    private boolean exitPending = false;
    /**
     * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900,000. The L suffix makes the
     * multiplication run in long arithmetic.
     */
    private long refreshIntervalMillis = 15 * 60 * 1000L;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this activity.
     * Posted runnables run on that thread.
     */
    private Handler handler = new Handler();
    private String statusFlag = "n";
    private String pendingCount = "0";
    private boolean stateChecked = false;
    private boolean stateUpdated = false;
    private int appMessageCount = 0;
    private int notificationCount = 0;
    private ServiceObserveManager buffetHelper = new ServiceObserveManager();
    private String queryText = "";
    private String extraText = "";
    /**
     * Declared final without an initializer, so every constructor must assign it exactly once or
     * the class will not compile. The same applies to mainHandler.
     */
    private final int initialTabIndex;
    private BottomBarManager.NavTab currentNavTab;
    private AccountListener accountListener;
    private MessageCallback messageCallback;
    private HomeTabAdapter homeAdapter;
    private MagazineBuffetView buffetDownloader;
    private View.OnClickListener clickListener;
    private ActionCallback actionCallback;
    public Runnable accountRefreshTask;
    /**
     * Final and assigned only in a constructor, so it cannot be replaced after construction,
     * unlike the non-final handler field above.
     */
    private final Handler mainHandler;
    private Drawable placeholderDrawable;
    private int currentTabIndex;
    private Drawable.Callback drawableCallback;
    private BuffetSetting fragmentFactory;
    private List<AnalyticItem> libraryItems;
}
