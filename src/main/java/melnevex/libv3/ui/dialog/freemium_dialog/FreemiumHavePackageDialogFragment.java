/*
 * Provides a sign-in-success style dialog fragment for a user who already has a freemium package,
 * tagged "HAS_PACKAGE" when shown. It is built the same way as the no-package variant, with the
 * Parcelable Builder placed in the arguments by newInstance. The content view shows a label for
 * the package type read from the current ObClientMeService user session, with an extra-package
 * label appended when the user has one. The accent color and the layout inflater use the app-wide
 * context from MelnevexConfig. The label strings, however, come from the fragment's own context.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class FreemiumHavePackageDialogFragment extends SignInSuccessDialogFragment {

    private TextView statusView;

    private static FreemiumHavePackageDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        FreemiumHavePackageDialogFragment fragment = new FreemiumHavePackageDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited builder field is used directly and given the has-package positive label
        // after the base onCreate has run.
        builder.setPositiveText(getContext().getString(AppResources.StringIds.has_package_positive));
    }

    @Override
    public int getPrimaryColor() {
        // The color and the layout use the app-wide context from MelnevexConfig instead of the
        // fragment's own context.
        return androidx.core.content.ContextCompat.getColor(MelnevexConfig.getInstance().getContext(), AppResources.ColorRes.has_package_accent);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(MelnevexConfig.getInstance().getContext()).inflate(AppResources.LayoutIds.dialog_freemium_has_package, parent);
    }

    @Override
    protected void bindCustomViews(View content) {
        super.bindCustomViews(content);
        statusView = content.findViewById(AppResources.ViewIds.package_text);
        // The negative label is taken as the caller set it on the builder, not from resources.
        setNegativeText(builder.getNegativeText());

        // Walks session, then user, then freemium package, so a logged-in user with a package
        // object is required when the view is bound.
        String status = getPackageLabel(ObClientMeService.getInstance().getUserSession().getUser().getFreemiumPackage().getPackageType());
        String result;
        if (ObClientMeService.getInstance().getUserSession().getUser().getFreemiumPackage().hasExtraPackage()) {
            String extra = getContext().getString(AppResources.StringIds.package_extra_label);
            // Example: type 3 with an extra package gives "<full>+<extra>". Type 0 with an extra
            // package gives only "<extra>", since there is no base label to join.
            result = status == null ? extra : status + "+" + extra;
        } else {
            // With no extra package the result can be null (type 0 or an unknown type), which
            // leaves the text view empty.
            result = status;
        }

        statusView.setText(result);
    }

    /**
     * Maps package types to labels: 0 gives null, 1 and 2 both give the basic label, 3 gives the
     * full label, and any other value falls through to null.
     */
    private String getPackageLabel(int packageType) {
        String result = null;
        switch (packageType) {
            case 0:
                result = null;
                break;
            case 1:
                result = getContext().getString(AppResources.StringIds.package_label_basic);
                break;
            case 2:
                result = getContext().getString(AppResources.StringIds.package_label_basic);
                break;
            case 3:
                result = getContext().getString(AppResources.StringIds.package_label_full);
                break;
        }

        return result;
    }

    @Override
    public int showDialog(FragmentTransaction transaction) {
        return super.show(transaction, "HAS_PACKAGE");
    }

    @Override
    public void showInTransaction(FragmentManager manager) {
        super.show(manager, "HAS_PACKAGE");
    }

    public static class Builder extends BaseModernDialogFragment.BaseBuilder implements Parcelable {

        @Override
        public BaseModernDialogFragment build() {
            return create();
        }

        public FreemiumHavePackageDialogFragment create() {
            return FreemiumHavePackageDialogFragment.newInstance(this);
        }
    }
}
