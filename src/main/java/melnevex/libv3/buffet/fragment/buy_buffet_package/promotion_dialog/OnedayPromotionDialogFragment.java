/*
 * One-day promotion dialog built from a PriceStoreInfo carried in its Builder. The Builder goes
 * into the arguments through newInstance, bindCustomViews fills the price and currency views from
 * it, and bindTextViews sets fixed title and message strings. On close, the base classes dismiss
 * and notify the listener, then onCheckout here sends an analytics event with the product id. The
 * sku and product id come from the price info through wrapDialogContent and bindBuilder.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class OnedayPromotionDialogFragment extends CheckoutPromotionDialogFragment {


    public static OnedayPromotionDialogFragment newInstance(BaseBuilder builder) {
        Bundle args = new Bundle();
        OnedayPromotionDialogFragment fragment = new OnedayPromotionDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCheckout(String sku, String productId) {
        // The context held by MelnevexConfig must be an AnalyticsApplication, otherwise this cast
        // throws.
        AnalyticsApplication application = ((AnalyticsApplication) MelnevexConfig.getInstance().getContext());
        // Reports the checkout with the product id from bindBuilder and the hosting activity.
        application.sendEvent("buy-package-single", "checkout", productId, getActivity());
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_oneday_promotion, parent);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void bindCustomViews(View rootView) {
        super.bindCustomViews(rootView);
        // The cast expects the inherited builder to be this class's Builder, as createFragment
        // passes it; the null checks skip the price section when it or its price info is absent.
        Builder dBuilder = (Builder) builder;
        if (dBuilder != null && dBuilder.getPriceInfo() != null) {
            TextView priceView = (TextView) rootView.findViewById(AppResources.ViewIds.oneday_price_text);
            TextView currencyView = (TextView) rootView.findViewById(AppResources.ViewIds.oneday_currency_text);
            // The price is shown through String.valueOf, not formatPrice, so it gets no grouping
            // or decimal formatting.
            priceView.setText(String.valueOf(dBuilder.getPriceInfo().getPrice()));
            currencyView.setText(dBuilder.getPriceInfo().getPriceCurrency());
        }
    }

    @Override
    protected void bindTextViews(View view) {
        super.bindTextViews(view);
        setMessage(getContext().getString(AppResources.StringIds.oneday_promotion_message));
        setTitle(getContext().getString(AppResources.StringIds.oneday_promotion_title));
        refresh();
    }

    @Override
    public int showInTransaction(FragmentTransaction transaction) {
        // Uses the tag "ONE_DAY" instead of "PROMOTION", so this dialog is found under its own
        // tag.
        return super.show(transaction, "ONE_DAY");
    }

    @Override
    public void showDialog(FragmentManager transaction) {
        super.show(transaction, "ONE_DAY");
    }

    public static class Builder extends BasePromotionDialogFragment.Builder implements Parcelable {

        private PriceStoreInfo priceInfo;

        @Override
        public BaseModernDialogFragment build() {
            return createFragment();
        }

        public void setPriceInfo(PriceStoreInfo priceInfo) {
            this.priceInfo = priceInfo;
        }

        public PriceStoreInfo getPriceInfo() {
            return priceInfo;
        }

        @Override
        public BasePromotionDialogFragment createFragment() {
            // Passes itself so that the fragment's arguments carry this builder and its price
            // info.
            return OnedayPromotionDialogFragment.newInstance(this);
        }
    }

    @Override
    public String wrapDialogContent() {
        // Requires the builder to have priceInfo set, since the sku is read from it directly.
        return ((OnedayPromotionDialogFragment.Builder) builder).getPriceInfo().getSkuFromGoogle();
    }

    @Override
    public String bindBuilder() {
        // This product id is also what onCheckout sends in the analytics event.
        return ((OnedayPromotionDialogFragment.Builder) builder).getPriceInfo().getProductId();
    }
}
