/*
 * Base application class that sends analytics hits to a Google Analytics tracker, which a subclass
 * supplies through getTracker, and defines the shared category, action, label and type strings.
 * The event methods all route through sendEventWithLabelAndValue, which builds one EventBuilder
 * hit, sets the screen name if one is given, sends the hit, and also reports the category to
 * AnalyticsEventTracker when an Activity is passed. A purchase is sent either by sendPurchase
 * alone or built from createItem and createProduct and finished with sendTransaction. All sends
 * use APP_TRACKER, so screen name and currency set on it carry over to later hits.
 */
package melnevex.lib;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import java.util.HashMap;

import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.net.NetworkHelper;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Used for Google Analytics
 *
 */
public abstract class AnalyticsApplication extends MultiDexApplication {

    /**
     * Key for TRACKER_MAP and getTracker; every send in this class asks only for APP_TRACKER, so a
     * subclass has to return a usable tracker for that constant.
     */
    public enum TrackerId {
        APP_TRACKER,
    }

    /**
     * Integer codes whose values 17 to 19 are also used by ITEM_TYPE_17 to ITEM_TYPE_19, so code
     * comparing one of these ints cannot tell the two families apart by value alone.
     */
    public final static int SCREEN_CODE_17 = 17;
    public final static int SCREEN_CODE_18 = 18;
    public final static int SCREEN_CODE_19 = 19;

    /*
	 * Event Categories
	 */

    // Browse Detail Screen Event
    public final static String FEATURED_TAB = "featured";
    /**
     * Tab names for the browse screens, along with FEATURED_TAB above; if a caller passes one to a
     * send method it reaches the hit unchanged, since sendEventWithLabelAndValue copies category,
     * action and label straight into the builder, so editing the text changes how reports group
     * it.
     */
    public final static String TOP_CHARTS_TAB = "top-charts";
    public final static String NEW_RELEASE_TAB = "new-release";
    public final static String CATEGORIES_TAB = "categories";
    public final static String WISH_LIST_TAB = "wish-list";
    public final static String FOLLOWING_LIST_TAB = "following-list";
    public final static String PROMOTION_TAB = "promotion";
    public final static String BACK_ISSUES_TAB = "back-issues";
    /**
     * View-style and purchase-mode names in the same lowercase hyphenated form as the tabs.
     */
    public final static String LIST_VIEW = "list";
    public final static String BROWSE_VIEW = "browse";
    public final static String ALACARTE_MODE = "alacarte-mode";
    public final static String BUFFET_MODE = "buffet-mode";

    /**
     * Numbered item-type codes kept as plain ints, with no enum limiting which values a caller may
     * use; a second run continues further down.
     */
    public final static int ITEM_TYPE_1 = 1;
    public final static int ITEM_TYPE_2 = 2;
    public final static int ITEM_TYPE_3 = 3;
    public final static int ITEM_TYPE_4 = 4;
    public final static int ITEM_TYPE_5 = 5;
    public final static int ITEM_TYPE_6 = 6;
    public final static int ITEM_TYPE_7 = 7;
    public final static int ITEM_TYPE_8 = 8;
    public final static int ITEM_TYPE_9 = 9;
    public final static int ITEM_TYPE_10 = 10;
    public final static int ITEM_TYPE_11 = 11;
    /**
     * Content-type strings are spread through the class: BOOK_TYPE here, and MAGAZINE_TYPE,
     * NEWSPAPER_TYPE, AUDIO_TYPE, COMIC_TYPE and others further down.
     */
    public final static String BOOK_TYPE = "book";

    /**
     * Event categories; given as the category argument of a send method, each one is also the only
     * string handed to AnalyticsEventTracker.trackEvent when an Activity is passed, so renaming
     * one affects both destinations.
     */
    public final static String READER_PAGE_EVENT = "reader-page";
    public final static String REGISTERED_DEVICES_EVENT = "registered-devices";
    public final static String PARENTAL_CONTROL_EVENT = "parental-control";
    public final static String PURCHASE_OPTION_CLICK_EVENT = "purchase-option-item-click";
    public final static String SHOP_DETAIL_ITEM_CLICK_EVENT = "shop-detail-item-click";
    public final static String SHOP_ITEM_CLICK_EVENT = "shop-item-click";
    public final static String SEARCH_EVENT = "search";
    public final static String BUY_PACKAGE_SUBSCRIBE_EVENT = "buy-package-subscribe";
    public final static String BUY_PACKAGE_SINGLE_EVENT = "buy-package-single";
    public final static String BUY_PACKAGE_BANNER_EVENT = "buy-package-banner";
    public final static String BROWSE_EVENT = "browse";
    /**
     * CATEGORIES_EVENT and BROWSE_EVENT carry the same text as CATEGORIES_TAB and BROWSE_VIEW, so
     * hits built from either constant look identical once sent.
     */
    public final static String CATEGORIES_EVENT = "categories";
    public final static String TOPCHART_EVENT = "topchart";

    public final static String FREE_TRIAL_ACTIVATION_EVENT = "free-trial-activation";
    public final static String READER_INTERACTIVE_EVENT = "reader-interactive";
    public static final String BUY_OPTION_PLUS_BUFFET_EVENT = "buy-option-plus-buffet-click";
    public static final String SHOP_DETAIL_CATEGORY_EVENT = "shop-detail-category";
    public static final String SHOP_DETAIL_PUBLISHER_EVENT = "shop-detail-publisher";

    // Ads Events
    public final static String ADS_DISPLAY_INFO_EVENT = "ads-display-info";
    public final static String VIP_FREE_ADS_EVENT = "vip-free-ads";
    public final static String SHOP_DETAIL_ADS_EVENT = "shop-detail-ads";
    public final static String READER_ADS_EVENT = "reader-ads";

    /**
     * Categories for taps on the shop explore screen, on an item or on its see-all link.
     */
    public final static String SHOP_EXPLORE_ITEM_CLICK_EVENT = "shop-explore-item-click";
    public final static String SHOP_EXPLORE_SEEALL_CLICK_EVENT = "shop-explore-seeall-item-click";

    /**
     * Named as keys rather than events; nothing in this class reads them, so how they are used is
     * left to the callers.
     */
    public static final String MAIN_CATEGORY_KEY = "main-category";
    public final static String SUB_CATEGORY_KEY = "sub-category";
    /**
     * Continuation of the ITEM_TYPE codes; 13 is not defined, and 17 to 19 share their values with
     * the SCREEN_CODE constants.
     */
    public final static int ITEM_TYPE_12 = 12;
    public final static int ITEM_TYPE_14 = 14;
    public final static int ITEM_TYPE_15 = 15;
    public final static int ITEM_TYPE_16 = 16;
    public final static int ITEM_TYPE_17 = 17;
    public final static int ITEM_TYPE_18 = 18;
    public final static int ITEM_TYPE_19 = 19;

    /**
     * Categories for the discover screens, from group and list down to detail and back issues,
     * plus guide item taps.
     */
    public final static String DISCOVER_GROUP_EVENT = "discover-group";
    public final static String DISCOVER_LIST_EVENT = "discover-list";
    public final static String DISCOVER_ITEM_OPTION_EVENT = "discover-item-option";
    public final static String DISCOVER_DETAIL_EVENT = "discover-detail";
    public final static String DISCOVER_DETAIL_BACKISSUES_EVENT = "discover-detail-backissues";
    public final static String GUIDE_ITEM_CLICK_EVENT = "guide-item-click";

    public static final String PROFILE_EVENT = "profile";
    public static final String PROFILE_EDIT_EVENT = "profile-edit";

    /**
     * Categories for the library and the reader's navigation, bookmark, thumbnail and preference
     * screens.
     */
    public final static String DAY_REMAINING_EVENT = "day-remaining";
    public final static String PROMOTIONAL_EVENT = "promotional";
    public final static String LIBRARY_ITEM_EVENT = "library-item";
    public final static String LIBRARY_EVENT = "library";
    public final static String LIBRARY_COLLECTION_EVENT = "library-collection";
    public final static String LIBRARY_ITEM_OPTION_EVENT = "library-item-option";
    public final static String READER_NAVIGATION_EVENT = "reader-navigation";
    public final static String READER_BOOKMARK_EVENT = "reader-bookmark";
    public final static String READER_THUMBNAIL_EVENT = "reader-thumbnail";
    public final static String READER_THUMBNAIL_LIST_EVENT = "reader-thumbnail-list";
    public final static String READER_PREFERENCE_EVENT = "reader-preference";
    public final static String MAGAZINE_TYPE = "magazine";

    /**
     * Generic action names; as the action argument they pass unchanged into
     * EventBuilder.setAction, paired with one of the categories above.
     */
    public final static String BUY_NOW_EVENT = "buy-now";
    public final static String SUBMIT_EVENT = "submit";

    public final static String READ_EVENT = "read";
    public final static String DOWNLOAD_EVENT = "download";
    public final static String STOP_DOWNLOAD_EVENT = "stop-download";
    public final static String LISTEN_EVENT = "listen";
    public final static String CHANGE_VIEW_EVENT = "change-view";
    public final static String SELECT_COLLECTION_EVENT = "select-collection";
    public final static String NEW_COLLECTION_EVENT = "new-collection";
    public final static String REMOVE_COLLECTION_EVENT = "remove-collection";
    public final static String COPY_EVENT = "copy";
    public final static String MOVE_EVENT = "move";
    public final static String DELETE_EVENT = "delete";
    public final static String VIEW_DETAIL_EVENT = "view-detail";
    public final static String COVER_EVENT = "cover";
    public final static String EMPTY_EVENT = "";
    public final static String JUMP_TO_PAGE_EVENT = "jump-to-page";

    /**
     * Reader preference, wish list, device, parental control and purchase option actions.
     */
    public final static String READING_MODE_EVENT = "reading-mode";
    public final static String THEME_EVENT = "theme";
    public final static String READING_DIRECTION_EVENT = "reading-direction";
    public final static String REMOVE_WISHLIST_EVENT = "remove-wishlist";
    public final static String SCREEN_ROTATION_EVENT = "screen-rotation";
    public final static String BOOKMARK_EVENT = "bookmark";
    public final static String REMOVE_DEVICE_EVENT = "remove-device";
    public final static String SET_PARENTAL_EVENT = "set-parental";
    public final static String SET_PASSWORD_EVENT = "set-password";
    public final static String ADD_WISHLIST_EVENT = "add-wishlist";
    public final static String BUY_PURCHASE_OPTION_EVENT = "buy-purchase-option";

    /**
     * Purchase, sample playback, subscription and library actions for shop items.
     */
    public final static String BUY_BUFFET_PACKAGE_EVENT = "buy-buffet-package";
    public final static String BUY_ALACARTE_EVENT = "buy-alacarte";
    public final static String BUY_BUFFET_MONTHLY_EVENT = "buy-buffet-monthly";
    public final static String BUY_BUFFET_YEARLY_EVENT = "buy-buffet-yearly";
    public final static String SEE_ALL_EVENT = "see-all";
    public final static String SEE_ALL_BUFFET_PACKAGE_EVENT = "see-all-buffet-package";
    public final static String PREVIEW_EVENT = "preview";
    public final static String TRY_SAMPLE_EVENT = "try-sample";
    public final static String PLAY_SAMPLE_EVENT = "play-sample";
    public final static String PAUSE_SAMPLE_EVENT = "pause-sample";
    public final static String SUBSCRIBE_EVENT = "subscribe";
    public final static String UNSUBSCRIBE_EVENT = "unsubscribe";
    public final static String ADD_TO_LIBRARY_EVENT = "add-to-library";
    public final static String REMOVE_FROM_LIBRARY_EVENT = "remove-from-library";
    public final static String READ_NOW_EVENT = "read-now";
    public final static String LISTEN_NOW_EVENT = "listen-now";
    public final static String SHARE_EVENT = "share";

    /**
     * Account actions from the settings screens.
     */
    public final static String SIGN_OUT_EVENT = "sign-out";
    public final static String CHANGE_PASSWORD_EVENT = "change-password";
    public final static String CONNECT_FACEBOOK_EVENT = "connect-facebook";
    public final static String CONNECT_TWITTER_EVENT = "connect-twitter";

    public final static String SAVE_EVENT = "save";
    public final static String SORT_EVENT = "sort";
    public final static String FILTER_EVENT = "filter";

    // Types
    public final static String NEWSPAPER_TYPE = "newspaper";

    // Secondary Category Name
    public final static String SECONDARY_CATEGORY_NAME_KEY = "secondary-category-name";

    // Publisher ID
    public final static String PUBLISHER_ID_KEY = "publisher-id";

    // Publisher Name
    public final static String PUBLISHER_NAME_KEY = "publisher-name";

    public final static String EMPTY_KEY = "";

    /**
     * Actions for ad clicks, rewarded videos, the reading timer and its dialogs.
     */
    public final static String ADS_CLICK_EVENT = "ads-click";
    public final static String ADS_FINISHED_REWARD_EVENT = "ads-finished-reward";
    public final static String ADS_NETWORK_EVENT = "ads-network";
    public final static String ADS_TRANSACTION_TYPE_EVENT = "ads-transaction-type";
    public final static String CLICK_HIDE_TIMER_EVENT = "click-hide-timer";
    public final static String CLICK_BANNER_ONEDAY_PACKAGE_EVENT = "click-banner-oneday-package";
    public final static String CLICK_SEEALL_EVENT = "click-seeall";
    public final static String CLICK_COVER_READ_NOW_EVENT = "click-cover-read-now";
    public final static String CLICK_VIEW_DETAIL_EVENT = "click-view-detail";
    public final static String BANNER_DIALOG_CLICK_BUY_NOW_EVENT = "banner-dialog-click-buy-now";
    public final static String CLICK_TIMER_EVENT = "click-timer";
    public final static String SEE_ALL_CLICK_HIDE_TIMER_EVENT = "see-all-click-hide-timer";
    public final static String SEE_ALL_CLICK_COVER_READ_NOW_EVENT = "see-all-click-cover-read-now";
    public final static String SEE_ALL_CLICK_VIEW_DETAIL_EVENT = "see-all-click-view-detail";
    public final static String TIMEOUT_DIALOG_CLICK_VIEW_DETAIL_EVENT = "timeout-dialog-click-view-detail";
    public final static String TIMEOUT_DIALOG_CLICK_BUY_ONEDAY_EVENT = "timeout-dialog-click-buy-oneday-package";
    public final static String TIMEOUT_DIALOG_CLICK_WATCH_VIDEO_EXTEND_EVENT = "timeout-dialog-click-watch-video-extend";
    public final static String DIALOG_WATCH_VIDEO_FINISH_EVENT = "dialog-watch-video-finish-click-get-extend";
    public final static String ADS_NOT_READY_EVENT = "ads-not-ready";
    public final static String CLICK_READNOW_VIP_FREE_EVENT = "click-readnow-vip-free";

    // Facebook
    public final static String FACEBOOK_NAME = "Facebook";

    // Twitter
    public final static String TWITTER_NAME = "Twitter";

    /*
	 * Event
	 */
    public static final String SEARCH_BOOK_EVENT = "search-book";
    /**
     * One search category per content kind, besides the general SEARCH_EVENT above.
     */
    public static final String SEARCH_MAGAZINE_EVENT = "search-magazine";
    public static final String SEARCH_AUDIOBOOK_EVENT = "search-audiobook";
    public static final String SEARCH_DISNEY_EVENT = "search-disney";

    /**
     * Checkout flow categories: started, completed and cancelled.
     */
    public static final String CHECKOUT_EVENT = "checkout";
    public static final String PURCHASED_EVENT = "purchased";
    public static final String PURCHASE_CANCEL_EVENT = "purchase-cancel";

    public static final String LINK_EVENT = "link";
    public static final String CONNECT_WITH_FACEBOOK_EVENT = "connect-with-facebook";
    public static final String LATER_EVENT = "later";

    public static final String VIEW_BUFFET_PACKAGE_EVENT = "view-buffet-package";


    /**
     * Package-private instance map exposed to subclasses through getTrackers; nothing in this
     * class fills or reads it, so whether getTracker caches trackers here is up to the subclass.
     * HashMap is not synchronized, so a subclass filling it from several threads has to guard
     * access itself.
     */
    HashMap<TrackerId, com.google.android.gms.analytics.Tracker> TRACKER_MAP = new HashMap<>();

    // Interactive
    public final static String INTERACTIVE_IMAGEVIEW360_EVENT = "interactive-imageview360";
    /**
     * One category per interactive widget kind that the reader can show.
     */
    public final static String INTERACTIVE_INLINE_SCROLLER_EVENT = "interactive-inlineimagescroller";
    public final static String INTERACTIVE_ITEM_HIGHLIGHTER_EVENT = "interactive-itemhighlighter";
    public final static String INTERACTIVE_PAGELINK_EVENT = "interactive-pagelink";
    public final static String INTERACTIVE_EMBEDDED_VIDEO_EVENT = "interactive-embeddedvideo";
    public final static String INTERACTIVE_SLIDESHOW_BUTTON_EVENT = "interactive-slideshowbutton";
    public final static String INTERACTIVE_POPUP_VIDEO_BUTTON_EVENT = "interactive-popupvideobutton";
    public final static String INTERACTIVE_IMAGE_SCROLL_WIDGET_EVENT = "interactive-imagescrollwidget";
    public final static String INTERACTIVE_IMAGE_WIDGET_EVENT = "interactive-imagewidget";
    public final static String INTERACTIVE_URL_LINK_EVENT = "interactive-urllink";
    public final static String INTERACTIVE_EMAIL_LINK_EVENT = "interactive-emaillink";
    public final static String INTERACTIVE_AUDIO_PLAYER_EVENT = "interactive-audioplayer";

    // Primary Category Id
    public final static String PRIMARY_CATEGORY_ID_KEY = "primary-category-id";

    // Primary Category Name
    public final static String PRIMARY_CATEGORY_NAME_KEY = "primary-category-name";

    // Secondary Category Id
    public final static String SECONDARY_CATEGORY_ID_KEY = "secondary-category-id";

    /**
     * Content type used for audio titles, alongside BOOK_TYPE and MAGAZINE_TYPE.
     */
    public static final String AUDIO_TYPE = "audio";

    public static final String AGE_17_PLUS_LABEL = "Age 17+";

    /**
     * Free trial redemption category, followed by ad network names.
     */
    public static final String FREE_TRIAL_REDEEMED_EVENT = "free-trial-redeemed";
    public static final String LATER_VALUE = "later";
    public static final String HOUSE_NETWORK_NAME = "house";
    public static final String APPO_NAME = "appo";
    public static final String NORMAL_TYPE = "normal";
    public static final String EXTEND_TYPE = "extend";
    public static final String REQUEST_EXTEND_TYPE = "request-extend";
    /**
     * Ad format types, then the shop detail screen name and the ad display category.
     */
    public static final String INTERSTITIAL_TYPE = "interstitial";
    public static final String VIDEO_AD_TYPE = "video";
    public static final String BANNER_TYPE = "banner";
    public static final String NATIVE_TYPE = "native";
    public static final String SHOP_DETAIL_SCREEN = "shop-detail";
    public static final String ADS_DISPLAY_EVENT = "ads-display";
    /**
     * Long values for the value argument of sendEventWithValue; both differ from
     * NO_VALUE_SENTINEL, so passing either always attaches a value to the hit.
     */
    public static final long ZERO_LONG = 0;

    public static final long ONE_LONG = 1;
    /**
     * Purchase kinds, from one-off in-app buys to monthly, yearly, one-day and promotional
     * packages.
     */
    public static final String IN_APP_TYPE = "in-app";
    public static final String EMPTY_VALUE = "";
    public static final String MONTHLY_SUBSCRIPTION_TYPE = "monthly-subscription";
    public static final String YEARLY_SUBSCRIPTION_TYPE = "yearly-subscription";
    public static final String BUFFET_1D_PACKAGE_TYPE = "buffet-1d-package";
    public static final String BUFFET_PROMO_PACKAGE_TYPE = "buffet-promo-package";
    // Labels
    private final static long NO_VALUE_SENTINEL = -99;
    /**
     * Human-readable labels, capitalised unlike the hyphenated categories and actions.
     */
    public final static String EMAIL_LABEL = "Email";

    public final static String MESSAGE_LABEL = "Message";
    public final static String LINE_LABEL = "Line";

    public final static String OTHER_LABEL = "Other";
    public final static String RANK_LABEL = "Rank";
    public final static String DATE_LABEL = "Date";
    public final static String TITLE_LABEL = "Title";
    public final static String PREMIUM_LABEL = "Premium";
    public final static String BASIC_LABEL = "Basic";
    public final static String VALUE_LABEL = "Value";
    public final static String FREE_LABEL = "Free";
    public final static String DAY_REMAINING_LABEL = "Day Remaining";
    public final static String ADDED_LABEL = "Added";
    public final static String RECENT_LABEL = "Recent";
    public final static String LIST_LABEL = "List";
    public final static String ITEM_LABEL = "Item";
    public final static String SINGLE_PAGE_LABEL = "Single Page";
    public final static String DOUBLE_PAGE_LABEL = "Double Page";
    public final static String NORMAL_LABEL = "Normal";
    public final static String SEPIA_LABEL = "Sepia";
    public final static String NIGHT_LABEL = "Night";
    public final static String EMPTY_LABEL = "";
    /**
     * Reading direction and parental lock labels, including the age thresholds matching
     * AGE_17_PLUS_LABEL.
     */
    public final static String RTL_LABEL = "RTL";
    public final static String LOCK_LABEL = "Lock";
    public final static String UNLOCK_LABEL = "Unlock";
    public final static String UNDER_17_LABEL = "Under 17";
    /**
     * More content types, ending with a fallback for unrecognised kinds.
     */
    public final static String COMIC_TYPE = "comic";
    public static final String DISNEY_TYPE = "disney";
    public static final String NOVEL_TYPE = "novel";
    public static final String VIDEO_TYPE = "video";
    public static final String WRITER_TYPE = "writer";
    public static final String ARTICLE_TYPE = "article";
    public static final String UNKNOWN_TYPE = "unknown";
    /**
     * Consecutive int codes from 1 to 15; nothing in this class reads them.
     */
    public final static int STATUS_CODE_1 = 1;
    public final static int STATUS_CODE_2 = 2;
    public final static int STATUS_CODE_3 = 3;
    public final static int STATUS_CODE_4 = 4;
    public final static int STATUS_CODE_5 = 5;
    public final static int STATUS_CODE_6 = 6;
    public final static int STATUS_CODE_7 = 7;
    public final static int STATUS_CODE_8 = 8;
    public final static int STATUS_CODE_9 = 9;
    public final static int STATUS_CODE_10 = 10;
    public final static int STATUS_CODE_11 = 11;
    public final static int STATUS_CODE_12 = 12;
    public final static int STATUS_CODE_13 = 13;
    public final static int STATUS_CODE_14 = 14;
    public final static int STATUS_CODE_15 = 15;

    /**
     * Returns the live map itself, so a subclass that changes the result changes TRACKER_MAP.
     */
    protected HashMap<TrackerId, com.google.android.gms.analytics.Tracker> getTrackers() {
        return TRACKER_MAP;
    }

    /**
     * Sends without a screen name or value; because screenName is null, the tracker keeps whatever
     * screen name an earlier call set.
     */
    public void sendEvent(String category, String action, String label, Activity activity) {
        sendEventWithLabelAndValue(null, category, action, label, NO_VALUE_SENTINEL, activity);
    }

    /**
     * Sets screenName on the shared tracker first when it is non-empty; that name then stays in
     * place for later hits as well.
     */
    public void sendEventWithLabel(String screenName, String category, String action, String label, Activity activity) {
        sendEventWithLabelAndValue(screenName, category, action, label, NO_VALUE_SENTINEL, activity);
    }

    /**
     * Attaches value unless it equals NO_VALUE_SENTINEL and sets no screen name.
     */
    public void sendEventWithValue(String category, String action, String label, long value, Activity activity) {
        sendEventWithLabelAndValue(null, category, action, label, value, activity);
    }

    /**
     * Central send path: category, action and label go into the builder as given, null included.
     * For example, value 3 yields a hit with value 3, while -99 yields one with no value at all.
     */
    public void sendEventWithLabelAndValue(String screenName, String category, String action, String label, long value, Activity activity) {
        // Build and send an Event
        com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder();

        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);

        if (value != NO_VALUE_SENTINEL) {
            eventBuilder.setValue(value);
        }

        // The tracker is used without a null check, so getTracker must return one here.
        com.google.android.gms.analytics.Tracker tracker = getTracker(TrackerId.APP_TRACKER);
        // A null or empty screenName leaves the tracker's current screen name in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(screenName)) {
            tracker.setScreenName(screenName);
        }
        tracker.send(eventBuilder.build());

        // The second tracker gets only the category, not action, label or value; it runs after the
        // Google Analytics send and is skipped when no Activity is supplied.
        if (activity != null) {
            AnalyticsEventTracker.getInstance().trackEvent(activity, category);
        }
    }

    /**
     * Sends a caller-built screen-view hit on the app tracker, setting the screen name first when
     * one is given; hitBuilder must be non-null because build is called on it directly.
     */
    public void sendHit(String screenName, com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder hitBuilder) {

        if (!TextUtils.isEmpty(screenName)) {
            getTracker(TrackerId.APP_TRACKER).setScreenName(screenName);
        }

        getTracker(TrackerId.APP_TRACKER).send(hitBuilder.build());

    }

    public void sendPurchase(String orderId, String itemName, String sku, String category, double revenue, double price
            , int quantity, String productId, String currencyCode, String screenName) {
        // Any exception from the connection lookup is printed and ignored, leaving orderId as
        // passed.
        try {
            // getType is called twice, once for each comparison; types 0 and 1 are the only two
            // that allow a generated order id.
            boolean noConnection =
                    NetworkHelper.ConnectionType.getType(MelnevexConfig.getInstance().getContext()) == 0;

            boolean wifiNetwork =
                    NetworkHelper.ConnectionType.getType(MelnevexConfig.getInstance().getContext()) == 1;

            // An id is generated only when orderId is null or empty and the type is 0 or 1; for
            // any other type an empty orderId is sent as is. SystemClock.currentThreadTimeMillis
            // counts CPU time used by the current thread, not wall-clock time, giving ids like
            // TransactionId-1234.
            if ((noConnection || wifiNetwork) && TextUtils.isEmpty(orderId)) {
                orderId = "TransactionId-" + SystemClock.currentThreadTimeMillis();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Product takes sku as its id, while productId becomes the transaction affiliation on the
        // action, with tax and shipping fixed at zero.
        com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId(sku).setName(itemName).setCategory(category).setPrice(price).setQuantity(quantity);
        com.google.android.gms.analytics.ecommerce.ProductAction action = new com.google.android.gms.analytics.ecommerce.ProductAction("purchase").setTransactionId(orderId).setTransactionAffiliation(productId).setTransactionRevenue(revenue).setTransactionTax(0.0).setTransactionShipping(0.00);

        // The purchase goes out as a screen-view hit carrying the product and action, not as an
        // event.
        com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder event = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
        event.addProduct(product);
        event.setProductAction(action);

        // Without a screen name the hit is filed under transaction; either way the name stays on
        // the tracker for later hits.
        String screen = TextUtils.isEmpty(screenName) ? "transaction" : screenName;
        getTracker(AnalyticsApplication.TrackerId.APP_TRACKER).setScreenName(screen);

        // &cu is the Measurement Protocol currency-code parameter; set on the tracker, it also
        // applies to hits sent afterwards until changed.
        getTracker(AnalyticsApplication.TrackerId.APP_TRACKER).set("&cu", currencyCode);
        getTracker(AnalyticsApplication.TrackerId.APP_TRACKER).send(event.build());
    }

    /**
     * Builds the same Product that sendPurchase builds, so a caller can add several to one
     * ScreenViewBuilder before sendTransaction.
     */
    public com.google.android.gms.analytics.ecommerce.Product createItem(
            String itemName
            , String sku
            , String category
            , double price
            , int quantity
    ) {
        return new com.google.android.gms.analytics.ecommerce.Product().setId(sku).setName(itemName).setCategory(category).setPrice(price).setQuantity(quantity);
    }

    /**
     * Returns a purchase ProductAction matching the one in sendPurchase: orderId as transaction
     * id, productId as affiliation, zero tax and shipping. No fallback id is generated here.
     */
    public com.google.android.gms.analytics.ecommerce.ProductAction createProduct(
            String orderId
            , double revenue
            , String productId
    ) {
        return new com.google.android.gms.analytics.ecommerce.ProductAction("purchase").setTransactionId(orderId).setTransactionAffiliation(productId).setTransactionRevenue(revenue).setTransactionTax(0.0).setTransactionShipping(0.00);
    }

    /**
     * Always files the hit under transaction, overwriting any screen name on the tracker, then
     * sets the currency and sends the caller-assembled builder.
     */
    public void sendTransaction(com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder event, String currencyCode) {
        this.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER).setScreenName("transaction");
        this.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER).set("&cu", currencyCode);
        this.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER).send(event.build());
    }

    /**
     * Every method here calls this for APP_TRACKER, some several times per send, so it should
     * return the same tracker each time; otherwise a screen name or currency set on one instance
     * would not reach the hit sent through another.
     */
    public abstract com.google.android.gms.analytics.Tracker getTracker(TrackerId trackerId);

}
