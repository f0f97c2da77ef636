/*
 * Passes app events to java.util.Observable observers and sends Google Analytics screen views,
 * events and ecommerce hits. The Google tracker is looked up again on each call, through the
 * application context. That context comes from the constructor or, for the shared instance, from
 * MelnevexConfig. When no AnalyticsApplication is reachable, hits are skipped without any error.
 * Parameters are kept in a local map as well as set on the Google tracker, so getParameter still
 * answers when no tracker exists.
 */
package melnevex.lib.analytic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.audio.AudioBook;

/**
 * The app's analytics: it passes AnalyticsEvents to every registered observer (the screens
 * that refresh on login, library changes ...) and sends tracking hits to Google Analytics through
 * the application's app tracker.
 */
public class AnalyticsTracker extends Observable {
    private static AnalyticsTracker instance;

    private final Context context;
    /**
     * Keeps every parameter set, in insertion order, and is readable through getParameter whether
     * or not a Google tracker existed at the time.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * The shared tracker; it reaches the application through MelnevexConfig.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            // The shared instance is built with no context, so application() always falls back to
            // MelnevexConfig's context for it.
            instance = new AnalyticsTracker(null);
        }
        return instance;
    }

    public AnalyticsTracker(Context context) {
        // Only the application context is kept, so a tracker made from an activity does not hold
        // on to that activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    // ---- events to observers ----

    /**
     * Tells every registered observer about the event.
     */
    public void track(AnalyticsEvent event) {
        // Observable delivers only after setChanged; without this call notifyObservers would reach
        // no observer.
        setChanged();
        notifyObservers(event);
    }

    // ---- Google Analytics ----

    private AnalyticsApplication application() {
        Context appContext = context != null ? context : MelnevexConfig.getInstance().getContext();
        // Only an application of type AnalyticsApplication can supply trackers; any other
        // application yields null, and every Google hit below is then skipped.
        if (appContext != null && appContext.getApplicationContext() instanceof AnalyticsApplication) {
            return (AnalyticsApplication) appContext.getApplicationContext();
        }
        return null;
    }

    private com.google.android.gms.analytics.Tracker googleTracker() {
        AnalyticsApplication application = application();
        return application == null ? null : application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
    }

    /**
     * A value sent with every later hit of this tracker.
     */
    public void setParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        parameters.put(key, value);
        com.google.android.gms.analytics.Tracker tracker = googleTracker();
        if (tracker != null) {
            tracker.set(key, value);
        }
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    private void sendEvent(String category, String action, String label, Long value) {
        com.google.android.gms.analytics.Tracker tracker = googleTracker();
        // Without a Google tracker the event is dropped, not queued for later.
        if (tracker == null) {
            return;
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        // An empty or null label is left off the hit rather than sent blank.
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }
        tracker.send(builder.build());
    }

    public void trackScreen(String screenName) {
        com.google.android.gms.analytics.Tracker tracker = googleTracker();
        if (tracker == null) {
            return;
        }
        // The screen name is set on the tracker before sending, so it also stays on hits sent
        // through it later.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackAboutScreen() {
        trackScreen("About");
    }

    public void trackDeviceRemoved(String deviceId) {
        sendEvent("device", "Device Removed", deviceId, null);
    }

    /**
     * A purchase event (e.g. a subscription bought) with its product, currency and price.
     */
    public void trackEvent(Activity activity, String event, String type, String productId, String currency, double price) {
        AnalyticsApplication application = application();
        if (application == null) {
            return;
        }
        Product product = new Product().setId(productId).setName(productId).setCategory(type).setPrice(price).setQuantity(1);
        // Revenue equals the single product's price because the quantity is fixed at one.
        ProductAction action = new ProductAction(event).setTransactionRevenue(price);
        HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(action);
        com.google.android.gms.analytics.Tracker tracker = googleTracker();
        // The currency is set on the shared Google tracker itself, so it also stays on hits sent
        // later through that tracker.
        if (tracker != null && !TextUtils.isEmpty(currency)) {
            tracker.set("&cu", currency);
        }
        application.sendHit(event, hit);
    }

    /**
     * The checkout step of a purchase, reported as an ecommerce "checkout" action.
     */
    public void trackCheckout(Activity activity, String source, String type, String productId, String currency, double price) {
        AnalyticsApplication application = application();
        if (application == null) {
            return;
        }
        Product product = new Product().setId(productId).setName(productId).setCategory(type).setPrice(price).setQuantity(1);
        // The source of the purchase is sent as the transaction affiliation.
        ProductAction action = new ProductAction("checkout").setTransactionAffiliation(source);
        HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(action);
        com.google.android.gms.analytics.Tracker tracker = googleTracker();
        if (tracker != null && !TextUtils.isEmpty(currency)) {
            tracker.set("&cu", currency);
        }
        application.sendHit("checkout", hit);
    }

    /**
     * One played stretch of an audiobook track.
     */
    public void logAudioPlayback(String audioId, String audioName, String trackId, boolean isLoggedIn, String sessionId,
                                 int startTime, int endTime, String mode) {
        // The label joins four fields with " | ". The value is the played length: start 30 and end
        // 95 give 65, and an end before the start gives 0 instead of a negative number.
        sendEvent("audio-playback", mode, audioId + " | " + audioName + " | " + trackId + " | " + (isLoggedIn ? "logged-in" : "guest"),
                (long) Math.max(0, endTime - startTime));
    }

    public void trackAudioOpen(AudioBook audioBook, boolean canPlay) {
        // canPlay picks the action, so allowed and refused opens are counted separately under the
        // same "audio" category.
        sendEvent("audio", canPlay ? "Audio Opened" : "Audio Not Allowed", audioBook.getAudioId() + " | " + audioBook.getTitle(), null);
    }
}
