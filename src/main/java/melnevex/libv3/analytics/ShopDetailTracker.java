/*
 * Reports a shop item's author, series, primary and secondary category, and publisher as analytics
 * events, one id or name per call. Names are dropped when they are empty or equal "n/a" or "root"
 * (case-insensitive), and ids are dropped when they are empty or exactly "0". Each track method
 * sends only after its check passes, and sendEvent then checks that category, action and label are
 * all non-empty. For example, trackAuthorName("N/A", a) sends nothing, while trackAuthorId("00",
 * a) is sent because only the exact string "0" is rejected.
 */
package melnevex.libv3.analytics;

import android.app.Activity;
import android.text.TextUtils;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.v3.config.MelnevexConfig;

public class ShopDetailTracker {

    public boolean isValidName(String name) {
        // TextUtils.isEmpty treats null as empty, so a null name returns false before
        // equalsIgnoreCase is reached. "Root" and "N/A" are rejected whatever their case.
        return !TextUtils.isEmpty(name) && !name.equalsIgnoreCase("n/a") && !name.equalsIgnoreCase("root");
    }

    public boolean isValidId(String id) {
        // Compares the whole string, so "0" is rejected but "00" or " 0" passes.
        return !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0");
    }
    
    /**
     * Gives the same result as isValidId for the same argument.
     */
    public boolean hasValue(String id) {
        return isValidId(id);
    }

    public void trackAuthorId(String authorId, Activity activity) {
        if (isValidId(authorId)) {
            sendEvent("shop-detail-author", "author-id", authorId, activity);
        }
    }

    public void trackAuthorName(String authorName, Activity activity) {
        if (isValidName(authorName)) {
            sendEvent("shop-detail-author", "author-name", authorName, activity);
        }
    }

    public void trackSeriesId(String seriesId, Activity activity) {
        if (isValidId(seriesId)) {
            sendEvent("shop-detail-series", "series-id", seriesId, activity);
        }
    }

    public void trackSeriesName(String seriesName, Activity activity) {
        if (isValidName(seriesName)) {
            sendEvent("shop-detail-series", "series-name", seriesName, activity);
        }
    }

    public void trackPrimaryCategoryId(String primaryCategoryId, Activity activity) {
        if (isValidId(primaryCategoryId)) {
            sendEvent("shop-detail-category", "primary-category-id", primaryCategoryId, activity);
        }
    }
    
    public void trackPrimaryCategoryName(String primaryCategoryName, Activity activity) {
        if (isValidName(primaryCategoryName)) {
            sendEvent("shop-detail-category", "primary-category-name", primaryCategoryName, activity);
        }
    }
    
    public void trackSecondaryCategoryId(String secondaryCategoryId, Activity activity) {
        if (isValidId(secondaryCategoryId)) {
            sendEvent("shop-detail-category", "secondary-category-id", secondaryCategoryId, activity);
        }
    }
    
    public void trackSecondaryCategoryName(String secondaryCategoryName, Activity activity) {
        if (isValidName(secondaryCategoryName)) {
            sendEvent("shop-detail-category", "secondary-category-name", secondaryCategoryName, activity);
        }
    }
    
    public void trackPublisherId(String publisherId, Activity activity) {
        if (isValidId(publisherId)) {
            sendEvent("shop-detail-publisher", "publisher-id", publisherId, activity);
        }
    }
    
    public void trackPublisherName(String publisherName, Activity activity) {
        if (isValidName(publisherName)) {
            sendEvent("shop-detail-publisher", "publisher-name", publisherName, activity);
        }
    }
    
    /**
     * The application is looked up and cast on every call rather than held in a field; the
     * emptiness check guards the label again even though every caller has already validated it.
     */
    private void sendEvent(String category, String action, String label, Activity activity) {
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(category)) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent(category, action, label, activity);
        }
    }
}
