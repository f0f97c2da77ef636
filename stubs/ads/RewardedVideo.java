// Stand-in for the reward-video ad network's SDK (the freemium screens' reward video; the code names
// no network library, utilities.RewardAdsHelper is its one caller): plays no video and loads nothing;
// it shows a plain ad window, and closing it (the video watched to its end) reports the reward, as a
// network does. What the reward is worth is the backend's to decide, not this.
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class RewardedVideo {

    private RewardedVideo() {
    }

    /** Shows the ad on this activity; its Close button ends it and runs onRewarded. */
    public static void show(Activity activity, final Runnable onRewarded) {
        new AlertDialog.Builder(activity).setMessage("Video ad").setCancelable(false)
                .setPositiveButton("Close ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRewarded.run();
                    }
                }).show();
    }
}
