/*
 * Base for promotion dialogs. The Parcelable Builder travels in the arguments Bundle under
 * BUILDER_KEY, and onCreate restores it and registers this fragment with it through
 * setActionListener. Negative dismisses and reports onCancelled. Close dismisses and reports
 * onCheckout with the sku and package id that each subclass supplies through wrapDialogContent and
 * bindBuilder.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.text.DecimalFormat;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public abstract class BasePromotionDialogFragment extends BaseModernDialogFragment implements BaseModernDialogFragment.ActionListener {

    private Builder builder2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // builder2 stays null when there are no arguments or no builder in them; the button
            // callbacks below check for that.
            builder2 = getArguments().getParcelable(BUILDER_KEY);
            if (builder2 != null) {
                builder2.setActionListener(this);
            }
        }
    }

    protected String formatPrice(double price) {
        // Groups thousands and keeps at most two decimals without trailing zeros, using the
        // default locale's symbols and half-even rounding: 1234567.891 becomes "1,234,567.89" and
        // 1499.0 becomes "1,499".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        return decimalFormat.format(price);
    }

    @Override
    protected void bindCustomViews(View rootView) {
        builder2.setNegativeText(getContext().getString(AppResources.StringIds.promotion_negative_button));
    }

    public abstract static class Builder extends BaseBuilder implements Parcelable {

        public PromotionDialogListener listener;

        @Override
        public BaseModernDialogFragment build() {
            return createFragment();
        }

        public void setPromotionListener(PromotionDialogListener listener) {
            this.listener = listener;
        }

        public PromotionDialogListener getListener() {
            return listener;
        }

        /**
         * Returns null here; subclasses override it to make their own fragment, and build() only
         * forwards to it.
         */
        public BasePromotionDialogFragment createFragment() {
            return null;
        }
    }

    @Override
    public void onPositive(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegative(DialogFragment dialog) {
        dialog.dismiss();
        if (builder2 != null && builder2.getListener() != null) {
            builder2.getListener().onCancelled(dialog);
        }
    }

    @Override
    public void onClose(DialogFragment dialog) {
        dialog.dismiss();
        if (builder2 != null && builder2.getListener() != null) {
            builder2.getListener().onCheckout(wrapDialogContent(), bindBuilder());
        }
    }

    public abstract String wrapDialogContent();

    public abstract String bindBuilder();

    public int showInTransaction(FragmentTransaction transaction) {
        // Both show methods use the tag "PROMOTION", so a fragment manager lookup by that tag
        // finds this dialog; subclasses can override them to use another tag.
        return super.show(transaction, "PROMOTION");
    }

    public void showDialog(FragmentManager transaction) {
        super.show(transaction, "PROMOTION");
    }

    public interface PromotionDialogListener extends Serializable {

        public void onCheckout(String sku, String packageId);

        public void onCancelled(DialogFragment dialog);
    }

}
