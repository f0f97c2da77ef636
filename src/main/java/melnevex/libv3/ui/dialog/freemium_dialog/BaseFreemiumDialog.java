/*
 * Shared base for the freemium time-up dialogs built on BaseModernDialog. createContent inflates
 * the time-up layout into the dialog's parent. bindContent then looks up the title, timer,
 * thumbnail and description views and keeps them in fields, and subclasses fill them through
 * setTitleText and setTimerText. After each relayout, scheduleRelayout waits half a second and
 * then forces the thumbnail to a fixed square size.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;

public abstract class BaseFreemiumDialog extends BaseModernDialog {
    public BaseFreemiumDialog(@NonNull Context context, BaseBuilder baseBuilder) {
        super(context, baseBuilder);
    }

    public BaseFreemiumDialog(@NonNull Context context, int themeResId, BaseBuilder baseBuilder) {
        super(context, themeResId, baseBuilder);
    }

    protected BaseFreemiumDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, BaseBuilder builder) {
        super(context, cancelable, cancelListener, builder);
    }

    /**
     * These view fields are set in bindContent and are null until then, so the setters below must
     * not run before it.
     */
    protected TextView titleText;
    protected TextView timerText;
    protected ImageView thumbnailView;
    protected TextView descriptionText;

    @Override
    protected void bindContent(View view) {
        titleText = view.findViewById(AppResources.ViewIds.freemium_time_up_title);
        timerText = view.findViewById(AppResources.ViewIds.freemium_time_up_timer);
        thumbnailView = view.findViewById(AppResources.ViewIds.freemium_time_up_thumbnail);
        descriptionText = view.findViewById(AppResources.ViewIds.freemium_time_up_description);
        // Starts the timer at zero and hides the builder's divider before a subclass replaces the
        // texts.
        timerText.setText("00:00");
        builder.setDividerVisible(false);
    }

    @Override
    public void scheduleRelayout() {
        super.scheduleRelayout();
        // Resize the thumbnail once the dialog has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thumbnailView != null && thumbnailView.getLayoutParams() != null) {
                    // getDimension gives a float in pixels, which the cast truncates; the same
                    // value is used for both width and height.
                    thumbnailView.getLayoutParams().width = (int) (getContext().getResources().getDimension(AppResources.DimenResources.freemium_thumbnail_size));
                    thumbnailView.getLayoutParams().height = (int) (getContext().getResources().getDimension(AppResources.DimenResources.freemium_thumbnail_size));
                    thumbnailView.requestLayout();
                    thumbnailView.invalidate();
                }
            }
        }, 500);
    }

    @Override
    protected void bindViews(View view) {

    }

    protected void setTitleText(String title) {
        titleText.setText(title);
    }

    protected void setTimerText(String timer) {
        // The raw string goes through DateUtils2.toShortTime before it is displayed.
        this.timerText.setText(DateUtils2.toShortTime(timer));
    }

    @Override
    protected View inflateContent(ViewGroup parent) {
        // Returns a blank placeholder view; the visible content comes from createContent.
        return new View(parent.getContext());
    }

    @Override
    protected View createContent(ViewGroup parent) {
        // With a non-null root, inflate attaches the layout to parent and returns parent itself,
        // not the inflated layout.
        return LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.freemium_time_up_content, parent);
    }
}
