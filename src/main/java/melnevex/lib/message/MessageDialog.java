/*
 * Shows a fixed title, message and one button, with each subclass supplying only the three string
 * resource ids that onCreateDialog reads.
 */
package melnevex.lib.message;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A one-button message; the subclass names its title, message and button texts.
 */
public abstract class MessageDialog extends DialogFragment {
    protected abstract int getTitleRes();

    protected abstract int getMessageRes();

    protected abstract int getButtonRes();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is detached, and the button has no listener, so
        // tapping it just dismisses.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getTitleRes())
                .setMessage(getMessageRes())
                .setPositiveButton(getButtonRes(), null)
                .create();
    }
}
