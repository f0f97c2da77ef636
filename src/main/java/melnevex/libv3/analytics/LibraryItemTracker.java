/*
 * Sends one analytics event per user action on a single shop item. The ShopClickType given to the
 * constructor sets the category of each event. A with... call records the item's title, and each
 * action method then sends that category, a fixed action string, the title as the label, and the
 * activity to the application's analytics. The title sits in a holder that is created on first
 * use, and each later with... call overwrites it. share(..) is the one action that uses its own
 * argument as the label instead of the title.
 */
package melnevex.libv3.analytics;

import android.app.Activity;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.service.shop.WidgetInfo;

public class LibraryItemTracker {
    /**
     * The application object is read from the config singleton when the tracker is constructed and
     * cast; the cast throws ClassCastException if that application is not an AnalyticsApplication.
     */
    private AnalyticsApplication analytics = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
    /**
     * Its event name becomes the category of every event sent here; a null passed to the
     * constructor makes each action method throw NullPointerException when it reads it.
     */
    private ShopClickType shopDetailTracker;
    private TitleHolder titleHolder;

    public LibraryItemTracker(ShopClickType shopDetailTracker) {
        this.shopDetailTracker = shopDetailTracker;
    }

    /**
     * Category names that tell whether the click came from the shop list ("shop-item-click") or
     * from the item detail ("shop-detail-item-click").
     */
    public enum ShopClickType {
        SHOP("shop-item-click"),
        SHOP_DETAIL("shop-detail-item-click");

        private String eventName;

        public String getEventName() {
            return eventName;
        }

        ShopClickType(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Returns this so the call chains straight into an action, e.g. new
     * LibraryItemTracker(ShopClickType.SHOP).withLibraryInfo(info).readNow(activity); a null
     * libraryInfo throws NullPointerException.
     */
    public LibraryItemTracker withLibraryInfo(UserLibraryInfo libraryInfo) {
        storeTitle(libraryInfo.getTitle());
        return this;
    }

    public LibraryItemTracker withMagazineInfo(MagazineInfo magazineInfo) {
        storeTitle(magazineInfo.getTitle());
        return this;
    }

    public LibraryItemTracker withWidgetInfo(WidgetInfo widgetInfo) {
        storeTitle(widgetInfo.getTitle());
        return this;
    }

    public LibraryItemTracker withTitle(String title) {
        storeTitle(title);
        return this;
    }

    /**
     * Creates the holder on first use and then only replaces its value, so the last with... call
     * wins; a null title is stored as null.
     */
    private void storeTitle(String title) {
        if (null == titleHolder) {
            titleHolder = new TitleHolder();
        }
        titleHolder.setTitle(title);
    }

    /**
     * Returns "" only when no with... call was ever made; once a null title has been stored, null
     * is returned instead.
     */
    private String getTitle() {
        return null != titleHolder ? titleHolder.getTitle() : "";
    }

    public void trySample(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "try-sample", getTitle(), activity);
    }

    public void playSample(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "play-sample", getTitle(), activity);
    }

    public void pauseSample(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "pause-sample", getTitle(), activity);
    }

    public void preview(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "preview", getTitle(), activity);
    }

    public void subscribe(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "subscribe", getTitle(), activity);
    }

    public void unsubscribe(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "unsubscribe", getTitle(), activity);
    }

    public void addToLibrary(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "add-to-library", getTitle(), activity);
    }

    public void removeFromLibrary(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "remove-from-library", getTitle(), activity);
    }

    public void readNow(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "read-now", getTitle(), activity);
    }

    public void listenNow(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "listen-now", getTitle(), activity);
    }

    /**
     * The label here is the share target passed by the caller, not the stored title, so two shares
     * of the same item to different apps produce different labels.
     */
    public void share(String shareToSystemApp, Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "share", shareToSystemApp, activity);

    }

    /**
     * The item's share menu was opened (the stored title is the label; share(..) tells the target).
     */
    public void trackShare(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "share", getTitle(), activity);
    }

    public void trackReview(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "review", getTitle(), activity);
    }

    public void addToWishlist(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "add-wishlist", getTitle(), activity);
    }

    public void removeFromWishlist(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "remove-wishlist", getTitle(), activity);
    }

    public void buyPurchaseOption(Activity activity) {
        analytics.sendEvent(shopDetailTracker.getEventName(), "buy-purchase-option", getTitle(), activity);
    }

    /**
     * A non-static inner class, so each holder is tied to the tracker that created it.
     */
    public class TitleHolder {
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
