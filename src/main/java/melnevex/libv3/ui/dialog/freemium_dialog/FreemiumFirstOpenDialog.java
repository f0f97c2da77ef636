/*
 * Shows a non-cancelable dialog the first time the freemium flow opens. It inflates its own
 * layout, then fills the title and button labels and the message text. The message template from
 * resources may contain the token "MINUTE". When FreemiumManager has a config, the token is
 * replaced by the configured VIP free time as duration text plus a time-unit word. With no config
 * the token is simply removed. The nested Builder creates the dialog through the constructor that
 * uses the default theme.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;

public class FreemiumFirstOpenDialog extends BaseModernDialog {
    private TextView timeText;
    /**
     * Marker looked for in the message template; it is replaced with the free-time duration, or
     * removed.
     */
    private final String timeUnitToken = "MINUTE";


    protected FreemiumFirstOpenDialog(@NonNull Context context, int themeResId, BaseBuilder builder) {
        super(context, themeResId, builder);
    }

    public FreemiumFirstOpenDialog(@NonNull Context context, BaseBuilder builder) {
        super(context, builder);
    }

    protected FreemiumFirstOpenDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, BaseBuilder builder) {
        super(context, cancelable, cancelListener, builder);
    }

    @Override
    protected void bindContent(View content) {
        // Cancelability and the three labels are written into the shared builder rather than set
        // on views, so the user has to leave through one of the buttons.
        builder.setCancelable(false);
        builder.setPositiveText(getContext().getString(AppResources.StringIds.freemium_first_open_positive));
        builder.setTitle(getContext().getString(AppResources.StringIds.freemium_first_open_title));
        builder.setNegativeText(getContext().getString(AppResources.StringIds.freemium_first_open_negative));

        // This assigns the view field; the local String declared below shadows the field's name,
        // so the view is reached later as this.timeText.
        timeText = content.findViewById(AppResources.ViewIds.time_text);
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        String timeDisplayText;
        String timeText = getContext().getString(AppResources.StringIds.freemium_first_open_message);
        // A template without the token is shown unchanged, even when a config is present.
        if (timeText.contains(timeUnitToken)) {
            if (freemiumConfig != null) {
                String vipFreeTimeDuration = DateUtils2.toDurationText(freemiumConfig.getDisplayVipFreeTime());
                // The replacement is padded with a space on each side so the number and unit never
                // run into the words around them. For example, with duration text D and unit word
                // U, "a MINUTE b" becomes "a  D U  b" (two spaces on each side).
                timeDisplayText = timeText.replace(timeUnitToken, " " + vipFreeTimeDuration + " " + getContext().getString(AppResources.StringIds.freemium_time_unit) + " ");
            } else {
                // Without a config there is no duration to show, so the token is dropped and the
                // rest of the sentence stays.
                timeDisplayText = timeText.replace(timeUnitToken, "");
            }
        } else {
            timeDisplayText = timeText;
        }
        this.timeText.setText(timeDisplayText);
        // Passing the current typeface keeps the button's font family and only adds bold.
        negativeButton.setTypeface(negativeButton.getTypeface(), Typeface.BOLD);
        // getDimensionPixelSize has already converted the dimen to pixels, so the size is applied
        // as raw px and not scaled a second time.
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(AppResources.DimenResources.negative_button_text_size));
    }

    @Override
    protected int getAccentColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_first_open_accent);
    }

    @Override
    protected View createContent(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_freemium_first_open, parent);
    }

    /**
     * build() hands back create(), so code that only holds a BaseBuilder still gets this dialog
     * type.
     */
    public static class Builder extends BaseBuilder {
        @Override
        public BaseModernDialog build(Context context) {
            return create(context);
        }

        public FreemiumFirstOpenDialog create(Context context) {
            return new FreemiumFirstOpenDialog(context, this);
        }
    }

}
