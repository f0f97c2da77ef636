/*
 * Shows a promotion detail dialog filled from a BannerPromotionInfo. newInstance stores the
 * builder in the arguments, setBannerInfo adds the banner to the same Bundle, and onCreate
 * restores it from there. bindCustomViews runs the detail binding, then passes the banner's title,
 * description, image and package label to the inherited setters. The two overrides at the end hand
 * the banner's sku and package id to the checkout callback.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;

/**
 * bannerInfo is set through a setter, which also keeps it in the arguments Bundle (so it must be set
 * on an instance from newInstance, before views are bound); onCreate reads it back from there.
 */
public class BannerPromotionDialogFragment extends DetailPromotionDialogFragment {

    private static final String BANNER_INFO_KEY = "BANNER_INFO";

    private BannerPromotionInfo bannerInfo;

    public static BannerPromotionDialogFragment newInstance(BasePromotionDialogFragment.Builder builder) {
        Bundle args = new Bundle();
        BannerPromotionDialogFragment fragment = new BannerPromotionDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBannerInfo(BannerPromotionInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
        getArguments().putSerializable(BANNER_INFO_KEY, bannerInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments rather than relying on the field, so a fragment that the system
        // rebuilds, losing its fields, still gets its banner.
        bannerInfo = (BannerPromotionInfo) getArguments().getSerializable(BANNER_INFO_KEY);
    }

    @Override
    public void bindCustomViews(View rootView) {
        super.bindCustomViews(rootView);
        setMessage(getBannerTitle(bannerInfo));
        setDescriptionText(getBannerDescription(bannerInfo));
        setImageUrl(bannerInfo.getImageUrl());
        setTitleText(getPackageLabel(bannerInfo.getPackageId()));
    }

    private String getBannerDescription(BannerPromotionInfo bannerInfo) {
        // Tablet or mobile text is picked from the global context at call time; whichever branch
        // runs needs its description block to be non-null.
        if (FragmentTabs.isTabletLayout(MelnevexConfig.getInstance().getContext()))
            return bannerInfo.getDesctiption().getTablet().getProductDescription();
        else
            return bannerInfo.getDesctiption().getMobile().getProductDescription();
    }

    private String getBannerTitle(BannerPromotionInfo bannerInfo) {
        if (FragmentTabs.isTabletLayout(MelnevexConfig.getInstance().getContext()))
            return bannerInfo.getDesctiption().getTablet().getProductTitle();
        else
            return bannerInfo.getDesctiption().getMobile().getProductTitle();
    }

    /**
     * Substrings are checked in a fixed order and the first match wins: "prem_full" yields the
     * full label, not the prem one. An id with none of the three gives null, and a null
     * packageName throws.
     */
    public String getPackageLabel(String packageName) {
        final String subDapp = "full";
        final String subPrem = "prem";
        final String subDisny = "disny";
        if (packageName.contains(subDapp))
            return MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.package_full_label);

        if (packageName.contains(subPrem))
            return MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.package_prem_label);

        if (packageName.contains(subDisny))
            return MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.package_disny_label);

        return null;
    }

    @Override
    public String wrapDialogContent() {
        // Becomes the sku argument of the listener's onCheckout when the dialog is closed.
        return bannerInfo.getSku();
    }

    @Override
    public String bindBuilder() {
        // Becomes the packageId argument of the listener's onCheckout.
        return bannerInfo.getPackageId();
    }

}
