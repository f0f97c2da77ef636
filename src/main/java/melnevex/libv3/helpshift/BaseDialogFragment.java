/*
 * Dialog fragment base that records whether it has been shown. It declares three setup steps for
 * subclasses, plus a back-press hook that returns false and an empty post-show hook.
 */
package melnevex.libv3.helpshift;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public boolean handleBackPress(int keyCode) {
        return false;
    }

    public void onPostShow() {
    }

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void setupListeners();

    @Override
    public void show(FragmentManager manager, String s) {
        super.show(manager, s);
        // Set after super.show, which commits its transaction asynchronously, so true means a show
        // was requested rather than that the dialog is on screen.
        this.isShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        this.isShowing = false;
    }
}
