/*
 * Promotion dialog with a detail layout of title, image, subtitle, description, price and extra
 * text. Subclasses store values through the setters, and bindCustomViews then looks up the views
 * and calls setupLayout, which reads those fields once. Each section is filled and made visible
 * only when its value is non-empty, or, for the price, above zero.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;

public abstract class DetailPromotionDialogFragment extends BasePromotionDialogFragment {

    private ViewGroup container;
    private TextView titleView;
    private ImageView imageView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView priceView;
    private TextView extraText;

    /**
     * Plain values copied into the views by setupLayout; extraText is the view and extraText2
     * holds its string.
     */
    private String titleText;
    private String subtitleText;
    private String descriptionText;
    private String footerText2;
    private double price;
    private String extraText2;
    private String imageUrl;

    @Override
    public void bindCustomViews(View rootView) {
        super.bindCustomViews(rootView);
        container = (ViewGroup) rootView.findViewById(AppResources.ViewIds.promotion_title_container);
        titleView = (TextView) rootView.findViewById(AppResources.ViewIds.promotion_title_text);
        imageView = (ImageView) rootView.findViewById(AppResources.ViewIds.promotion_image);
        subtitleView = (TextView) rootView.findViewById(AppResources.ViewIds.promotion_subtitle_text);
        descriptionView = (TextView) rootView.findViewById(AppResources.ViewIds.promotion_description_text);
        priceView = (TextView) rootView.findViewById(AppResources.ViewIds.promotion_price_text);
        extraText = (TextView) rootView.findViewById(AppResources.ViewIds.promotion_extra_text);
        // Must come after the lookups above, since setupLayout writes into these views.
        setupLayout();
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflates with the application context from MelnevexConfig, not the fragment's context.
        View view = LayoutInflater.from(MelnevexConfig.getInstance().getContext()).inflate(AppResources.LayoutIds.dialog_promotion_detail, parent);
        view.setLayoutParams(params);
        return view;
    }

    private void setupLayout() {
        // The title container is the only section hidden explicitly when its text is empty; the
        // other sections keep whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(toHtml(titleText));
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Loads with the application context, so Glide ties the request to the application
            // rather than to this fragment's lifecycle.
            Glide.with(MelnevexConfig.getInstance().getContext()).load(imageUrl).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(subtitleText)) {
            subtitleView.setText(toHtml(subtitleText));
            subtitleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(descriptionText)) {
            descriptionView.setText(toHtml(descriptionText));
            descriptionView.setVisibility(View.VISIBLE);
        }

        // the footer text goes into the base dialog's own text view
        // (BaseModernDialogFragment's note view)
        if (!TextUtils.isEmpty(footerText2) && noteView != null) {
            noteView.setText(toHtml(footerText2));
            noteView.setVisibility(View.VISIBLE);
        }

        // Zero or negative prices are not shown; 1499.0 would appear as "1,499" through
        // formatPrice.
        if (price > 0) {
            priceView.setText(toHtml(formatPrice(price)));
            priceView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(extraText2)) {
            // Set as plain text, unlike the other sections, which go through toHtml.
            extraText.setText(extraText2);
            extraText.setVisibility(View.VISIBLE);
        }
    }

    private double clampToMax(double price, double max) {
        if (price > max)
            return max;
        return price;
    }

    /**
     * Like the setters below, this only takes effect if called before bindCustomViews runs
     * setupLayout.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setFooterText(String footerText) {
        this.footerText2 = footerText;
    }

    /**
     * Stored as given; only values above zero reach the price view.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtraText(String extraText) {
        this.extraText2 = extraText;
    }

}
