package melnevex.libv3.buffet.fragment.library;

import androidx.fragment.app.DialogFragment;

/**
 * Offers the one-month package as the way to read an item; the choice goes to the purchase callback.
 */
public abstract class OneMonthPurchaseOptionDialog extends DialogFragment {

    public interface PurchaseCallBack {
        void onPurchaseOneMonth();
    }

    protected PurchaseCallBack purchaseCallback;

    public void setPurchaseCallback(PurchaseCallBack purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }
}
