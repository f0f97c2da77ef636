package melnevex.lib.ui.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs shown through DialogHelper, so all of them can be closed at once (for example
 * when a link opens another screen).
 */
public class DialogManager {
    private static final List<Dialog> shown = new ArrayList<>();

    static synchronized void track(Dialog dialog) {
        shown.remove(dialog);
        shown.add(dialog);
    }

    /**
     * Closes every dialog still showing, the app-wide loading dialog included.
     */
    public static void dismissAll() {
        List<Dialog> dialogs;
        synchronized (DialogManager.class) {
            dialogs = new ArrayList<>(shown);
            shown.clear();
        }
        for (Dialog dialog : dialogs) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // its window already left with its activity
            }
        }
        DialogHelper.dismissDialog();
    }
}
