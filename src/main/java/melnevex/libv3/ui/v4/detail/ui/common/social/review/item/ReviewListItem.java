package melnevex.libv3.ui.v4.detail.ui.common.social.review.item;

/**
 * One review in the review list of a detail page.
 */
public interface ReviewListItem {

    String getSubject();

    String getMessage();

    String getReviewer();

    String getDate();

    boolean isVerifiedPurchase();
}
