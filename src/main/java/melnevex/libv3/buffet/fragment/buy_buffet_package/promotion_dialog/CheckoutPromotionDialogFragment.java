/*
 * Adds a checkout hook for subclasses. Closing the dialog first runs the base close handling,
 * which dismisses and notifies the listener. It then calls onCheckout with the same sku and
 * package id, so subclasses can act on checkout without a listener.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class CheckoutPromotionDialogFragment extends BasePromotionDialogFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClose(DialogFragment dialog) {
        super.onClose(dialog);
        onCheckout(wrapDialogContent(), bindBuilder());
    }

    @Override
    protected void bindCustomViews(View rootView) {
        super.bindCustomViews(rootView);
    }

    protected abstract void onCheckout(String sku, String packageId);

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }
}
