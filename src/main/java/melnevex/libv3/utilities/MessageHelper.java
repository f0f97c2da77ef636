package melnevex.libv3.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Shows a message to the user in a plain dialog with an OK button.
 */
public class MessageHelper {

    private final Activity activity;

    public MessageHelper(Activity activity) {
        this.activity = activity;
    }

    public void display(String message) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
