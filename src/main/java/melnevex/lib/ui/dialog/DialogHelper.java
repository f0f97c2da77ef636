package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Shows dialogs only while their activity can take them, closes them while their window is up,
 * shows short messages, and keeps one app-wide loading dialog.
 */
public class DialogHelper {
    private static Dialog loadingDialog;

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void show(Activity activity, Dialog dialog) {
        if (dialog != null && canShow(activity)) {
            dialog.show();
            DialogManager.track(dialog);
        }
    }

    /**
     * A toast with Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showMessage(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        if (context instanceof Activity && !canShow((Activity) context)) {
            return;
        }
        Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        // A finishing activity's dialog is still closed while its window is up (as in onDestroy);
        // once the activity is destroyed its windows are gone and dismiss would throw.
        if (dialog != null && dialog.isShowing()
                && (canShow(activity) || dialog.getWindow().getDecorView().isAttachedToWindow())) {
            dialog.dismiss();
        }
    }

    /**
     * Closes a dialog fragment; with allowStateLoss it also works after the host saved its state.
     */
    public static void dismissDialog(DialogFragment fragment, boolean allowStateLoss) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (allowStateLoss) {
            fragment.dismissAllowingStateLoss();
        } else {
            fragment.dismiss();
        }
    }

    /**
     * Shows the app-wide loading dialog with the message on the current activity.
     */
    public static void show(boolean cancelable, String message) {
        dismissDialog();
        Activity activity = MelnevexConfig.getInstance().getCurrentActivity();
        if (!canShow(activity)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(true);
        dialog.show();
        loadingDialog = dialog;
    }

    /**
     * Closes the loading dialog, if one is showing.
     */
    public static void dismissDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // its window already left with its activity
            }
            loadingDialog = null;
        }
    }
}
