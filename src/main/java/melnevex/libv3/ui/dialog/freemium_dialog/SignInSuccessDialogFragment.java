/*
 * Sign-in success dialog that shows a fixed success message without a close button. It acts as its
 * own action listener, so the positive, negative and close actions each just dismiss the fragment
 * passed to the callback.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public abstract class SignInSuccessDialogFragment<T> extends BaseModernDialogFragment
        implements BaseModernDialogFragment.ActionListener {
    @Override
    protected void bindCustomViews(View view) {
        setMessage(getContext().getString(AppResources.StringIds.sign_in_success_message));
        setCloseButtonVisible(false);
        // Registering this instance puts the three callbacks below in charge of every button.
        setActionListener(this);
    }

    @Override
    public void onPositive(DialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void onNegative(DialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void onClose(DialogFragment fragment) {
        fragment.dismiss();
    }

    public int showDialog(FragmentTransaction fragmentManager) {
        // Returns the commit id; both show methods use the tag "SIGN_IN_SUCCESS".
        return super.show(fragmentManager, "SIGN_IN_SUCCESS");
    }

    public void showInTransaction(FragmentManager fragmentManager) {
        super.show(fragmentManager, "SIGN_IN_SUCCESS");
    }
}
