/*
 * Time-extension dialog fragment for freemium content. It shows a thumbnail, a title, a subtitle
 * and a timer, an action button for time up, a negative button carrying the cheapest monthly price
 * and, when the extend feature is on, a positive extend button. Its settings travel in the
 * Builder: newInstance stores it in the arguments, onCreate reads it back into builder3, and every
 * bind step reads from it. bindTextViews finds the views and wires the action button.
 * bindCustomViews sets the negative text and the timer, then runs wrapDialogContent, which fills
 * the views from the builder and sets up the positive button.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.AppResources;
import melnevex.libv3.ads.AdsPlacement;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;
import melnevex.libv3.ui.v4.detail.DetailLoader;

/**
 * Dialog fragment for freemium time extension. Its settings travel in the parcelable Builder
 * stored under BUILDER_KEY, so they come back from the fragment arguments when the fragment is
 * recreated (all but the listener, the trackers and the price info; see writeToParcel).
 */
public class FreemiumTimeExtendingDialogFragment extends BaseModernDialogFragment {
    /**
     * Puts the builder into the new fragment's arguments under BUILDER_KEY; onCreate reads it only
     * from there, so this is how a working instance is made.
     */
    public static FreemiumTimeExtendingDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        FreemiumTimeExtendingDialogFragment fragment = new FreemiumTimeExtendingDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView thumbnailView;
    private TextView titleView4;
    private TextView descriptionView;
    private TextView timerView;
    private TextView actionButton;

    public static class Builder extends BaseBuilder implements Parcelable {

        private ActionListener actionListener;
        private String imageUrl;
        private String description;
        private AdsPlacement.Tracker timeUpAction;
        private AdsPlacement.Tracker extendAction;
        /**
         * Checked when the action button is clicked: while it is false, a click also starts the
         * detail load and sends the time-up tracker.
         */
        private boolean timeExtended = false;

        private String subtitle;
        private String title2;
        private ContentType contentType;

        private PriceStoreInfo priceStoreInfo;
        /**
         * Kept in step with priceStoreInfo by setPriceStoreInfo: it is true exactly when the last
         * info passed in was non-null.
         */
        private boolean priceAvailable = false;

        /**
         * Set together with currency through setPrice. It is independent of priceStoreInfo and,
         * unlike it, is written to the parcel.
         */
        private double price;
        private String currency;

        public Builder() {
        }

        // Read in the order writeToParcel writes them, after the base fields.
        protected Builder(Parcel in) {
            super(in);
            imageUrl = in.readString();
            description = in.readString();
            timeExtended = in.readByte() != 0;
            subtitle = in.readString();
            title2 = in.readString();
            // readSerializable returns Object, hence the cast; a null contentType that was written
            // reads back as null.
            contentType = (ContentType) in.readSerializable();
            price = in.readDouble();
            currency = in.readString();
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        /**
         * The listener, the trackers and the price info are no parcelables and are not written;
         * a recreated dialog has none of them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(imageUrl);
            dest.writeString(description);
            dest.writeByte((byte) (timeExtended ? 1 : 0));
            dest.writeString(subtitle);
            dest.writeString(title2);
            dest.writeSerializable(contentType);
            dest.writeDouble(price);
            dest.writeString(currency);
        }

        public void setExtendAction(AdsPlacement.Tracker extendAction) {
            this.extendAction = extendAction;
        }

        public AdsPlacement.Tracker getExtendAction() {
            return extendAction;
        }

        public void setTimeUpAction(AdsPlacement.Tracker timeUpAction) {
            this.timeUpAction = timeUpAction;
        }

        public AdsPlacement.Tracker getTimeUpAction() {
            return timeUpAction;
        }

        @Override
        public void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setTimeExtended(boolean timeExtended) {
            this.timeExtended = timeExtended;
        }

        public boolean isTimeExtended() {
            return timeExtended;
        }

        public void setPriceStoreInfo(PriceStoreInfo priceStoreInfo)
        {
            // The flag is derived here, so passing null clears both the info and the flag.
            priceAvailable = priceStoreInfo != null;
            this.priceStoreInfo = priceStoreInfo;
        }

        public void setPrice(double price, String currency) {
            this.price = price;
            this.currency = currency;
        }

        public double getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public PriceStoreInfo getPriceStoreInfo() {
            return priceStoreInfo;
        }

        public boolean isPriceAvailable()
        {
            return priceAvailable;
        }

        @Override
        public BaseModernDialogFragment.ActionListener getActionListener() {
            return actionListener;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setContentType(ContentType contentType) {
            this.contentType = contentType;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }


        public String getDescription() {
            return description;
        }

        public ContentType getContentType() {
            return contentType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle2() {
            return title2;
        }

        @Override
        public BaseModernDialogFragment build() {
            // Returns a new fragment that holds this builder in its arguments.
            return create();
        }

        public FreemiumTimeExtendingDialogFragment create() {
            return FreemiumTimeExtendingDialogFragment.newInstance(this);
        }

    }

    private Builder builder3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Later binding reads builder3, so the fragment needs the arguments set by
            // newInstance.
            builder3 = getArguments().getParcelable(BUILDER_KEY);
        }
    }

    private void wrapDialogContent() {
        Logger.log("pzd35", "freetimeex");
        bindBuilder();
        setupLayout();
        // The listener is not parcelled, so on a recreated fragment this passes null.
        setActionListener(builder3.getActionListener());
        setPositiveButtonVisible(true);
        // With extension on, the positive button shows the extend label in its own colour and
        // leads to the reward ad. The extend tracker is sent on every binding. With it off, only
        // the time-up button stays visible.
        if (FreemiumManager.getInstance().isTimeExtendEnabled()) { //check if freemium time extend feature enabled or not
            // The label is read through the application context held by MelnevexConfig, while the
            // colour below uses the fragment's context.
            setPositiveText(MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_extend_time)); //extended message

            setPositiveColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_extend_button));
            setPositiveEnabled(true);

            // The tracker is optional; when none is set, nothing is sent.
            if (builder3.getExtendAction() != null)
                builder3.getExtendAction().send();
        } else {
            setPositiveButtonVisible(false); //hide extend button & show only time up button
            setPositiveEnabled(false);
        }
    }

    @Override
    protected int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_primary);
    }

    private void bindBuilder() {
        // title2 goes to the title view and the subtitle to the description view. The builder's
        // description is not shown; applyWindowSize passes it as a content id.
        titleView4.setText(builder3.getTitle2());
        descriptionView.setText(builder3.getSubtitle());

        // Glide loads the image URL into the thumbnail and shows the default thumbnail resource
        // when the load fails or the URL is null.
        Glide.with(getContext()).load(builder3.getImageUrl())
                .error(AppResources.ImageRes.freemium_default_thumbnail)
                .into(thumbnailView)
        ;
    }


    private void setupLayout() {
        // The timer is reset to zero, and nothing in this class updates it afterwards.
        timerView.setText("00:00");
    }

    @Override
    protected void bindCustomViews(View view) {
        // getDimensionPixelSize returns whole pixels, so the size is applied in COMPLEX_UNIT_PX
        // rather than sp.
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MelnevexConfig.getInstance().getContext().getResources().getDimensionPixelSize(AppResources.DimenResources.freemium_negative_text_size));
        timerView = view.findViewById(AppResources.ViewIds.freemium_extend_timer);
        // A non-empty stored monthly currency means a cheap monthly price is known, so the "PRICE"
        // and "CURRENCY" placeholders in the string resource are replaced. For example, price 59.9
        // with currency "USD" turns PRICE into "59.9" and CURRENCY into "USD".
        if (!AppPreferences.getCheapCurMonth(getActivity()).equals("")) {
            String modText3 = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheap_price_month).replace("PRICE", formatPrice(AppPreferences.getCheapPriceMonth(getActivity())));
            modText3 = modText3.replace("CURRENCY", AppPreferences.getCheapCurMonth(getActivity()));
            builder3.setNegativeText(modText3);
        } else {
            // With no stored currency, only the text before the first line break is kept; a string
            // without a line break is used whole.
            String modText3 = MelnevexConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheap_price_month).split("\n")[0];
            builder3.setNegativeText(modText3);
        }


        // Runs after the negative text is set on the builder and after timerView is found, because
        // setupLayout writes to timerView.
        wrapDialogContent();
        view.requestLayout();
        view.invalidate();
    }


    protected String formatPrice(double price) {
        // Formats to at most two decimals, grouped by thousands with the default locale's symbols.
        // For example, 1234567.891 gives "1,234,567.89", 12.5 gives "12.5", and 99.999 rounds to
        // "100".
        return (new DecimalFormat("#,###,###.##")).format(price);
    }

    @Override
    protected void bindTextViews(View view) {
        // bindBuilder writes the builder's title and message into the base views
        super.bindTextViews(view);
        titleView4 = view.findViewById(AppResources.ViewIds.freemium_extend_title);
        descriptionView = view.findViewById(AppResources.ViewIds.freemium_extend_subtitle);
        actionButton = view.findViewById(AppResources.ViewIds.freemium_extend_action);
        thumbnailView = view.findViewById(AppResources.ViewIds.freemium_extend_thumbnail);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the builder says time was extended, a click only dismisses the dialog.
                if (!builder3.isTimeExtended()) {
                    // Starts a DetailLoader for the builder's content type, then sends the
                    // optional time-up tracker.
                    applyWindowSize();

                    if (builder3.getTimeUpAction() != null)
                        builder3.getTimeUpAction().send();
                }

                // Dismisses on every click, whatever the builder state.
                dismiss();

            }
        });
        view.requestLayout();
        view.invalidate();
    }

    private void applyWindowSize() {
        // The builder's description is used as the content id, and title2 is the value passed to
        // load.
        DetailLoader.create(builder3.getContentType(), getActivity())
                .contentIdLoader(builder3.getDescription())
                .load(builder3.getTitle2());
    }

    @Override
    protected View inflateContent(ViewGroup parent) {
        // attachToRoot is true, so the buttons are added to parent and parent is returned.
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.freemium_extend_buttons, parent, true);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // This uses the same inflate form, so view is parent, and the margin and height below
        // change the parent's own layout params.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.freemium_extend_content, parent, true);
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = dpToPx(8);
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; this line needs parent to already have layout
        // params.
        view.getLayoutParams().height = -2;
        view.requestLayout();
        view.invalidate();
        return view;
    }

    public int showDialog(FragmentTransaction fragmentManager) {
        // Returns the commit id of the transaction. Both show methods use the same tag, so a shown
        // instance can be found with findFragmentByTag.
        return super.show(fragmentManager, "FreemiumTimeExtendingDialog");
    }

    public void showInTransaction(FragmentManager fragmentManager) {
        super.show(fragmentManager, "FreemiumTimeExtendingDialog");
    }
}
