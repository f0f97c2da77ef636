/*
 * Time-up dialog on top of BaseFreemiumDialog, built from its own Builder, which carries the timer
 * text, an optional time-up tracker and optional price info. bindContent first lets the base find
 * the views, then fills the title and timer and writes the cheapest monthly price into the
 * negative text. It then sets the positive button from the freemium config: shown with the extend
 * label and colour but disabled when time extension is to be displayed, hidden otherwise. The
 * dialog must be built with this Builder, because bindContent casts the base builder to it.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import logging.Logger;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.AppResources;
import melnevex.libv3.ads.AdsPlacement;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;

public class FreemiumTimeUpDialog extends BaseFreemiumDialog {
    public static class Builder extends BaseBuilder implements Parcelable {
        private AdsPlacement.Tracker timeUpAction;
        /**
         * Used when setTimeText is never called; setTimerText passes it through
         * DateUtils2.toShortTime.
         */
        private String timeText = "00:00:00";

        private PriceStoreInfo priceStoreInfo;
        private boolean priceAvailable = false;

        public void setTimeUpAction(AdsPlacement.Tracker timeUpAction) {
            this.timeUpAction = timeUpAction;
        }

        public AdsPlacement.Tracker getTimeUpAction() {
            return timeUpAction;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public boolean isPriceAvailable()
        {
            return priceAvailable;
        }

        public void setPriceStoreInfo(PriceStoreInfo priceStoreInfo)
        {
            // The flag follows the argument: null clears it, and any non-null info sets it.
            priceAvailable = priceStoreInfo != null;
            this.priceStoreInfo = priceStoreInfo;
        }

        public PriceStoreInfo getPriceStoreInfo() {
            return priceStoreInfo;
        }

        public String getTimeText() {
            return timeText;
        }

        @Override
        public BaseModernDialog build(Context context) {
            return create(context);
        }

        public FreemiumTimeUpDialog create(Context context) {
            // Passes this builder to the dialog, and bindContent reads it back through the
            // inherited builder field.
            return new FreemiumTimeUpDialog(context, this);
        }


    }

    private Builder timeUpBuilder;

    public FreemiumTimeUpDialog(@NonNull Context context, BaseBuilder baseBuilder) {
        super(context, baseBuilder);
    }

    public FreemiumTimeUpDialog(@NonNull Context context, int themeResId, BaseBuilder baseBuilder) {
        super(context, themeResId, baseBuilder);
    }

    protected FreemiumTimeUpDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, BaseBuilder builder) {
        super(context, cancelable, cancelListener, builder);
    }

    @Override
    protected void bindContent(View view) {
        Logger.log("pzd35", "freetimeup");
        // Must run first, because it looks up the views that setTitleText and setTimerText write
        // to.
        super.bindContent(view);


        setTitleText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_time_up_title));
        // Casts the base builder; a dialog built with another builder type throws
        // ClassCastException here.
        setTimerText(((Builder) builder).getTimeText());
        timeUpBuilder = (Builder) builder;
        // When a currency is stored, the "PRICE" and "CURRENCY" placeholders are filled in;
        // otherwise only the text before the first line break is used.
        if (!AppPreferences.getCheapCurMonth(getContext()).equals("")) {
            String modText3 = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheap_price_month).replace("PRICE", formatPrice(AppPreferences.getCheapPriceMonth(getContext())));
            modText3 = modText3.replace("CURRENCY", AppPreferences.getCheapCurMonth(getContext()));
            timeUpBuilder.setNegativeText(modText3);
        } else {
            String modText3 = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheap_price_month).split("\n")[0];
            timeUpBuilder.setNegativeText(modText3);
        }


        builder.setPositiveVisible(true);

        // A null config takes the else branch, so the extend button is hidden when there is no
        // config.
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        if (freemiumConfig != null && freemiumConfig.isDisplayTimeExtend()) { //check if freemium time extend feature enabled or not
            // The tracker is sent only on this branch, where time extension is displayed.
            if (timeUpBuilder.getTimeUpAction() != null)
                timeUpBuilder.getTimeUpAction().send();

            builder.setPositiveText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_extend_time)); //extended message
            // The extend button is visible here but left disabled.
            builder.setPositiveEnabled(false);
            builder.setButtonColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_extend_button));
        }
        else {
            builder.setPositiveVisible(false); //hide extend button & show only time up button

        }

    }

    protected String formatPrice(double price) {
        // Formats to at most two decimals with thousands grouping. For example, 1234.5 gives
        // "1,234.5", and 0.125 gives "0.12" under the default half-even rounding.
        return (new DecimalFormat("#,###,###.##")).format(price);
    }

    @Override
    protected int getAccentColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_primary);
    }
}
