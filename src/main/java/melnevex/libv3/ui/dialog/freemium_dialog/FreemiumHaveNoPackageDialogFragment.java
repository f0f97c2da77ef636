/*
 * Provides a sign-in-success style dialog fragment for a user with no freemium package, tagged
 * "NO_PACKAGE" when shown. newInstance stores the Parcelable Builder in the fragment arguments
 * under BUILDER_KEY. onCreate reads the Builder back and sets the positive label on it.
 * bindCustomViews finds a second message view and fixes the negative label and cancelability.
 * setButtonStyle then colors that view with the button text color and writes the text passed to
 * setMessage2. For that reason setMessage2 has to be called before button styling runs for its
 * text to appear.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class FreemiumHaveNoPackageDialogFragment extends SignInSuccessDialogFragment {
    private String message;
    private TextView messageView2;

    /**
     * Kept private so the only way in is Builder.create(), which guarantees the arguments bundle
     * holds the builder.
     */
    private static FreemiumHaveNoPackageDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();

        FreemiumHaveNoPackageDialogFragment fragment = new FreemiumHaveNoPackageDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not null-checked, so the fragment must come from newInstance. The
        // builder read from the arguments is checked, though, and a missing one just leaves the
        // default positive label.
        BaseModernDialogFragment.BaseBuilder builder = getArguments().getParcelable(BUILDER_KEY);
        if (builder != null) {
            builder.setPositiveText(getContext().getString(AppResources.StringIds.no_package_positive));
        }
    }

    @Override
    public int getPrimaryColor() {
        return androidx.core.content.ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_accent);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_freemium_no_package, parent);
    }

    @Override
    protected void bindCustomViews(View content) {
        // The base binding runs first so its views exist before this class adds its own view and
        // labels.
        super.bindCustomViews(content);
        messageView2 = content.findViewById(AppResources.ViewIds.message_text);
        setNegativeText(getContext().getString(AppResources.StringIds.no_package_negative));
        setCancelable(false);
    }

    @Override
    protected void setButtonStyle(StateListDrawable background, int textColor, int buttonType) {
        super.setButtonStyle(background, textColor, buttonType);
        // The message is written here, not in bindCustomViews, so it tracks the same text color as
        // the buttons. A null message leaves the view empty.
        messageView2.setTextColor(textColor);
        messageView2.setText(message);
    }

    /**
     * Only stores the text; it reaches the screen the next time setButtonStyle runs.
     */
    public void setMessage2(String message) {
        this.message = message;
    }

    /**
     * The fixed tag lets the FragmentManager find this dialog by "NO_PACKAGE". The return value is
     * the commit id from DialogFragment.show.
     */
    @Override
    public int showDialog(FragmentTransaction transaction) {
        return super.show(transaction, "NO_PACKAGE");
    }

    @Override
    public void showInTransaction(FragmentManager manager) {
        super.show(manager, "NO_PACKAGE");
    }


    public static class Builder extends BaseModernDialogFragment.BaseBuilder implements Parcelable {
        @Override
        public BaseModernDialogFragment build() {
            return create();
        }

        public FreemiumHaveNoPackageDialogFragment create() {
            return FreemiumHaveNoPackageDialogFragment.newInstance(this);
        }
    }
}
