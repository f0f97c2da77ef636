/*
 * Wraps one LibraryOneMonthPurchaseOptionDialog, created in the constructor and reused for every
 * show, dismiss and callback setting.
 */
package melnevex.libv3.buffet.fragment.library;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LibraryDialogController {
    private OneMonthPurchaseOptionDialog dialog;

    public LibraryDialogController() {
        dialog = new LibraryOneMonthPurchaseOptionDialog();
    }

    public void setListener(OneMonthPurchaseOptionDialog.PurchaseCallBack listener) {
        dialog.setPurchaseCallback(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Both show overloads show the same dialog instance the constructor created.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        dialog.show(fragmentManager, tag);
    }

    public void show(FragmentTransaction fragmentTransaction, String tag) {
        dialog.show(fragmentTransaction, tag);
    }
}
