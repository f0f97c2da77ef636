/*
 * Adapts one review-reply entry for ReviewFragment. The message text becomes the message, the
 * messager the reviewer, the create datetime the date, and the reply's purchase flag the verified
 * mark.
 */
package melnevex.libv3.ui.v4.detail.ui.common.social.review.item;

import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewInfo;

public class ReviewDetailItem implements ReviewListItem {

    private final DetailReviewInfo info;

    public ReviewDetailItem(DetailReviewInfo info) {
        this.info = info;
    }

    @Override
    public String getSubject() {
        return info.getSubject();
    }

    @Override
    public String getMessage() {
        return info.getMessageText();
    }

    @Override
    public String getReviewer() {
        return info.getMessager();
    }

    @Override
    public String getDate() {
        return info.getCreateDatetime();
    }

    @Override
    public boolean isVerifiedPurchase() {
        return info.isMelnevexVeriflyPurchase();
    }
}
