/*
 * Builds an indefinite snackbar with single-line scrolling text, app colors and a dismiss action,
 * and returns it without showing it, so callers must call show(). The latest snackbar is kept in a
 * static field, and the dismiss action reads that field.
 */
package melnevex.libv3.buffet.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.R;

public class SnackbarUtils {
    private static Snackbar snackbar;
    public static Snackbar showSnackbar(View rootView, CharSequence messageText) {
        // Returns null when either argument is null, and no snackbar is created.
        if (rootView == null || messageText == null) return null;
        snackbar = Snackbar.make(rootView, messageText, Snackbar.LENGTH_INDEFINITE);
        View sbView = snackbar.getView();
        TextView snackBarText = sbView.findViewById(R.id.snackbar_text);
        snackBarText.setSingleLine(true);
        // Marquee scrolling runs only on a single-line TextView in the selected state, so both
        // settings are needed.
        snackBarText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        snackBarText.setSelected(true);
        snackBarText.setTextColor(ContextCompat.getColor(MelnevexConfig.getInstance().getApplication(), R.color.snackbar_text_color));
        sbView.setBackgroundColor(ContextCompat.getColor(MelnevexConfig.getInstance().getApplication(), R.color.snackbar_background));
        snackbar.setAction(MelnevexConfig.getInstance().getApplication().getString(R.string.snackbar_action_dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whatever snackbar the static field holds when the action is tapped,
                // which is the most recently built one.
                snackbar.dismiss();
            }
        });
        snackbar.setText(messageText);
        return snackbar;
    }
}
