/*
 * Turns app actions into Google Analytics event hits through the application's app tracker: most
 * public methods pick a category constant and a fixed action text, add an item id or display text
 * as label, and pass all three to send. Screen views go through sendScreenView instead. Both
 * helpers look the tracker up on every call through getGoogleTracker and silently drop the hit
 * when there is no Context or the application is not an AnalyticsApplication. The lifecycle hooks
 * do nothing here. setUserId and setLoginType keep user state that later hits use: the uid on the
 * GA tracker, and the login type in trackTrial's label.
 */
package melnevex.lib.analytic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import java.util.List;
import java.util.Map;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.account.UserAccount;
import melnevex.lib.analytic.info.EventInfo;
import melnevex.lib.analytic.info.ScreenInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.storage.LoginType;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * Tracks user actions by handing them to Google Analytics, through the application's app tracker
 * (AnalyticsApplication.getTracker). Each action becomes an event: a category naming the area
 * (account, trial, invite, content ...), an action naming what happened and, where there is one,
 * the item as label. Subclasses add or replace targets (CompositeTracker fans out to several).
 */
public class Tracker {
    private static final String TAG = "Tracker";

    /**
     * Values of the GA event category; CATEGORY_SCREEN labels link page views from sendPageView,
     * not the screen-view hits of sendScreenView.
     */
    public static final String CATEGORY_APP = "app";
    public static final String CATEGORY_ACCOUNT = "account";
    public static final String CATEGORY_CONTENT = "content";
    public static final String CATEGORY_PURCHASE = "purchase";
    public static final String CATEGORY_TRIAL = "free-trial";
    public static final String CATEGORY_INVITE = "invite";
    public static final String CATEGORY_PROMO = "promo-code";
    public static final String CATEGORY_SCREEN = "screen";

    /**
     * Null with the no-argument constructor, and then getGoogleTracker returns null and every hit
     * is dropped.
     */
    protected Context context;
    /**
     * Read by trackTrial, which sends the enum's name() as its label.
     */
    private LoginType loginType;
    /**
     * Kept here so getUserId can answer; setUserId gives the same value to the GA tracker as &uid.
     */
    private String userId;

    public Tracker() {
    }

    public Tracker(Context context) {
        this.context = context;
    }

    /**
     * A free-trial outcome: redeemed or not.
     */
    public static class TrialEvent {
        /**
         * Chooses the action text in trackTrial: "Trial Redeemed" when true, "Trial Not Redeemed"
         * otherwise.
         */
        private final boolean redeemed;

        public TrialEvent(boolean redeemed) {
            this.redeemed = redeemed;
        }

        public boolean isRedeemed() {
            return redeemed;
        }
    }

    // ---- Google Analytics ----

    /**
     * The app tracker, or null when the application is not an AnalyticsApplication.
     */
    protected com.google.android.gms.analytics.Tracker getGoogleTracker() {
        // Going through getApplicationContext lets an Activity or Service context work alike; the
        // instanceof test keeps the cast from failing when the Application is some other class.
        if (context == null || !(context.getApplicationContext() instanceof AnalyticsApplication)) {
            return null;
        }
        return ((AnalyticsApplication) context.getApplicationContext()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
    }

    protected void send(String category, String action, String label) {
        com.google.android.gms.analytics.Tracker tracker = getGoogleTracker();
        // Without a tracker the hit is dropped, not queued for later.
        if (tracker == null) {
            return;
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        // A null or empty label is left off the hit instead of being sent as empty text.
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        tracker.send(builder.build());
    }

    protected void sendScreenView(String screenName, Map<Integer, String> dimensions) {
        com.google.android.gms.analytics.Tracker tracker = getGoogleTracker();
        if (tracker == null) {
            return;
        }
        // The screen name is set on the tracker itself, so it also stays on the hits sent after
        // this screen view.
        tracker.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // Null dimensions (setScreenName, trackScreen without info) give a bare screen view;
        // otherwise each entry becomes a custom dimension, the key as index and the value as text.
        if (dimensions != null) {
            for (Map.Entry<Integer, String> dimension : dimensions.entrySet()) {
                builder.setCustomDimension(dimension.getKey(), dimension.getValue());
            }
        }
        tracker.send(builder.build());
    }

    protected void logEvent(String name) {
        // String.valueOf writes a null name as the text "null".
        Log.d(TAG, String.valueOf(name));
    }

    private static String idOf(DownloadState state) {
        // Label for the content-detail events: the state's issue code, or no label for a null
        // state.
        return state == null ? null : state.getIssueCode();
    }

    // ---- lifecycle and user ----

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void flush() {
    }

    public void beginSession() {
        send(CATEGORY_APP, "Session Start", null);
    }

    public void endSession() {
        send(CATEGORY_APP, "Session End", null);
    }

    public void setUserId(String userId) {
        // The local field is updated even when no GA tracker exists; clearUser passes null here,
        // and that null goes to the tracker's &uid as well.
        this.userId = userId;
        com.google.android.gms.analytics.Tracker tracker = getGoogleTracker();
        if (tracker != null) {
            tracker.set("&uid", userId);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void clearUser() {
        setUserId(null);
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    // ---- screens and events ----

    public void trackEvent(String category, String action) {
        send(category, action, null);
    }

    public void trackEventWithInfo(String category, EventInfo info) {
        // A null info still sends a hit, with only the category set.
        send(category, info == null ? null : info.getAction(), info == null ? null : info.getLabel());
    }

    public void sendEvent(String category, String action, String label) {
        send(category, action, label);
    }

    public void sendEvent(String category, String action, String label, String contentType, String param) {
        // Without a param the label goes through unchanged; with one it becomes "label |
        // contentType | param", e.g. "Hero | comic | 42", and a null label or contentType appears
        // there as the text null.
        send(category, action, TextUtils.isEmpty(param) ? label : label + " | " + contentType + " | " + param);
    }

    /**
     * A page opened from a link: the page URL as action, its query (key=value pairs) as label.
     */
    public void sendPageView(String pageUrl, String key, String value, List<TrackingParam> params) {
        // Builds "key=value&k2=v2": the leading pair is written only for a non-null key, and '&'
        // goes only between pairs. So key a=1 with a param b=2 gives "a=1&b=2", the param alone
        // gives "b=2", and with neither the empty label is left off by send.
        StringBuilder query = new StringBuilder();
        if (key != null) {
            query.append(key).append('=').append(value);
        }
        if (params != null) {
            for (TrackingParam param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(param.getKey()).append('=').append(param.getValue());
            }
        }
        send(CATEGORY_SCREEN, pageUrl, query.toString());
    }

    public void setScreenName(String screenId) {
        // Sends a full screen view, the same hit as trackScreen(String).
        sendScreenView(screenId, null);
    }

    public void trackScreen(String screenId) {
        sendScreenView(screenId, null);
    }

    public void trackScreen(String screenId, ScreenInfo info) {
        // A null info sends the screen view without custom dimensions.
        sendScreenView(screenId, info == null ? null : info.getDimensions());
    }

    public void launchApp(String isLogin, String isConnectedFacebook, String isNewUser, List<EventParam> eventParams, String accessToken) {
        // Example: "1", "true", "false" plus a param source=push give "login=1, facebook=true,
        // new=false, source=push".
        StringBuilder label = new StringBuilder("login=" + isLogin + ", facebook=" + isConnectedFacebook + ", new=" + isNewUser);
        if (eventParams != null) {
            for (EventParam param : eventParams) {
                label.append(", ").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        send(CATEGORY_APP, "App Launch", label.toString());
    }

    // ---- account ----

    public void onSignIn(UserAccount user) {
        // The user's id is the label; a null user still records the sign-in, unlabeled.
        send(CATEGORY_ACCOUNT, "Signed in", user == null ? null : user.getUserId());
    }

    public void onSignOut() {
        send(CATEGORY_ACCOUNT, "Signed out", null);
    }

    public void onSignUp(UserAccount user, AuthSession authSession) {
        // Labelled with the new user's id, or unlabeled for a null user.
        send(CATEGORY_ACCOUNT, "Account Created", user == null ? null : user.getUserId());
    }

    public void viewMyDevices() {
        send(CATEGORY_ACCOUNT, "My Devices Viewed", null);
    }

    public void reportUserStatus(String bookId, String productName, boolean bulkMaker, boolean s2uTitle, boolean s2uFollower,
                                 String s2uSubscribe, boolean s2uPurchase, String signedUpAt) {
        send(CATEGORY_ACCOUNT, "User Status", bookId);
    }

    // ---- navigation ----

    public void updateLibrary() {
        send(CATEGORY_CONTENT, "Library Updated", null);
    }

    public void viewNotifications() {
        send(CATEGORY_APP, "Notifications Viewed", null);
    }

    public void viewAbout() {
        send(CATEGORY_APP, "About Viewed", null);
    }

    public void viewCategoryList(DisplayItem category) {
        // The category's display text is the label; a null category sends the event unlabeled.
        send(CATEGORY_CONTENT, "Category List Viewed", category == null ? null : category.getDisplayText());
    }

    public void selectCategoryMenu(DisplayItem category) {
        send(CATEGORY_CONTENT, "Category Menu Selected", category == null ? null : category.getDisplayText());
    }

    public void clickBanner() {
        send(CATEGORY_CONTENT, "Banner Clicked", null);
    }

    // ---- content ----

    public void addBook(DownloadState downloadState, String bookId, String productName) {
        send(CATEGORY_CONTENT, "Book Added", bookId);
    }

    public void viewBookDetail(DownloadState downloadState) {
        // Labelled with the state's issue code through idOf.
        send(CATEGORY_CONTENT, "Book Detail Viewed", idOf(downloadState));
    }

    public void addAudio(DownloadState downloadState, String audioId) {
        send(CATEGORY_CONTENT, "Audio Added", audioId);
    }

    public void viewAudioDetail(DownloadState downloadState, String audioDetail) {
        send(CATEGORY_CONTENT, "Audio Detail Viewed", idOf(downloadState));
    }

    public void trackContentView(String name, String issueName, String headCode, String contentType, String issueCode) {
        // The action is built from contentType, e.g. "Magazine Viewed", and a null contentType
        // gives "null Viewed"; the issue code is the label.
        send(CATEGORY_CONTENT, contentType + " Viewed", issueCode);
    }

    // ---- purchase ----

    public void trackPurchase(PurchaseItem item, PaymentInfo paymentInfo) {
        // Labelled with the item's id; a null item sends no label.
        send(CATEGORY_PURCHASE, "Purchase Clicked", item == null ? null : item.getId());
    }

    public void trackSubscribe(String title, String itemCode) {
        send(CATEGORY_PURCHASE, "Item Opened", itemCode);
    }

    public void trackAddToCart(String itemName, String description, String categoryName, String type, String categoryId) {
        // Joins type and categoryId into the label, e.g. "ebook | 7".
        send(CATEGORY_PURCHASE, "Added To Cart", type + " | " + categoryId);
    }

    public void purchaseBuffet(String userId, String packageId, String host) {
        send(CATEGORY_PURCHASE, "Buffet Purchased", packageId);
    }

    public void viewPromoCode() {
        send(CATEGORY_PROMO, "Promo Code Viewed", null);
    }

    public void redeemPromoCode(String code, String bookId) {
        send(CATEGORY_PROMO, "Promo Code Redeemed", bookId);
    }

    // ---- free trial and invites ----

    public TrialEvent createTrialEvent(boolean redeemed) {
        return new TrialEvent(redeemed);
    }

    public void trackTrial(TrialEvent event, String facebookId) {
        // A null event counts as not redeemed. The label stays empty until setLoginType has been
        // called.
        send(CATEGORY_TRIAL, event != null && event.isRedeemed() ? "Trial Redeemed" : "Trial Not Redeemed",
                loginType == null ? null : loginType.name());
    }

    public void onTrialStart() {
        send(CATEGORY_TRIAL, "Trial Start", null);
    }

    public void onTrialEnd() {
        send(CATEGORY_TRIAL, "Trial End", null);
    }

    public void redeemFreeTrialOtp(String bookId) {
        send(CATEGORY_TRIAL, "Free Trial - OTP Redeemed", bookId);
    }

    public void redeemFreeTrialFacebook(String bookId) {
        // redeemFreeTrialFacebookWithToken below sends this same hit.
        send(CATEGORY_TRIAL, "Free Trial - Facebook Redeemed", bookId);
    }

    public void redeemFreeTrialFacebookWithToken(String bookId, String token) {
        send(CATEGORY_TRIAL, "Free Trial - Facebook Redeemed", bookId);
    }

    public void clickFreeTrialFacebook() {
        send(CATEGORY_TRIAL, "Free Trial - Facebook Clicked", null);
    }

    public void clickFreeTrialLater() {
        send(CATEGORY_TRIAL, "Free Trial - Later Clicked", null);
    }

    public void confirmFreeTrialLater() {
        send(CATEGORY_TRIAL, "Free Trial - Later Confirmed", null);
    }

    public void clickConfirmFreeTrialLater() {
        send(CATEGORY_TRIAL, "Free Trial - Confirm Later Clicked", null);
    }

    public void viewInviteFreeTrialScreen() {
        // The invite-free-trial and invite-ticket flows share CATEGORY_INVITE and are told apart
        // only by the action's prefix.
        send(CATEGORY_INVITE, "Invite Free Trial - Viewed", null);
    }

    public void closeInviteFreeTrial() {
        send(CATEGORY_INVITE, "Invite Free Trial - Closed", null);
    }

    public void clickInviteFreeTrial() {
        send(CATEGORY_INVITE, "Invite Free Trial - Invite Clicked", null);
    }

    public void askRemainingInvites() {
        send(CATEGORY_INVITE, "Invite Free Trial - Remaining Asked", null);
    }

    public void reinviteRemaining() {
        send(CATEGORY_INVITE, "Invite Free Trial - Reinvited", null);
    }

    public void disclaimRemainingInvites() {
        send(CATEGORY_INVITE, "Invite Free Trial - Remaining Disclaimed", null);
    }

    public void redeemInviteFreeTrial(String bookId, String resultAccessToken) {
        // Labelled with the book id; the ticket flow's redeemInviteTicket below does the same.
        send(CATEGORY_INVITE, "Invite Free Trial - Redeemed", bookId);
    }

    public void viewInviteTicketScreen() {
        send(CATEGORY_INVITE, "Invite Ticket - Viewed", null);
    }

    public void closeInviteTicket() {
        send(CATEGORY_INVITE, "Invite Ticket - Closed", null);
    }

    public void clickInviteTicket() {
        send(CATEGORY_INVITE, "Invite Ticket - Invite Clicked", null);
    }

    public void askRemainingInviteTickets() {
        send(CATEGORY_INVITE, "Invite Ticket - Remaining Asked", null);
    }

    public void reinviteRemainingTickets() {
        send(CATEGORY_INVITE, "Invite Ticket - Reinvited", null);
    }

    public void disclaimRemainingTickets() {
        send(CATEGORY_INVITE, "Invite Ticket - Remaining Disclaimed", null);
    }

    public void redeemInviteTicket(String bookId, String resultTicketId) {
        send(CATEGORY_INVITE, "Invite Ticket - Redeemed", bookId);
    }
}
