package melnevex.libv3.buffet.fragment.library;

import androidx.fragment.app.g_2;
import androidx.fragment.app.m_2;

/**
 * Holds one LibraryOneMonthPurchaseOptionDialog behind the OneMonthPurchaseOptionDialog type. All
 * calls delegate to it.
 */
public class LibraryDialogController {
    private OneMonthPurchaseOptionDialog dialog;

    public LibraryDialogController() {
        dialog = new LibraryOneMonthPurchaseOptionDialog();
    }

    public void setListener(OneMonthPurchaseOptionDialog.PurchaseCallBack listener) {
        // The listener is stored as the dialog's purchase callback.
        dialog.setPurchaseCallback(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show(g_2 fragmentManager, String tag) {
        dialog.show(fragmentManager, tag);
    }

    public void show(m_2 fragmentTransaction, String tag) {
        dialog.show(fragmentTransaction, tag);
    }
}
