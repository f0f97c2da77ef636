/*
 * Builds its list in code: a rating line on top, then one text row per review formatted by
 * reviewText. The rating can come before or after onCreateView. setRating and onCreateView both
 * call showRating, so whichever runs second fills the line.
 */
package melnevex.libv3.ui.v4.detail.ui.common.social.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;
import melnevex.libv3.ui.v4.detail.ui.common.social.review.item.ReviewListItem;

/**
 * Reviews of a detail page: the overall rating with its number of votes, then each review (subject,
 * reviewer, date, text).
 */
public class ReviewFragment extends Fragment {

    /**
     * Filled only by newInstance. The caller's list is copied, so later changes to it don't show.
     */
    private final List<ReviewListItem> items = new ArrayList<>();
    private DetailRatingJson.DetailRatingDataEntity rating;
    /**
     * Null until onCreateView runs, so setRating before then only stores the rating.
     */
    private TextView ratingView;

    public static ReviewFragment newInstance(List<ReviewListItem> items) {
        ReviewFragment fragment = new ReviewFragment();
        fragment.items.addAll(items);
        return fragment;
    }

    /**
     * The rating may arrive before or after the view exists; it is shown as soon as both do.
     */
    public void setRating(DetailRatingJson.DetailRatingDataEntity rating) {
        this.rating = rating;
        showRating();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ratingView = new TextView(inflater.getContext());
        layout.addView(ratingView);
        for (ReviewListItem item : items) {
            TextView review = new TextView(inflater.getContext());
            review.setText(reviewText(item));
            layout.addView(review);
        }
        // Draws a rating that setRating stored before the view existed.
        showRating();
        return layout;
    }

    private void showRating() {
        // If either side is still missing, this does nothing, and the later call draws the line.
        if (ratingView != null && rating != null) {
            ratingView.setText(ratingText(rating));
        }
    }

    /**
     * For example "4.5 (12)": the overall rating and the number of votes over the five stars.
     */
    static String ratingText(DetailRatingJson.DetailRatingDataEntity rating) {
        // The vote count is the sum of the five star counts. For counts 0, 1, 1, 3, 5 and an
        // overall 4.16 this gives "4.2 (10)". Locale.US keeps the decimal point a dot on every
        // device locale.
        int votes = rating.getRate1() + rating.getRate2() + rating.getRate3() + rating.getRate4() + rating.getRate5();
        return String.format(Locale.US, "%.1f (%d)", rating.getOverallRating(), votes);
    }

    /**
     * A missing subject, date or message adds nothing, and a null reviewer adds an empty string.
     * For example, reviewer "Reader", no subject, no date, a verified purchase and message "Fun"
     * gives "Reader · verified purchase", then a new line, then "Fun".
     */
    static String reviewText(ReviewListItem item) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.getSubject())) {
            text.append(item.getSubject()).append('\n');
        }
        text.append(item.getReviewer() != null ? item.getReviewer() : "");
        if (!TextUtils.isEmpty(item.getDate())) {
            text.append(" · ").append(item.getDate());
        }
        if (item.isVerifiedPurchase()) {
            text.append(" · verified purchase");
        }
        if (!TextUtils.isEmpty(item.getMessage())) {
            text.append('\n').append(item.getMessage());
        }
        return text.toString();
    }
}
