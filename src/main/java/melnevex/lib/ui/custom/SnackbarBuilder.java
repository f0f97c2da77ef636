/*
 * Builds a long snackbar on the anchor's view tree and, when a custom view is set, replaces the
 * snackbar's own contents with that view.
 */
package melnevex.lib.ui.custom;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar on the given view that shows a custom view instead of the usual text.
 */
public class SnackbarBuilder {
    private final View anchor;
    private View customView;

    public SnackbarBuilder(View anchor) {
        this.anchor = anchor;
    }

    public SnackbarBuilder setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public Snackbar show() {
        Snackbar snackbar = Snackbar.make(anchor, "", Snackbar.LENGTH_LONG);
        if (customView != null) {
            ViewGroup layout = (ViewGroup) snackbar.getView();
            // Removes the default message and action views so only the custom view shows.
            layout.removeAllViews();
            // A view can have only one parent, so it is detached from any previous one before
            // being added.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            layout.addView(customView);
        }
        snackbar.show();
        return snackbar;
    }
}
