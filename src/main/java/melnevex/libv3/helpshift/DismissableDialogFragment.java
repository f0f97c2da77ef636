/*
 * Gives subclasses a frameless look and back-key handling. Both show overloads set STYLE_NO_FRAME
 * with dialog_theme, onStart adds the window animation and a transparent background, and a
 * released back key calls the overridable dismissDialog.
 */
package melnevex.libv3.helpshift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.libv3.R;

public abstract class DismissableDialogFragment extends BaseDialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        // getDialog or its window is null when the fragment is not showing as a dialog, and
        // styling is skipped then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(getContext(), R.color.full_transparent)));
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release calls dismissDialog, so one press triggers it once.
                // Returning true stops the dialog's own back handling for that event.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;

                } else {
                    return false;
                }
            }
        });
    }

    protected void dismissDialog() {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // setStyle only takes effect before the dialog is created, which is why it runs before
        // super.show.
        setStyle(STYLE_NO_FRAME, R.style.dialog_theme);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setStyle(STYLE_NO_FRAME, R.style.dialog_theme);
        return super.show(transaction, tag);
    }
}
