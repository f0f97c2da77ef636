package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import melnevex.libv3.R;

/**
 * The one "processing payment" dialog of the app: it stands while a payment runs outside the app
 * (the browser payment of the AirPay channel) and FragmentTabs dismisses it when the payment result
 * link comes back.
 */
public class PaymentProcessingDialog extends DialogFragment {

    private static PaymentProcessingDialog instance;

    public static synchronized PaymentProcessingDialog getInstance() {
        if (instance == null) {
            instance = new PaymentProcessingDialog();
            instance.setCancelable(false);
        }
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.processing));
        return dialog;
    }
}
