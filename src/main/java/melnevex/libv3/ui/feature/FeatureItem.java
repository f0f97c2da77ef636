package melnevex.libv3.ui.feature;

import melnevex.lib.data.type.ContentType;

/**
 * One cover in a feature list, a widget grid or a banner: what the cover views draw and what the
 * shop actions (open, preview, buy, wishlist, share) need to find the item.
 */
public interface FeatureItem {

    String getLinkUrl();

    String getImageUrl();

    String getCoverUrl();

    String getTitle();

    String getDescription();

    boolean isGetSample();

    String getPrice();

    String getSave();

    double getRate();

    String getHighlightText();

    String getHighlightColor();

    String getItemCode();

    String getMagazineCode();

    boolean isMatureContent();

    String getPriceText();

    ContentType getContentType();

    /**
     * The model the item was built from.
     */
    Object getData();

    boolean isDisneyBook();

    int getExtraType();

    /**
     * The code the item is opened and sold under.
     */
    default String getIssueCode() {
        return getItemCode();
    }

    default String getId() {
        return getItemCode();
    }

    /**
     * A magazine's (or newspaper's) head code is its magazine code.
     */
    default String getHeadCode() {
        return getMagazineCode();
    }

    default boolean isDisney() {
        return isDisneyBook();
    }

    /**
     * Feature rows carry no author unless their model has one.
     */
    default String getAuthor() {
        return "";
    }
}
