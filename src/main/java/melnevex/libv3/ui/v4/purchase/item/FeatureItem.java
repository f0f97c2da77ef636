/*
 * Delegates most getters to the wrapped feature item, with the author doubling as the issue name
 * and no item ever reported as a marker.
 */
package melnevex.libv3.ui.v4.purchase.item;

import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * Adapts a feature item (melnevex.libv3.ui.feature.FeatureItem) to PurchasableItem. Only
 * ExtendedWidgetItem instances supply a parent code,
 * which then replaces the issue code.
 */
public class FeatureItem implements PurchasableItem {

    private melnevex.libv3.ui.feature.FeatureItem feature;

    public FeatureItem(melnevex.libv3.ui.feature.FeatureItem feature) {
        this.feature = feature;
    }

    @Override
    public String getCoverUrl() {
        return feature.getCoverUrl();
    }

    @Override
    public String getTitle() {
        return feature.getTitle();
    }

    @Override
    public String getAuthor() {
        return feature.getAuthor();
    }

    @Override
    public String getIssueName() {
        return feature.getAuthor();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. A widget item with parent code "P1" reports
     * "P1", while one with "" or a plain feature reports the feature's own issue code.
     */
    @Override
    public String getIssueCode() {
        if (!TextUtils.isEmpty(this.getParentCode())) {
            return this.getParentCode();
        } else {
            return feature.getIssueCode();
        }
    }

    @Override
    public String getHeadCode() {
        return feature.getHeadCode();
    }

    @Override
    public String getParentCode() {
        // A plain feature item has no parent, so the result is null.
        if (feature instanceof ExtendedWidgetItem) {
            return ((ExtendedWidgetItem) feature).getParentCode();
        } else {
            return null;
        }
    }

    @Override
    public ContentType getContentType() {
        return feature.getContentType();
    }

    @Override
    public boolean isDisney() {
        return feature.isDisney();
    }

    /**
     * Always false, whatever the wrapped feature holds.
     */
    @Override
    public boolean isMarker() {
        return false;
    }
}
