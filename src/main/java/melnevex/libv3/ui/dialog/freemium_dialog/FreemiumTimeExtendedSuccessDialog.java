/*
 * Shows a freemium dialog confirming that viewing time was extended. After the base binding,
 * bindContent sets the header title and puts the Builder's extended-time string into the
 * description. It also sets and shows the positive button, and reveals the illustration when the
 * layout has an image view. setButtonBackground gives the description the same color as the button
 * text. The nested Builder carries the extended-time text, which defaults to "00:00:00".
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;

public class FreemiumTimeExtendedSuccessDialog extends BaseFreemiumDialog {

    public FreemiumTimeExtendedSuccessDialog(@NonNull Context context, BaseBuilder builder) {
        super(context, builder);
    }

    public FreemiumTimeExtendedSuccessDialog(@NonNull Context context, int themeResId, BaseBuilder builder) {
        super(context, themeResId, builder);
    }

    protected FreemiumTimeExtendedSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, BaseBuilder builder) {
        super(context, cancelable, cancelListener, builder);
    }

    /**
     * Adds nothing beyond the base onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void bindContent(View content) {
        // The base binding runs first; the fields used below (descriptionText, thumbnailView) are
        // the base class's.
        super.bindContent(content);

        setTitleText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.time_extended_header));
        // The cast requires the dialog to have been made by this class's Builder; any other
        // BaseBuilder subclass throws ClassCastException here.
        descriptionText.setText(((Builder) builder).getExtendedTime());
        descriptionText.setVisibility(View.VISIBLE);
        // The positive label and its visibility are set on the builder after the base binding,
        // replacing whatever the caller gave.
        builder.setPositiveText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.time_extended_positive));
        builder.setPositiveVisible(true);

        // The image stays hidden unless the layout has one.
        if (thumbnailView != null) {
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setImageResource(AppResources.DrawableIds.illust_confirm_time);
        }
    }

    @Override
    protected void setButtonBackground(StateListDrawable selector, int textColor, int buttonType) {
        // Base styling happens first; the extra line below keeps the message in step with the
        // button's text color.
        super.setButtonBackground(selector, textColor, buttonType);
        // The message text (a freemium dialog's description: it binds no base message view)
        // follows the button text color.
        descriptionText.setTextColor(textColor);
    }

    /**
     * Overwrites the description. If called before bindContent runs, the extended-time text set
     * there replaces it.
     */
    public void setSubtitle(String text) {
        descriptionText.setText(text);
    }

    @Override
    protected int getAccentColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_accent);
    }



    public static class Builder extends BaseBuilder implements Parcelable {
        /**
         * Shown verbatim when setExtendedTime is never called; the string is not formatted or
         * validated.
         */
        private String extendedTime = "00:00:00";

        @Override
        public BaseModernDialog build(Context context) {
            return create(context);
        }


        public void setExtendedTime(String extendedTime) {
            this.extendedTime = extendedTime;
        }

        public String getExtendedTime() {
            return extendedTime;
        }

        public FreemiumTimeExtendedSuccessDialog create(Context context) {
            return new FreemiumTimeExtendedSuccessDialog(context, this);
        }
    }

}
