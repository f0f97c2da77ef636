/*
 * Shows a modal dialog with a title, body text and up to three buttons, and routes the button taps
 * to a ButtonListener. Each showDialog call dismisses the previous dialog and builds a fresh one.
 * Whether the dialog is still open is tracked through the dismissed flag, which the dismiss
 * listener sets back to true.
 */
package melnevex.libv3.buffet.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.util.ThemeHelper;

public class ActionDialog {

    private Context context;
    private AlertDialog dialog;
    /**
     * Starts true so that isDismissed reports true before any dialog has been shown.
     */
    private boolean dismissed = true;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public Dialog showDialog(String title, String content, final ButtonListener listener) {
        // Any error while dismissing the old dialog is swallowed, and the finally block clears the
        // field either way, so a new dialog is always built.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ex) {
        } finally {
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(AppResources.LayoutIds.dialog_action, null);

        TextView txtTitle = (TextView) view.findViewById(AppResources.ViewIds.txt_title);
        LinearLayout llMenu = (LinearLayout) view.findViewById(AppResources.ViewIds.ll_menu);
        llMenu.setVisibility(View.VISIBLE);
        TextView txtPrimary = (TextView) view.findViewById(AppResources.ViewIds.txt_primary);
        TextView txtSecondary = (TextView) view.findViewById(AppResources.ViewIds.txt_secondary);
        TextView txtTertiary = (TextView) view.findViewById(AppResources.ViewIds.txt_tertiary);

        ThemeHelper.apply(context);

        // Buttons map to callbacks as primary to onSecondAction, secondary to onThirdAction and
        // tertiary to onClose; onFirstAction is never called here. With a null listener a tap does
        // nothing, not even dismiss.
        txtPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondAction();
                    // Reads the field, which holds the most recently created dialog.
                    dialog.dismiss();
                }
            }
        });
        // The config is read each time the dialog is built, so a change only shows on the next
        // showDialog.
        if (ObClientMeService.getInstance().getConfig().isSecondaryButtonHidden()) {
            txtSecondary.setVisibility(View.GONE);
        } else {
            txtSecondary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThirdAction();
                        dialog.dismiss();
                    }
                }
            });
        }
        txtTertiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                    dialog.dismiss();
                }
            }
        });

        txtTitle.setText(title);

        TextView txtContent = ((TextView) view.findViewById(AppResources.ViewIds.txt_content));
        txtContent.setText(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Consume the released back key so it does not close the dialog
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled();
            }
        });

        dialog = builder.setView(view).create();
        // Clears the open state however the dialog closes, including a dismiss from code.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
            }
        });
        // Set before show so that isDismissed is false while the dialog is visible.
        dismissed = false;
        // With the back release consumed and outside taps ignored, the dialog closes only from a
        // button tap with a listener set, or from code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public interface ButtonListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();

        void onClose();
    }
}
