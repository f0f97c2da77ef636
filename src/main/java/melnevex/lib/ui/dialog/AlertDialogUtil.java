package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Builds the app's alert dialogs: a title, a message and up to two buttons (a button shows when
 * its text is not empty). The listener hears which button was pressed.
 */
public class AlertDialogUtil {

    /**
     * Told which button closed the dialog; override what you need.
     */
    public abstract static class DialogButtonListener {
        /**
         * The positive (first) button.
         */
        public void onConfirm() {
        }

        /**
         * The negative (second) button.
         */
        public void onCancel() {
        }
    }

    /**
     * Told how a warning with a "don't show again" box was answered, and whether the box was ticked.
     */
    public interface ConfirmListener {
        void onConfirm(boolean dontShowAgain);

        void onCancel(boolean dontShowAgain);
    }

    /**
     * A two-button warning with a "don't show again" box under the message; the listener hears the
     * button and the box.
     */
    public static Dialog showConfirmDialog(Context context, boolean cancelable, String title, String message,
                                           String positiveText, String negativeText, final ConfirmListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        final android.widget.CheckBox dontShowAgain = new android.widget.CheckBox(context);
        dontShowAgain.setText(DONT_SHOW_AGAIN);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(dontShowAgain)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm(dontShowAgain.isChecked());
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel(dontShowAgain.isChecked());
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static final String DONT_SHOW_AGAIN = "Don't show this again";

    /**
     * Builds the dialog without showing it.
     *
     * @param cancelable             back key and outside touches may close it
     * @param canceledOnTouchOutside an outside touch closes it (when cancelable)
     * @param dismissOnClick         a button press also closes it
     */
    public static Dialog create(Context context, boolean cancelable, String title, String message,
                                String positiveText, String negativeText,
                                boolean canceledOnTouchOutside, boolean dismissOnClick,
                                final DialogButtonListener listener,
                                DialogInterface.OnDismissListener onDismissListener,
                                DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, null);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        final boolean closeOnClick = dismissOnClick;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            if (closeOnClick) {
                                dialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    });
                }
                if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            if (closeOnClick) {
                                dialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    });
                }
            }
        });
        return dialog;
    }

    /**
     * Builds and shows the dialog, unless the activity is already finishing. Returns it (or null
     * when it could not be shown).
     */
    public static Dialog show(Context context, boolean cancelable, String title, String message,
                              String positiveText, String negativeText,
                              boolean canceledOnTouchOutside, boolean dismissOnClick,
                              DialogButtonListener listener,
                              DialogInterface.OnDismissListener onDismissListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog = create(context, cancelable, title, message, positiveText, negativeText,
                canceledOnTouchOutside, dismissOnClick, listener, onDismissListener, null);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
