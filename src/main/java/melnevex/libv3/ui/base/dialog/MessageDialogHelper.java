/*
 * Shows one reusable message dialog on an activity, with a close button and a message container
 * that cancel it on tap, and a timer that dismisses it after ten seconds. Each show call reuses
 * the same Dialog, dismissing it first, then re-sets its content and message and replaces any
 * pending auto-dismiss timer. The loading and progress methods are aliases for show, dismissDialog
 * and isShowing.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;

public class MessageDialogHelper {

    private Activity activity;
    private Dialog dialog;
    private Timer dismissTimer;

    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissIfShowing();
        }
    };

    /**
     * Falls back to MelnevexConfig's current activity when the given activity is null or
     * finishing.
     */
    public MessageDialogHelper(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            this.activity = MelnevexConfig.getInstance().getCurrentActivity();
        } else {
            this.activity = activity;
        }
    }

    public void show(boolean cancelable, String message) {
        showDialog(cancelable, message, null);
    }

    public void showDialog(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {

        // The Dialog is created once and kept; later calls dismiss the visible one and reuse it
        // with the new settings.
        if (dialog == null) {
            dialog = new Dialog(activity, AppResources.StyleIds.messageDialogTheme);
        } else {
            dismissDialog();
        }

        // One flag controls both cancel by the back key and cancel on a touch outside.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.setContentView(AppResources.LayoutIds.messageDialog);

        TextView mTextView = (TextView) dialog.findViewById(AppResources.ViewIds.messageText);
        ImageButton image = (ImageButton) dialog.findViewById(AppResources.ViewIds.closeButton);
        // The close button and the message container both cancel the dialog through
        // dismissIfShowing.
        image.setOnClickListener(dismissClickListener);
        RelativeLayout container = (RelativeLayout) dialog.findViewById(AppResources.ViewIds.messageContainer);
        container.setOnClickListener(dismissClickListener);
        mTextView.setText(message);
        DialogHelper.show(activity, dialog);

        // Close the dialog by itself after ten seconds
        if (dismissTimer != null) {
            // Only the newest timer can fire, so an old countdown cannot close a newer message
            // early.
            dismissTimer.cancel();
        }
        final Timer timer = new Timer();
        dismissTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread after 10000 ms; the timer cancels
                // itself after this single run.
                if (dialog.isShowing()) {
                    dismissDialog();
                }
                timer.cancel();
            }
        }, 10000);

        // Set after showing. A null listener leaves any listener from an earlier call on the
        // reused dialog.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    public void dismissDialog() {
        DialogHelper.dismissDialog(activity, dialog);
    }

    // The names the loading callers use for the same dialog.

    public void showLoading(boolean cancelable, String message) {
        show(cancelable, message);
    }

    public void showProgress(boolean cancelable, String message) {
        show(cancelable, message);
    }

    public void showCancelableLoading(boolean cancelable, String message, DialogInterface.OnCancelListener cancelListener) {
        showDialog(cancelable, message, cancelListener);
    }

    public void dismiss() {
        dismissDialog();
    }

    public void hideLoading() {
        dismissDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }

    public boolean isLoading() {
        return isShowing();
    }

    public boolean isLoadingShown() {
        return isShowing();
    }

    public void hideProgress() {
        dismissDialog();
    }

    public boolean isProgressShowing() {
        return isShowing();
    }

    public void dismissIfShowing() {
        // Uses cancel rather than dismiss, so a listener set through showCancelableLoading also
        // runs on tap.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        // False before the first show call, when no Dialog exists yet.
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }
}
