package melnevex.libv3.ui.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import melnevex.libv3.ui.base.shop.BuffetSetting;

/**
 * A message a deep link carries (melnevex://message/...): shown as it came, under a category
 * heading when the link asks for one.
 */
public class MessageDialogFragment extends DialogFragment {

    private boolean showCategory;
    private String content = "";

    public MessageDialogFragment() {
    }

    /**
     * The tab listener and the activity are the shell's; the dialog only shows the content.
     */
    public MessageDialogFragment(boolean showCategory, BuffetSetting setting, FragmentActivity activity) {
        this.showCategory = showCategory;
    }

    public void setContent(boolean showCategory, String content) {
        this.showCategory = showCategory;
        this.content = content == null ? "" : content;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null);
        if (showCategory) {
            builder.setTitle("Message");
        }
        return builder.create();
    }
}
