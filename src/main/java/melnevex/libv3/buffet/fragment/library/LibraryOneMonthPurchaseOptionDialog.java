/*
 * A titleless dialog holding one button that reports the one-month choice through the inherited
 * purchaseCallback and then closes.
 */
package melnevex.libv3.buffet.fragment.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * One button, "Buy one month package", that reports the choice and closes the dialog.
 */
public class LibraryOneMonthPurchaseOptionDialog extends OneMonthPurchaseOptionDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText("Buy one month package");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set the tap only closes the dialog. dismiss runs in either
                // case, after the callback.
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseOneMonth();
                }
                dismiss();
            }
        });
        return button;
    }
}
