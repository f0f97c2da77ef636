/*
 * Drives the browse screen: it builds a pager of book, magazine and audio tabs, each added only
 * when its boolean resource flag is on, and puts a BrowseMobile list inside the book and magazine
 * container fragments. When a list selection reaches itemSelectListener, the fragment fetches a
 * fixed browse widget by ID from the shop API and writes its sub-widgets into the matching list.
 * Tapping a widget goes through openWidget and loadWidgetById, which show the widget's contents in
 * the container fragment. Follow and unfollow taps go to the follow service, and a success updates
 * both the container and AccountManager. Four WidgetRequestResult fields cache responses; a
 * refresh event from AnalyticsTracker sets forceReload so the loaders fetch again instead of
 * reusing them.
 */
package melnevex.libv3.ui.browse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.urls.ApiCallbacks;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.callback.AudioListCallback;
import melnevex.libv3.listener.ItemSelectListener;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.audio.list.AudioListFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.shop.TabPagerAdapter;

/**
 * contentType and selectedTab together name the list being shown. List selections, openWidget and
 * onCreate rewrite them, and refreshCurrentTab reads them later to decide what to reload.
 */
public class BrowseFragment extends BaseAnalyticsFragment {
    private StickyWidgetListFragment widgetListFragment;
    private List<WidgetInfo> widgetItems = new ArrayList<>();

    private MessageDialogHelper progressDialog;

    private Spinner tabSpinner;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private Button bookTabButton;
    private Button magazineTabButton;

    private BookWidgetContainerFragment bookFragment;
    private MagazineWidgetContainerFragment magazineFragment;
    private AudioListFragment audioFragment;

    /**
     * Number of pages created in onCreateView, which is also the size of the adapter's title list.
     * It stays 0 until the view exists, so selectTab does nothing before that.
     */
    int tabCount;

    protected ProgressBar progressBar;

    /**
     * Set by a refresh event. While it is true, the publisher and magazine loaders fetch even when
     * a cached result exists. The handlers in loadBookAuthors, loadBookPublishers and
     * loadMagazinePublishers then call setUpdateList instead of setInfo and clear the flag.
     */
    private boolean forceReload = false;
    /**
     * Read together with forceReload in loadBookAuthors to decide whether to show the progress
     * bar; every response handler resets it to false.
     */
    private boolean loading;
    /**
     * Kept across view recreation so onCreateView can return the already built hierarchy without
     * rebuilding the tabs, adapter or listeners.
     */
    private View rootView;
    /**
     * Index of the page that was selected before the current one. onPageSelected hands it to
     * onAudioTabSelected before overwriting it.
     */
    private int lastPosition = 0;

    /**
     * Created only when the book flag is on (and magazineList only when a magazine flag is on).
     * The loaders write sub-widget lists into these objects, so a loader running for a disabled
     * type would hit a null list.
     */
    private BrowseMobile bookList;
    private BrowseMobile magazineList;

    /**
     * Makes loadBookAuthors trigger loadTabWidgets only once, on whichever of its cached or
     * network responses arrives first.
     */
    private boolean widgetsLoaded;

    /**
     * Widget last passed to openWidget. Its title is what onFollowResult records in the account.
     */
    private WidgetInfo currentWidget;
    /**
     * Last responses of the fixed browse widgets, null until the first one arrives. The publisher
     * and magazine loaders reuse a non-null value instead of requesting again unless forceReload
     * is set.
     */
    private WidgetRequestResult bookWidgetResult;
    private WidgetRequestResult magazineWidgetResult;
    private WidgetRequestResult publisherBookResult;
    private WidgetRequestResult publisherMagazineResult;

    private String[] bookOptions;
    private String[] magazineOptions;

    /**
     * Starts as BOOK; onCreate resets it from the enabled flags, and selections and openWidget
     * overwrite it later.
     */
    private int contentType = ContentType.BOOK.getIntValue();
    private int selectedTab = MODE_PRIMARY;

    /**
     * Tab positions checked by the selection listener and refreshCurrentTab: 0 loads the primary
     * list (authors or magazines) and 1 loads publishers. Any other position loads nothing.
     */
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 0;
    public static final int MODE_TERTIARY = 1;

    /**
     * Id of the widget whose contents are shown. openWidget sets it to the tapped widget, and
     * loadWidgetById then overwrites it with the sub-widget id that is actually rendered.
     */
    private String currentWidgetId = "";

    /**
     * Passed to each BrowseMobile and to the container show methods, so follow and unfollow taps
     * anywhere in the lists reach this fragment's follow and unfollow.
     */
    AudioListCallback widgetSelectListener = new AudioListCallback() {
        @Override
        public void follow(int contentType, int position, WidgetInfo widget, int pos) {
            BrowseFragment.this.follow(contentType, position, widget, pos);
        }

        @Override
        public void unfollow(int contentType, int position, WidgetInfo widget, int pos) {
            BrowseFragment.this.unfollow(contentType, position, widget, pos);
        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadEnd() {

        }
    };

    /**
     * Installed on both BrowseMobile lists. It records the chosen position and type before
     * loading, so a later refresh reloads the same list.
     */
    private ItemSelectListener itemSelectListener = new ItemSelectListener() {
        @Override
        public void onSelectionChanged(int pos, int contentType) {
            selectedTab = pos;
            BrowseFragment.this.contentType = contentType;

            // Example: pos 1 with the magazine type runs loadMagazinePublishers, and pos 0 with
            // the book type runs loadBookAuthors. Any type other than BOOK takes the magazine
            // branch.
            if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {
                if (selectedTab == MODE_PRIMARY) {
                    loadBookAuthors();
                }
                if (selectedTab == MODE_TERTIARY) {
                    loadBookPublishers();
                }
            } else {
                if (selectedTab == MODE_PRIMARY) {
                    loadMagazineTab();
                }
                if (selectedTab == MODE_TERTIARY) {
                    loadMagazinePublishers();
                }
            }
        }

        @Override
        public void onSelectionReset(int pos, int contentType) {

        }

        @Override
        public void onWidgetSelected(WidgetInfo widget, int contentType, int pos, int offset) {
            openWidget(widget, contentType, pos, offset);
        }
    };

    /**
     * Routes a follow tap by content type and list position. For books, position 0 follows a
     * publisher and position 1 follows a widget; for magazines any position follows a widget.
     * Other types, or other book positions, send nothing. The user id comes from the session as a
     * string, and Integer.parseInt throws NumberFormatException if it is not numeric.
     */
    private void follow(int contentType, int position, WidgetInfo widget, int pos) {
        int userId = Integer.parseInt(ObClientMeService.getInstance().getClient().getSession().getUser().getUserId());
        widget.getId();

        if (contentType == ContentType.BOOK.getIntValue()) {
            if (position == 0) {
                followPublisher(widget, true, pos, userId, contentType);
            } else if (position == 1) {
                followWidget(widget, true, pos, userId, contentType);
            }
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
            followWidget(widget, true, pos, userId, contentType);
        }
    }

    /**
     * Mirror of follow: the same routing by type and position, ending in the unfollow service
     * calls.
     */
    private void unfollow(int contentType, int position, WidgetInfo widget, int pos) {
        int userId = Integer.parseInt(ObClientMeService.getInstance().getClient().getSession().getUser().getUserId());
        widget.getId();

        if (contentType == ContentType.BOOK.getIntValue()) {
            if (position == 0) {
                unfollowPublisher(widget, true, pos, userId, contentType);
            } else if (position == 1) {
                unfollowWidget(widget, true, pos, userId, contentType);
            }
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
            unfollowWidget(widget, true, pos, userId, contentType);
        }
    }

    /**
     * Sends the request asynchronously. The final parameters are captured by the callback, which
     * passes follow=true and event type 4 to onFollowResult.
     */
    private void followWidget(final WidgetInfo widget, final boolean refresh, final int pos, final int userId, final int contentType) {
        PayRequestProvider.getInstance().getFollowService().followWidget(getActivity(), new ApiCallbacks.Callback<UserFollowInfo>() {
            @Override
            public void onResult(PaymentResponse<UserFollowInfo> response) {
                onFollowResult(response, widget, refresh, true, pos, contentType, 4);
            }
        }, widget.getId(), userId);
    }

    /**
     * Same as followWidget but for a publisher, and it reports event type 3 to onFollowResult.
     */
    private void followPublisher(final WidgetInfo widget, final boolean refresh, final int pos, final int userId, final int contentType) {
        PayRequestProvider.getInstance().getFollowService().followPublisher(getActivity(), new ApiCallbacks.Callback<UserFollowInfo>() {
            @Override
            public void onResult(PaymentResponse<UserFollowInfo> response) {
                onFollowResult(response, widget, refresh, true, pos, contentType, 3);
            }
        }, widget.getId(), userId);
    }

    /**
     * Unfollow counterpart of followWidget: it passes follow=false and the same event type 4.
     */
    private void unfollowWidget(final WidgetInfo widget, final boolean refresh, final int pos, final int userId, final int contentType) {
        PayRequestProvider.getInstance().getFollowService().unfollowWidget(getActivity(), new ApiCallbacks.Callback<UserFollowInfo>() {
            @Override
            public void onResult(PaymentResponse<UserFollowInfo> response) {
                onFollowResult(response, widget, refresh, false, pos, contentType, 4);
            }
        }, widget.getId(), userId);
    }

    /**
     * Unfollow counterpart of followPublisher: it passes follow=false and event type 3.
     */
    private void unfollowPublisher(final WidgetInfo widget, final boolean refresh, final int pos, final int userId, final int contentType) {
        PayRequestProvider.getInstance().getFollowService().unfollowPublisher(getActivity(), new ApiCallbacks.Callback<UserFollowInfo>() {
            @Override
            public void onResult(PaymentResponse<UserFollowInfo> response) {
                onFollowResult(response, widget, refresh, false, pos, contentType, 3);
            }
        }, widget.getId(), userId);
    }

    /**
     * On success, the contentType argument picks the container to update (any non-book type goes
     * to the magazine container); the account is then updated and reloaded. On failure, the server
     * message is shown as a toast and no state changes.
     */
    private void onFollowResult(PaymentResponse<UserFollowInfo> response, WidgetInfo widget, boolean refresh, boolean follow, int pos, int contentType, int eventType) {
        if (response.isSuccess()) {
            if (contentType == ContentType.BOOK.getIntValue()) {
                bookFragment.setFollowState(follow);
            } else {
                magazineFragment.setFollowState(follow);
            }

            // The id comes from the widget argument, while the title comes from currentWidget (set
            // in openWidget) and the type from this fragment's contentType field rather than the
            // argument.
            AccountManager.getInstance().updateAccount(eventType, this.contentType, widget.getId(), currentWidget.getTitle(), follow);
            AccountManager.getInstance().reload();

        } else {
            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initTracking() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with the current screen.
        Crashlytics.setString("Current_Screen", "Browse");
        // Registers this fragment to receive update() callbacks. The matching deleteObserver call
        // is in onDestroy.
        AnalyticsTracker.getInstance().addObserver(this);

        // Books take precedence: with both book and magazine flags on, contentType stays BOOK.
        // With neither on, it keeps its BOOK default.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.BOOK_ENABLED)) {
            this.contentType = ContentType.BOOK.getIntValue();
        } else if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ENABLED) ||
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ALT_ENABLED)) {
            this.contentType = ContentType.MAGAZINE.getIntValue();
        }
    }

    /**
     * Depends on progressBar, which is assigned in onCreateView; calling this before the view
     * exists throws NullPointerException.
     */
    protected void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();

        // On a second call the saved rootView is returned immediately, so the views, adapter and
        // listeners from the first call stay in use.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.BROWSE_LAYOUT, container, false);
        } else {
            return rootView;
        }

        // Pages are added in the order book, magazine, audio, each only when its flag is on.
        // titles and fragments grow in step, so title index i names page i. Example: with magazine
        // and audio enabled, magazine is page 0 and audio is page 1.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.BOOK_ENABLED)) {
            // The list starts on the current selectedTab and reports later selections through
            // itemSelectListener.
            bookList = new BrowseMobile(getActivity(), widgetSelectListener, ContentType.BOOK.getIntValue(), selectedTab);
            bookList.setType(ContentType.BOOK.getIntValue());
            bookList.setItemSelectListener(itemSelectListener);
            bookFragment = new BookWidgetContainerFragment(bookList);
            fragments.add(bookFragment);
            titles.add(getActivity().getResources().getString(AppResources.StringIds.BOOK));
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ENABLED) ||
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ALT_ENABLED)) {
            magazineList = new BrowseMobile(getActivity(), widgetSelectListener, ContentType.MAGAZINE.getIntValue(), selectedTab);
            magazineList.setType(ContentType.MAGAZINE.getIntValue());
            magazineList.setItemSelectListener(itemSelectListener);
            magazineFragment = new MagazineWidgetContainerFragment(magazineList);
            fragments.add(magazineFragment);
            titles.add(getActivity().getResources().getString(AppResources.StringIds.MAGAZINE));
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.AUDIO_ENABLED)) {
            audioFragment = new AudioListFragment(ContentType.AUDIO.getIntValue(), null);
            fragments.add(audioFragment);
            titles.add(getActivity().getResources().getString(AppResources.StringIds.AUDIO));
        }

        progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.PROGRESS_BAR);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.TAB_STRIP);

        // getDimension returns pixels as a float; the cast drops the fraction.
        tabStrip.setTextSize((int) this.getContext().getResources().getDimension(AppResources.DimenResources.TAB_TEXT_SIZE));

        // The child fragment manager nests the pages inside this fragment. canScrollBack also
        // checks that manager's back stack.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.VIEW_PAGER);
        viewPager.setAdapter(pagerAdapter);

        // The limit equals the page count, so every page stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size());

        tabCount = titles.size();

        final int indicatorColor = getActivity().getResources().getColor(AppResources.ColorRes.INDICATOR_COLOR);
        final int dividerColor = getActivity().getResources().getColor(AppResources.ColorRes.DIVIDER_COLOR);
        final int indicatorHeight = getResources().getDimensionPixelSize(AppResources.DimenResources.INDICATOR_HEIGHT);

        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setIndicatorHeight(indicatorHeight);
        tabStrip.setDividerColor(dividerColor);

        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        tabStrip.setTypeface(medium, Typeface.NORMAL);
        // Binds the strip to the pager after the adapter is set, so the strip can read the page
        // titles.
        tabStrip.setViewPager(viewPager);

        // onPageSelected does not fire for the page shown first, so that page is tracked here.
        trackTab(viewPager.getCurrentItem());

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackTab(position);
                // Receives the previous position, so the audio list reloads when the user leaves
                // the audio tab. Example: with audio at page 2, moving from page 2 to page 0
                // reloads it, but moving from page 0 to page 2 does not. This must run before
                // lastPosition is overwritten.
                onAudioTabSelected(lastPosition);
                lastPosition = position;
                FragmentTabs.getMainInstance().dismissFreeTab();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return rootView;
    }

    /**
     * Finds the audio page by title. audioFragment is created together with the audio title, so it
     * is non-null whenever the title matches.
     */
    private void onAudioTabSelected(int lastPosition) {
        if (viewPager.getAdapter().getPageTitle(lastPosition).equals(getActivity().getResources().getString(AppResources.StringIds.AUDIO))) {
            audioFragment.reload();
        }
    }

    /**
     * Matches by page title. If several pages share a title, the last match wins because the loop
     * keeps going.
     */
    public void selectTab(String tabTitle) {
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(tabTitle)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    private static final String KEY_BOOK_AUTHOR = "key_v3_melnevex_browse_book_author";
    private static final String KEY_BOOK_PUBLISHER = "key_v3_melnevex_browse_book_publisher";
    private static final String KEY_MAGAZINE_TITLE = "key_v3_melnevex_browse_magazine_title";
    private static final String KEY_MAGAZINE_PUBLISHER = "key_v3_melnevex_browse_magazine_publisher";

    @Override
    public void onDestroy() {
        // Unregisters the observer added in onCreate so tracker events stop reaching this
        // fragment.
        AnalyticsTracker.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void updateTabButtons() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            highlightBookTab();
        } else {
            highlightMagazineTab();
        }
    }

    private void highlightBookTab() {
        bookTabButton.setBackgroundResource(AppResources.ImageRes.ACTIVE_TAB_BACKGROUND);
        bookTabButton.setTextAppearance(getActivity(), AppResources.StyleIds.ACTIVE_TAB_STYLE);
        magazineTabButton.setBackgroundResource(AppResources.ImageRes.INACTIVE_TAB_BACKGROUND);
        magazineTabButton.setTextAppearance(getActivity(), AppResources.StyleIds.INACTIVE_TAB_STYLE);
        bookTabButton.setText(getResources().getString(AppResources.StringIds.BOOK));
        magazineTabButton.setText(getResources().getString(AppResources.StringIds.MAGAZINE));
        bookTabButton.setVisibility(View.VISIBLE);
    }

    private void highlightMagazineTab() {
        magazineTabButton.setBackgroundResource(AppResources.ImageRes.ACTIVE_TAB_BACKGROUND);
        magazineTabButton.setTextAppearance(getActivity(), AppResources.StyleIds.ACTIVE_TAB_STYLE);
        bookTabButton.setBackgroundResource(AppResources.ImageRes.INACTIVE_TAB_BACKGROUND);
        bookTabButton.setTextAppearance(getActivity(), AppResources.StyleIds.INACTIVE_TAB_STYLE);
        bookTabButton.setText(AppResources.StringIds.BOOK);
        magazineTabButton.setText(AppResources.StringIds.MAGAZINE);
        bookTabButton.setText(getResources().getString(AppResources.StringIds.BOOK));
        magazineTabButton.setText(getResources().getString(AppResources.StringIds.MAGAZINE));
        magazineTabButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the child back stack is empty and the current tab's container closed
     * an open widget, or the audio list handled the back press. Any other title, or a non-empty
     * child back stack, gives false.
     */
    public boolean canScrollBack() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            CharSequence tabTitle = viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem());
            if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.MAGAZINE))) {
                if (magazineFragment.removeWidgetFragment()) return true;
                else return false;
            } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.BOOK))) {
                if (bookFragment.removeWidgetFragment()) return true;
                else return false;
            } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.AUDIO))) {
                if (audioFragment != null) {
                    if (audioFragment.canScrollBack()) return true;
                    else return false;
                } else return false;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Maintenance mode stays on while this fragment is started; onStop turns it off again.
        setupTracking();
        FragmentTabs.setMaintenanceMode(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);
        // Hides the progress bar and clears the image loader's memory cache each time the fragment
        // stops.
        progressBar.setVisibility(View.GONE);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        // Name that trackScreen sets on the analytics tracker.
        return "browse";
    }

    /**
     * Prefetch only: it stores the response without touching any list, so a later
     * loadBookPublishers can serve it from the cache. An error leaves publisherBookResult
     * unchanged.
     */
    private void loadPublisherBooks() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_book", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                applyCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                applyResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

            }

            public void applyCachedResult(WidgetRequestResult widgetRequestResult) {
                publisherBookResult = widgetRequestResult;
            }

            public void applyResult(WidgetRequestResult widgetRequestResult) {
                publisherBookResult = widgetRequestResult;
            }
        });
    }

    /**
     * Prefetch of the magazine widget into magazineWidgetResult for loadMagazineTab to reuse;
     * errors leave the field unchanged.
     */
    private void loadMagazineWidget() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.magazine", new RequestListener() {

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {

            }

            @Override
            public void onCachingBody(Object body) {
                applyCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                applyResult((WidgetRequestResult) body);
            }

            public void applyCachedResult(WidgetRequestResult result) {
                magazineWidgetResult = result;
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

            }
            public void applyResult(WidgetRequestResult result) {
                magazineWidgetResult = result;
            }
        });
    }

    /**
     * Prefetch of the magazine publisher widget into publisherMagazineResult for
     * loadMagazinePublishers.
     */
    private void loadPublisherMagazines() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_magazine", new RequestListener() {

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {

            }
            @Override
            public void onCachingBody(Object body) {
                applyCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                applyResult((WidgetRequestResult) body);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

            }

            public void applyCachedResult(WidgetRequestResult result) {
                publisherMagazineResult = result;
            }

            public void applyResult(WidgetRequestResult result) {
                publisherMagazineResult = result;
            }
        });
    }

    /**
     * Prefetches every cached browse widget for the enabled content types, including the magazine
     * widget.
     */
    protected void loadAllWidgets() {
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.BOOK_ENABLED)) {
            loadPublisherBooks();
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ENABLED) ||
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ALT_ENABLED)) {
            loadMagazineWidget();
            loadPublisherMagazines();
        }
    }

    /**
     * Run once from loadBookAuthors' first response. It prefetches only the publisher widgets,
     * because the magazine widget is fetched by loadMagazineTab when that tab is first shown.
     */
    protected void loadTabWidgets() {
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.BOOK_ENABLED)) {
            loadPublisherBooks();
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ENABLED) ||
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.MAGAZINE_ALT_ENABLED)) {
            loadPublisherMagazines();
        }
    }

    /**
     * Records the tapped widget and moves contentType and selectedTab to where it was tapped, so a
     * later refresh reloads that list. The progress bar shown here is hidden on error or when a
     * list is finally shown.
     */
    private void openWidget(final WidgetInfo widget, int contentType, int pos, final int offset) {
        final String widgetId = widget.getId();
        currentWidgetId = widgetId;
        currentWidget = widget;

        showProgress();

        this.contentType = contentType;
        this.selectedTab = pos;

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widget.getId(), new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                applyCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                applyResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

            }

            // Magazine titles are shown directly; anything else opens its first sub-widget.
            public void applyCachedResult(WidgetRequestResult result) {
                if (BrowseFragment.this.contentType == ContentType.MAGAZINE.getIntValue() &&
                        selectedTab == MODE_PRIMARY) {
                    progressBar.setVisibility(View.GONE);
                    if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {
                        bookFragment.showBookList(result.getResult().getSubListSubwidgets(),
                                currentWidget,
                                currentWidgetId,
                                selectedTab,
                                BrowseFragment.this.contentType,
                                offset,
                                widgetSelectListener,
                                result.getResult());
                    } else {
                        magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(),
                                currentWidget,
                                currentWidgetId,
                                selectedTab,
                                BrowseFragment.this.contentType,
                                offset,
                                widgetSelectListener,
                                result.getResult());
                    }
                } else {
                    // Opens the first sub-widget through loadWidgetById, leaving the progress bar
                    // visible until that response arrives. An empty sub-widget list throws
                    // IndexOutOfBoundsException from get(0).
                    loadWidgetById(result.getResult().getSubListSubwidgets().get(0).getId(), offset);
                }
            }

            // Repeats the cached handler's choice when the network response completes, so the same
            // step can run twice for one tap.
            public void applyResult(WidgetRequestResult result) {
                if (BrowseFragment.this.contentType == ContentType.MAGAZINE.getIntValue() &&
                        selectedTab == MODE_PRIMARY) {
                    progressBar.setVisibility(View.GONE);
                    if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {
                        bookFragment.showBookList(result.getResult().getSubListSubwidgets(),
                                currentWidget,
                                currentWidgetId,
                                selectedTab,
                                BrowseFragment.this.contentType,
                                offset,
                                widgetSelectListener,
                                result.getResult());
                    } else {
                        magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(),
                                currentWidget,
                                currentWidgetId,
                                selectedTab,
                                BrowseFragment.this.contentType,
                                offset,
                                widgetSelectListener,
                                result.getResult());
                    }
                } else {
                    loadWidgetById(result.getResult().getSubListSubwidgets().get(0).getId(), offset);
                }
            }
        });
    }

    /**
     * Same dispatch as the selection listener, driven by the stored contentType and selectedTab.
     * It is called from refreshAll after a refresh event.
     */
    public void refreshCurrentTab() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            if (selectedTab == MODE_PRIMARY) {
                loadBookAuthors();
            }

            if (selectedTab == MODE_TERTIARY) {
                loadBookPublishers();
            }
        } else {
            if (selectedTab == MODE_PRIMARY) {
                loadMagazineTab();
            }

            if (selectedTab == MODE_TERTIARY) {
                loadMagazinePublishers();
            }
        }
    }

    /**
     * Fetches one widget and shows its sub-widgets in the container for the current type (any
     * non-book type goes to the magazine container). Both the cached and the network response
     * render, so the list can be shown twice, the second time with fresh data.
     */
    private void loadWidgetById(String widgetId, final int offset) {
        currentWidgetId = widgetId;

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                applyCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                applyResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

            }

            public void applyCachedResult(WidgetRequestResult result) {
                progressBar.setVisibility(View.GONE);
                if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {
                    bookFragment.showBookList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, selectedTab, BrowseFragment.this.contentType, offset, widgetSelectListener, result.getResult());
                } else {
                    magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, selectedTab, BrowseFragment.this.contentType, offset, widgetSelectListener, result.getResult());
                }
            }

            public void applyResult(WidgetRequestResult result) {
                progressBar.setVisibility(View.GONE);
                if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {
                    bookFragment.showBookList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, selectedTab, BrowseFragment.this.contentType, offset, widgetSelectListener, result.getResult());
                } else {
                    magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, selectedTab, BrowseFragment.this.contentType, offset, widgetSelectListener, result.getResult());
                }
            }
        });
    }

    private void onSpinnerSelected() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            switch (tabSpinner.getSelectedItemPosition()) {
                case MODE_PRIMARY:
                    selectedTab = MODE_PRIMARY;
                    loadBookAuthors();
                    break;
                case MODE_TERTIARY:
                    selectedTab = MODE_TERTIARY;
                    loadBookPublishers();
                    break;
            }
        } else {
            switch (tabSpinner.getSelectedItemPosition()) {
                case MODE_PRIMARY:
                    selectedTab = MODE_PRIMARY;
                    loadMagazineTab();
                    break;
                case MODE_TERTIARY:
                    selectedTab = MODE_TERTIARY;
                    loadMagazinePublishers();
                    break;
            }
        }
    }

    /**
     * Requests the author widget every time, with no cache check. The progress bar appears only on
     * a plain load; a forced refresh updates the list without the spinner.
     */
    private void loadBookAuthors() {
        if ((forceReload == false) && (loading == false)) {
            showProgress();
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.author", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                applyCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                applyResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

            }

            public void applyCachedResult(WidgetRequestResult result) {
                progressBar.setVisibility(View.GONE);
                bookWidgetResult = result;
                if (loading) {
                    loading = false;
                }

                // A plain load replaces the list contents through setInfo. After a refresh event,
                // setUpdateList is used once and then forceReload is cleared, so the next response
                // is a plain load again.
                if (forceReload == false) {
                    bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                } else {
                    bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

                // The first response, cached or network, starts the publisher prefetch. The flag
                // is set afterwards so the following response does not start it again.
                if (!widgetsLoaded) {
                    BrowseFragment.this.loadTabWidgets();
                    widgetsLoaded = true;
                }
            }

            public void applyResult(WidgetRequestResult result) {
                progressBar.setVisibility(View.GONE);
                bookWidgetResult = result;
                if (loading) {
                    loading = false;
                }

                if (forceReload == false) {
                    bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                } else {
                    bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

                if (!widgetsLoaded) {
                    BrowseFragment.this.loadTabWidgets();
                    widgetsLoaded = true;
                }
            }
        });
    }

    /**
     * Serves the cached response when one exists and no refresh is pending. Example: the second
     * visit with publisherBookResult set and forceReload false calls setInfo directly and sends no
     * request.
     */
    private void loadBookPublishers() {
        if ((forceReload == true) || (publisherBookResult == null)) {
            NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_book", new RequestListener() {
                @Override
                public void onCachingBody(Object body) {
                    applyCachedResult((WidgetRequestResult) body);
                }

                @Override
                public void onComplete(Object body) {
                    applyResult((WidgetRequestResult) body);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {

                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

                }

                public void applyCachedResult(WidgetRequestResult result) {
                    publisherBookResult = result;
                    if (loading) {
                        loading = false;
                    }

                    if (forceReload == false) {
                        bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                    } else {
                        bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                        forceReload = false;
                    }
                }

                public void applyResult(WidgetRequestResult result) {
                    publisherBookResult = result;
                    if (loading) {
                        loading = false;
                    }

                    if (forceReload == false) {
                        bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                    } else {
                        bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                        forceReload = false;
                    }
                }
            });
        } else {
            bookList.setInfo(publisherBookResult.getResult().getSubListSubwidgets(), false);
        }
    }

    /**
     * Same cache rule as loadBookPublishers. This list always gets setInfo with true, even on a
     * forced reload, and this method does not clear forceReload.
     */
    private void loadMagazineTab() {
        if ((forceReload == true) || (magazineWidgetResult == null)) {
            NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.magazine", new RequestListener() {
                @Override
                public void onCachingBody(Object body) {
                    applyCachedResult((WidgetRequestResult) body);
                }

                @Override
                public void onComplete(Object body) {
                    applyResult((WidgetRequestResult) body);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {

                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

                }

                public void applyCachedResult(WidgetRequestResult result) {
                    magazineWidgetResult = result;

                    if (loading) {
                        loading = false;
                    }

                    magazineList.setInfo(result.getResult().getSubListSubwidgets(), true);
                }

                public void applyResult(WidgetRequestResult result) {
                    magazineWidgetResult = result;

                    if (loading) {
                        loading = false;
                    }

                    magazineList.setInfo(result.getResult().getSubListSubwidgets(), true);
                }
            });
        } else {
            magazineList.setInfo(magazineWidgetResult.getResult().getSubListSubwidgets(), true);
        }
    }

    /**
     * Magazine counterpart of loadBookPublishers: it uses the cache unless a refresh is pending,
     * and after a refresh applies the response through setUpdateList.
     */
    private void loadMagazinePublishers() {
        if ((forceReload == true) || (publisherMagazineResult == null)) {
            NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_magazine", new RequestListener() {
                @Override
                public void onCachingBody(Object body) {
                    applyCachedResult((WidgetRequestResult) body);
                }

                @Override
                public void onComplete(Object body) {
                    applyResult((WidgetRequestResult) body);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo info) {

                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String expiredTokenFlag) {

                }

                public void applyCachedResult(WidgetRequestResult result) {
                    publisherMagazineResult = result;
                    if (loading) {
                        loading = false;
                    }

                    if (forceReload == false) {
                        magazineList.setInfo(result.getResult().getSubListSubwidgets(), false);
                    } else {
                        magazineList.setUpdateList(result.getResult().getSubListSubwidgets());
                        forceReload = false;
                    }
                }

                public void applyResult(WidgetRequestResult result) {
                    publisherMagazineResult = result;
                    if (loading) {
                        loading = false;
                    }

                    if (forceReload == false) {
                        magazineList.setInfo(result.getResult().getSubListSubwidgets(), false);
                    } else {
                        magazineList.setUpdateList(result.getResult().getSubListSubwidgets());
                        forceReload = false;
                    }
                }
            });
        } else {
            magazineList.setInfo(publisherMagazineResult.getResult().getSubListSubwidgets(), false);
        }
    }

    private void showWidgets(final List<WidgetInfo> widgets) {
        widgetItems = widgets;

        if (widgetListFragment == null) {
            widgetListFragment = new StickyWidgetListFragment(widgetItems, contentType, selectedTab, widgetSelectListener);
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(AppResources.ViewIds.CONTAINER, widgetListFragment);
            t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            t.commit();
        } else {
            widgetListFragment.setData(widgetItems, contentType, selectedTab);
        }
    }

    private void initDialog() {
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        }
    }

    /**
     * Reloads only the list currently selected; the other cached results stay until their tab is
     * loaded with forceReload set.
     */
    private void refreshAll() {
        refreshCurrentTab();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Objects that are not AnalyticsEvent instances are ignored, and so are start and finish
        // events.
        if (o instanceof AnalyticsEvent) {
            AnalyticsEvent event = (AnalyticsEvent) o;
            if (event.getType() != AnalyticsEvent.EVENT_START &&
                    event.getType() != AnalyticsEvent.EVENT_FINISH) {
                // A refresh event forces the visible list to reload.
                if (event.getType() == AnalyticsEvent.EVENT_REFRESH) {
                    // The flag must be set before refreshAll so the loaders it calls bypass their
                    // caches and apply the result through setUpdateList.
                    forceReload = true;
                    refreshAll();
                }
            }
        }
    }

    /**
     * Maps the page title to a fixed analytics label. A title that matches none of the listed
     * strings sends nothing.
     */
    private void trackTab(int position) {
        CharSequence tabTitle = viewPager.getAdapter().getPageTitle(position);

        if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.BOOK))) {
            trackScreen("book");
        } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.MAGAZINE))) {
            trackScreen("magazine");
        } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.NEWSPAPER))) {
            trackScreen("newspaper");
        } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.AUDIO))) {
            trackScreen("audio");
        } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.DISNEY))) {
            trackScreen("disney");
        } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.NOVEL))) {
            trackScreen("novel");
        } else if (tabTitle.equals(getActivity().getResources().getString(AppResources.StringIds.VIDEO))) {
            trackScreen("video");
        }
    }

    /**
     * Sends a screen view to the app's Analytics tracker, carrying the label as custom dimension
     * 6. It then sends a "browse" event with the same label through the application.
     */
    private void trackScreen(String screenLabel) {
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(6, screenLabel).build());
        ((AnalyticsApplication) MelnevexConfig.getInstance().getContext()).sendEvent("browse", screenLabel, "", getActivity());
    }
}
