/*
 * Wraps a Dialog that shows a fixed prompt message and cannot be cancelled by the back key. The
 * close button and the root layout share one listener that cancels the dialog, so a tap on either
 * closes it.
 */
package melnevex.libv3.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnevex.libv3.AppResources;

public class PromptDialog {
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        setupDialog(activity);
    }

    private void setupDialog(Activity activity) {
        dialog = new Dialog(activity, AppResources.StyleIds.prompt_dialog);
        dialog.setCancelable(false);

        dialog.setContentView(AppResources.LayoutIds.dialog_prompt);

        TextView title = (TextView) dialog.findViewById(AppResources.ViewIds.prompt_text);

        ImageButton imageButton = (ImageButton) dialog.findViewById(AppResources.ViewIds.prompt_close);

        title.setText(activity.getString(AppResources.StringIds.prompt_message));
        imageButton.setOnClickListener(dismissListener);

        RelativeLayout bg = (RelativeLayout) dialog.findViewById(AppResources.ViewIds.prompt_root);
        bg.setOnClickListener(dismissListener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void cancelDialog() {
        // Both cancel and dismiss act only while the dialog is showing, so calling them on a
        // hidden dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setupDialog() attaches it to both views.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDialog();
        }
    };
}
