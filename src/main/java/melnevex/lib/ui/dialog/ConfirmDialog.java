/*
 * Wraps an OK/Cancel alert in a dialog fragment: newInstance stores the accent colour in the
 * arguments and keeps the listener on the instance, onCreateDialog builds the alert, and onStart
 * colours both buttons once they exist.
 */
package melnevex.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks "Are you sure?" before a step that cannot be undone; the buttons take the accent colour.
 */
public class ConfirmDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static final String ARG_ACCENT_COLOR = "accent_color";

    /**
     * Kept outside the arguments, so an instance recreated from saved state has no listener, and
     * OK then just closes.
     */
    private OnConfirmListener listener;

    /**
     * The colour is a packed ARGB int, applied to the button text as is.
     */
    public static ConfirmDialog newInstance(OnConfirmListener listener, int accentColor) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ACCENT_COLOR, accentColor);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Are you sure?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        // AlertDialog buttons exist only once the dialog is shown, which super.onStart() does, so
        // the colouring must come after it.
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null && getArguments() != null) {
            int accent = getArguments().getInt(ARG_ACCENT_COLOR);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accent);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accent);
        }
    }
}
