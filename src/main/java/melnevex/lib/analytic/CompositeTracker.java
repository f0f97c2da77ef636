/*
 * Fans each tracking call out to an array of wrapped trackers, in array order, so one object can
 * feed several analytics back ends at once. Most event methods then store a fixed label, or the
 * screen id or category they were given, in lastEvent and pass that label to logEvent. The
 * constructor chosen decides the wrapped set: none, one ActivityTracker, or the varargs array the
 * caller supplies. Lifecycle, session, user and trial hooks are forwarded without a label. The
 * trackers array and lastEvent are the state that all these calls share.
 */
package melnevex.lib.analytic;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import melnevex.lib.account.UserAccount;
import melnevex.lib.analytic.info.EventInfo;
import melnevex.lib.analytic.info.ScreenInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * Forwards every tracking call to each wrapped tracker and remembers the name of the last event.
 */
public class CompositeTracker extends Tracker {

    private Context context;
    private Activity activity;
    /**
     * Starts as an empty array, so with the no-argument constructor every forwarding loop runs
     * zero times and only the label bookkeeping happens.
     */
    private Tracker[] trackers = new Tracker[0];
    /**
     * Holds "Empty" until the first labelled call; after that it is overwritten with that call's
     * label or screen id.
     */
    private String lastEvent = "Empty";
    private static boolean sEnabled;

    /**
     * Skips super(context) and leaves trackers empty, so no call reaches any other tracker.
     */
    public CompositeTracker() {
    }

    /**
     * Wraps exactly one ActivityTracker, built from the same context and activity that are stored
     * in the fields.
     */
    public CompositeTracker(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.trackers = new Tracker[]{
                new ActivityTracker(context, activity),
        };
    }

    /**
     * The varargs array reference is stored as it is, so if the caller passes an existing array
     * and later changes it, later calls reach the changed set; an explicit null array makes each
     * for-each loop throw NullPointerException.
     */
    public CompositeTracker(Context context, Tracker... trackers) {
        super(context);
        this.context = context;
        this.trackers = trackers;
    }

    /**
     * Does not fan out: only the superclass handles the call, no wrapped tracker sees it, and
     * lastEvent is not touched.
     */
    @Override
    public void trackEvent(String category, String action) {
        super.trackEvent(category, action);
    }

    @Override
    public void start() {
        // Trackers are called one after another; if one throws, the loop ends and the trackers
        // after it are not called for this event.
        for (Tracker tracker : trackers) {
            tracker.start();
        }
    }

    @Override
    public void resume() {
        for (Tracker tracker : trackers) {
            tracker.resume();
        }
    }

    /**
     * Forwarded only; lifecycle calls record no label.
     */
    @Override
    public void pause() {
        for (Tracker tracker : trackers) {
            tracker.pause();
        }
    }

    /**
     * Passes the same id to each tracker and logs nothing.
     */
    @Override
    public void setUserId(String userId) {
        for (Tracker tracker : trackers) {
            tracker.setUserId(userId);
        }
    }

    @Override
    public void stop() {
        for (Tracker tracker : trackers) {
            tracker.stop();
        }
    }

    /**
     * Unlike the fixed-label methods, the label is the screen id itself; for example,
     * setScreenName("Home") leaves lastEvent equal to "Home".
     */
    @Override
    public void setScreenName(String screenId) {
        for (Tracker tracker : trackers) {
            tracker.setScreenName(screenId);
        }
        logEvent(screenId);
        lastEvent = screenId;
        logEvent(lastEvent);
    }

    /**
     * The label comes from category alone; nothing in info affects lastEvent or logEvent.
     */
    @Override
    public void trackEventWithInfo(String category, EventInfo info) {
        for (Tracker tracker : trackers) {
            tracker.trackEventWithInfo(category, info);
        }
        logEvent(category);
        lastEvent = category;
        logEvent(lastEvent);
    }

    /**
     * Each tracker receives the same UserAccount, and the label is recorded only after all of them
     * have been called.
     */
    @Override
    public void onSignIn(UserAccount user) {
        for (Tracker tracker : trackers) {
            tracker.onSignIn(user);
        }
        lastEvent = "Signed in";
        logEvent(lastEvent);
    }

    /**
     * The order here is deliberate: each tracker gets onSignOut, then the label is logged, and
     * then clearUser fans out a second pass, so every tracker sees onSignOut before clearUser.
     */
    @Override
    public void onSignOut() {
        for (Tracker tracker : trackers) {
            tracker.onSignOut();
        }
        lastEvent = "Signed out";
        logEvent(lastEvent);
        clearUser();
    }

    /**
     * authSession is forwarded unchanged; only the fixed label "Account Created" is recorded here.
     */
    @Override
    public void onSignUp(UserAccount user, AuthSession authSession) {
        for (Tracker tracker : trackers) {
            tracker.onSignUp(user, authSession);
        }
        lastEvent = "Account Created";
        logEvent(lastEvent);
    }

    @Override
    public void viewMyDevices() {
        for (Tracker tracker : trackers) {
            tracker.viewMyDevices();
        }
        lastEvent = "My Devices Viewed";
        logEvent(lastEvent);
    }

    @Override
    public void updateLibrary() {
        for (Tracker tracker : trackers) {
            tracker.updateLibrary();
        }
        lastEvent = "Library Updated";
        logEvent(lastEvent);
    }

    /**
     * Behaves like setScreenName: the screen id becomes lastEvent, and info is only passed on to
     * the trackers.
     */
    @Override
    public void trackScreen(String screenId, ScreenInfo info) {
        for (Tracker tracker : trackers) {
            tracker.trackScreen(screenId, info);
        }
        logEvent(screenId);
        lastEvent = screenId;
        logEvent(lastEvent);
    }

    @Override
    public void viewNotifications() {
        for (Tracker tracker : trackers) {
            tracker.viewNotifications();
        }
        lastEvent = "Notifications Viewed";
        logEvent(lastEvent);
    }

    @Override
    public void viewAbout() {
        for (Tracker tracker : trackers) {
            tracker.viewAbout();
        }
        lastEvent = "About Viewed";
        logEvent(lastEvent);
    }

    /**
     * The DisplayItem goes to the trackers, but the label is fixed, so lastEvent does not say
     * which category was viewed.
     */
    @Override
    public void viewCategoryList(DisplayItem category) {
        for (Tracker tracker : trackers) {
            tracker.viewCategoryList(category);
        }
        lastEvent = "Category List Viewed";
        logEvent(lastEvent);
    }

    @Override
    public void selectCategoryMenu(DisplayItem category) {
        for (Tracker tracker : trackers) {
            tracker.selectCategoryMenu(category);
        }
        lastEvent = "Category Menu Selected";
        logEvent(lastEvent);
    }

    @Override
    public void clickBanner() {
        for (Tracker tracker : trackers) {
            tracker.clickBanner();
        }
        lastEvent = "Banner Clicked";
        logEvent(lastEvent);
    }

    /**
     * The item and payment details go only to the wrapped trackers; the label is the fixed string
     * "Purchase Clicked".
     */
    @Override
    public void trackPurchase(PurchaseItem item, PaymentInfo paymentInfo) {
        for (Tracker tracker : trackers) {
            tracker.trackPurchase(item, paymentInfo);
        }
        lastEvent = "Purchase Clicked";
        logEvent(lastEvent);
    }

    /**
     * Forwarded only; flush records no label.
     */
    @Override
    public void flush() {
        for (Tracker tracker : trackers) {
            tracker.flush();
        }
    }

    /**
     * Called directly by callers and also from onSignOut; it records no label either way.
     */
    @Override
    public void clearUser() {
        for (Tracker tracker : trackers) {
            tracker.clearUser();
        }
    }

    @Override
    public void viewPromoCode() {
        for (Tracker tracker : trackers) {
            tracker.viewPromoCode();
        }
        lastEvent = "Promotional Code Viewed";
        logEvent(lastEvent);
    }

    /**
     * code and bookId reach the trackers but not the label, so lastEvent is the same for every
     * code redeemed.
     */
    @Override
    public void redeemPromoCode(String code, String bookId) {
        for (Tracker tracker : trackers) {
            tracker.redeemPromoCode(code, bookId);
        }
        lastEvent = "Promotional Code Redeem";
        logEvent(lastEvent);
    }

    /**
     * Session boundaries are forwarded without touching lastEvent.
     */
    @Override
    public void beginSession() {
        for (Tracker tracker : trackers) {
            tracker.beginSession();
        }
    }

    @Override
    public void endSession() {
        for (Tracker tracker : trackers) {
            tracker.endSession();
        }
    }

    @Override
    public void redeemFreeTrialOtp(String bookId) {
        for (Tracker tracker : trackers) {
            tracker.redeemFreeTrialOtp(bookId);
        }
        lastEvent = "Free Trial - Otp Redeemed";
        logEvent(lastEvent);
    }

    /**
     * Trial start and end are forwarded only, with no label.
     */
    @Override
    public void onTrialStart() {
        for (Tracker tracker : trackers) {
            tracker.onTrialStart();
        }
    }

    @Override
    public void onTrialEnd() {
        for (Tracker tracker : trackers) {
            tracker.onTrialEnd();
        }
    }

    /**
     * Shares its label with redeemFreeTrialFacebookWithToken, so lastEvent cannot tell the two
     * redeem paths apart.
     */
    @Override
    public void redeemFreeTrialFacebook(String bookId) {
        for (Tracker tracker : trackers) {
            tracker.redeemFreeTrialFacebook(bookId);
        }
        lastEvent = "Free Trial - Facebook Redeemed";
        logEvent(lastEvent);
    }

    /**
     * userId, packageId and host go to each tracker as given; none of them appears in the label.
     */
    @Override
    public void purchaseBuffet(String userId, String packageId, String host) {
        for (Tracker tracker : trackers) {
            tracker.purchaseBuffet(userId, packageId, host);
        }
        lastEvent = "Buffet Package Purchased";
        logEvent(lastEvent);
    }

    /**
     * All eight values are forwarded unchanged in the same order, and a single fixed label, "User
     * Status", is recorded.
     */
    @Override
    public void reportUserStatus(String bookId, String productName, boolean bulkMaker,
                                 boolean s2uTitle, boolean s2uFollower, String s2uSubscribe, boolean s2uPurchase, String signedUpAt) {
        for (Tracker tracker : trackers) {
            tracker.reportUserStatus(bookId, productName, bulkMaker, s2uTitle, s2uFollower, s2uSubscribe, s2uPurchase, signedUpAt);
        }
        lastEvent = "User Status";
        logEvent(lastEvent);
    }

    @Override
    public void clickFreeTrialFacebook() {
        for (Tracker tracker : trackers) {
            tracker.clickFreeTrialFacebook();
        }
        lastEvent = "Free Trial - Connect with Facebook Clicked";
        logEvent(lastEvent);
    }

    @Override
    public void clickFreeTrialLater() {
        for (Tracker tracker : trackers) {
            tracker.clickFreeTrialLater();
        }
        lastEvent = "Free Trial - Later Clicked";
        logEvent(lastEvent);
    }

    @Override
    public void confirmFreeTrialLater() {
        for (Tracker tracker : trackers) {
            tracker.confirmFreeTrialLater();
        }
        lastEvent = "Free Trial - Later Confirmed";
        logEvent(lastEvent);
    }

    @Override
    public void clickConfirmFreeTrialLater() {
        for (Tracker tracker : trackers) {
            tracker.clickConfirmFreeTrialLater();
        }
        lastEvent = "Free Trial - Later Confirm Clicked";
        logEvent(lastEvent);
    }

    /**
     * The token is passed only to the wrapped trackers; the label is identical to the one used in
     * redeemFreeTrialFacebook.
     */
    @Override
    public void redeemFreeTrialFacebookWithToken(String bookId, String token) {
        for (Tracker tracker : trackers) {
            tracker.redeemFreeTrialFacebookWithToken(bookId, token);
        }
        lastEvent = "Free Trial - Facebook Redeemed";
        logEvent(lastEvent);
    }

    /**
     * This and the next six methods cover the invite-free-trial flow, and each records its own
     * "Invite Free Trial - …" label.
     */
    @Override
    public void viewInviteFreeTrialScreen() {
        for (Tracker tracker : trackers) {
            tracker.viewInviteFreeTrialScreen();
        }
        lastEvent = "Invite Free Trial - Screen Viewed";
        logEvent(lastEvent);
    }

    @Override
    public void closeInviteFreeTrial() {
        for (Tracker tracker : trackers) {
            tracker.closeInviteFreeTrial();
        }
        lastEvent = "Invite Free Trial - Close Clicked";
        logEvent(lastEvent);
    }

    @Override
    public void clickInviteFreeTrial() {
        for (Tracker tracker : trackers) {
            tracker.clickInviteFreeTrial();
        }
        lastEvent = "Invite Free Trial - Invite Clicked";
        logEvent(lastEvent);
    }

    @Override
    public void askRemainingInvites() {
        for (Tracker tracker : trackers) {
            tracker.askRemainingInvites();
        }
        lastEvent = "Invite Free Trial - Invite Remaining Asking";
        logEvent(lastEvent);
    }

    @Override
    public void reinviteRemaining() {
        for (Tracker tracker : trackers) {
            tracker.reinviteRemaining();
        }
        lastEvent = "Invite Free Trial - Invite Remaining Re-inviting";
        logEvent(lastEvent);
    }

    @Override
    public void disclaimRemainingInvites() {
        for (Tracker tracker : trackers) {
            tracker.disclaimRemainingInvites();
        }
        lastEvent = "Invite Free Trial - Invite Remaining Disclaimed";
        logEvent(lastEvent);
    }

    @Override
    public void redeemInviteFreeTrial(String bookId, String resultAccessToken) {
        for (Tracker tracker : trackers) {
            tracker.redeemInviteFreeTrial(bookId, resultAccessToken);
        }
        lastEvent = "Invite Free Trial - Invite Redeemed";
        logEvent(lastEvent);
    }

    /**
     * The invite-ticket methods follow the same pattern as the invite-free-trial ones, with
     * "Invite Ticket - …" labels.
     */
    @Override
    public void viewInviteTicketScreen() {
        for (Tracker tracker : trackers) {
            tracker.viewInviteTicketScreen();
        }
        lastEvent = "Invite Ticket - Screen Viewed";
        logEvent(lastEvent);
    }

    @Override
    public void closeInviteTicket() {
        for (Tracker tracker : trackers) {
            tracker.closeInviteTicket();
        }
        lastEvent = "Invite Ticket - Close Clicked";
        logEvent(lastEvent);
    }

    @Override
    public void clickInviteTicket() {
        for (Tracker tracker : trackers) {
            tracker.clickInviteTicket();
        }
        lastEvent = "Invite Ticket - Invite Clicked";
        logEvent(lastEvent);
    }

    @Override
    public void askRemainingInviteTickets() {
        for (Tracker tracker : trackers) {
            tracker.askRemainingInviteTickets();
        }
        lastEvent = "Invite Ticket - Invite Remaining Asking";
        logEvent(lastEvent);
    }

    @Override
    public void reinviteRemainingTickets() {
        for (Tracker tracker : trackers) {
            tracker.reinviteRemainingTickets();
        }
        lastEvent = "Invite Ticket - Invite Remaining Re-inviting";
        logEvent(lastEvent);
    }

    @Override
    public void disclaimRemainingTickets() {
        for (Tracker tracker : trackers) {
            tracker.disclaimRemainingTickets();
        }
        lastEvent = "Invite Ticket - Invite Remaining Disclaimed";
        logEvent(lastEvent);
    }

    @Override
    public void redeemInviteTicket(String bookId, String resultTicketId) {
        for (Tracker tracker : trackers) {
            tracker.redeemInviteTicket(bookId, resultTicketId);
        }
        lastEvent = "Invite Ticket - Invite Redeemed";
        logEvent(lastEvent);
    }

    /**
     * The eventParams list and accessToken are handed to each tracker as the same references, so a
     * tracker that changes the list affects what later trackers receive.
     */
    @Override
    public void launchApp(String isLogin, String isConnectedFacebook, String isNewUser, List<EventParam> eventParams, String accessToken) {
        for (Tracker tracker : trackers) {
            tracker.launchApp(isLogin, isConnectedFacebook, isNewUser, eventParams, accessToken);
        }
        lastEvent = "App Launch";
        logEvent(lastEvent);
    }

    /**
     * Maps a flag to a display string, for example toYesNo(true) returns "Yes" and toYesNo(false)
     * returns "No".
     */
    public String toYesNo(boolean value) {
        return (value) ? "Yes" : "No";
    }

    @Override
    public void addBook(DownloadState downloadState, String bookId, String productName) {
        // A null bookId is replaced by the empty string before forwarding, so every wrapped
        // tracker receives a non-null id; for example, addBook(state, null, "X") passes "" to each
        // tracker. downloadState and productName are passed as given, even when null.
        if (bookId == null) {
            bookId = "";
        }
        for (Tracker tracker : trackers) {
            tracker.addBook(downloadState, bookId, productName);
        }
        lastEvent = "Book Added";
        logEvent(lastEvent);
    }

    /**
     * Only the DownloadState is forwarded; the label does not say which book was viewed.
     */
    @Override
    public void viewBookDetail(DownloadState downloadState) {
        for (Tracker tracker : trackers) {
            tracker.viewBookDetail(downloadState);
        }
        lastEvent = "Book Detail Viewed";
        logEvent(lastEvent);
    }

    /**
     * audioId is forwarded without the null check that addBook applies to bookId, so a null id
     * reaches the trackers as null.
     */
    @Override
    public void addAudio(DownloadState downloadState, String audioId) {
        for (Tracker tracker : trackers) {
            tracker.addAudio(downloadState, audioId);
        }
        lastEvent = "Audio Added";
        logEvent(lastEvent);
    }

    /**
     * audioDetail goes only to the trackers; lastEvent becomes the fixed "Audio Detail Viewed".
     */
    @Override
    public void viewAudioDetail(DownloadState downloadState, String audioDetail) {
        for (Tracker tracker : trackers) {
            tracker.viewAudioDetail(downloadState, audioDetail);
        }
        lastEvent = "Audio Detail Viewed";
        logEvent(lastEvent);
    }


}
