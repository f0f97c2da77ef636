/*
 * Builds a vertical column of four text views in code, then asks the user service for the
 * signed-in user's points with the session's auth token. A cached body, when one arrives, and the
 * completed response both fill the views through show. An error puts its message in the balance
 * line, and an expired token changes nothing.
 */
package melnevex.libv3;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.points.PointsInfo;
import melnevex.lib.ookbeeme.service.userapi.points.PointsResponse;

/**
 * The signed-in user's points (UserProfileDialog opens it from the points line): the balance, the
 * points rewarded and redeemed, and the referral code that earns them. Shown as a dialog; back
 * closes it.
 */
public class HoneyPointInformationActivityDialog extends AppCompatActivity {

    /**
     * The balance view also carries the error message when the request fails.
     */
    private TextView balanceView;
    private TextView rewardedView;
    private TextView redeemedView;
    private TextView referralView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        balanceView = new TextView(this);
        rewardedView = new TextView(this);
        redeemedView = new TextView(this);
        referralView = new TextView(this);
        root.addView(balanceView);
        root.addView(rewardedView);
        root.addView(redeemedView);
        root.addView(referralView);
        setContentView(root);
        // Runs only after the views exist, because every callback writes into them.
        loadPoints();
    }

    private void loadPoints() {
        // The auth session is read from the user context with no sign-in check, so this screen
        // needs a signed-in user before it opens.
        ApiClient.getInstance().getUserService().requestPoints(
                ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthSession(),
                new RequestListener<PointsResponse>() {
                    @Override
                    public void onCachingBody(PointsResponse response) {
                        show(response.getData());
                    }

                    @Override
                    public void onComplete(PointsResponse response) {
                        show(response.getData());
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        balanceView.setText(error.getMessage());
                    }

                    // An expired token leaves the views empty, or holding the cached text.
                    @Override
                    public void onTokenExpired(String message) {
                    }
                });
    }

    private void show(PointsInfo points) {
        // Null data leaves the earlier text in place, so an empty completion does not wipe cached
        // values.
        if (points == null) {
            return;
        }
        // The singular is used only for exactly 1: 1 gives "1 Point", while 0 gives "0 Points" and
        // 25 gives "25 Points".
        balanceView.setText(points.getCurrentPointsBalance() + (points.getCurrentPointsBalance() == 1 ? " Point" : " Points"));
        rewardedView.setText("Rewarded: " + points.getRewardedPoints());
        redeemedView.setText("Redeemed: " + points.getRedeemedPoints());
        referralView.setText("Referral code: " + points.getReferralCode());
    }
}
