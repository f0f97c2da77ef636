/*
 * A dialog listing buffet packages with prices, built in code as a banner, a progress bar and a
 * RecyclerView. onStart starts GetBuffetPricesServices. When all prices, or cached ones, arrive,
 * showPackages runs PackagesFilter, and onFinished hands the filtered packages to the adapter. The
 * Play prices are kept in googlePrices so that a price tap in the adapter can match its package to
 * a store entry and start InAppBillingActivity. The dialog closes only on a successful purchase
 * result.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.libv3.buffet.adapter.BuffetPackageAdapter;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageBannerView;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageListener;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageRequest;
import melnevex.libv3.buffet.fragment.buy_buffet_package.PackagesFilter;
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2;
import melnevex.libv3.buffet.inappbilling.InAppBillingActivity;
import melnevex.libv3.buffet.purchase.GetBuffetPricesServices;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

/**
 * The buffet packages on sale: the package banner above the list of packages (PackagesFilter over the
 * local and Google Play prices). A price tap buys that package through InAppBillingActivity. Type 1 is the
 * guest's view (a price tap asks to sign in first), type 0 the signed-in user's.
 */
public class MyBuffetPackageFragment extends DialogFragment implements GetBuffetPricesServices.GetPricesCallBack,
        PackagesFilter.OnFinishedListener, BuyBuffetPackageListener {

    private static final String TYPE_KEY = "type";
    private static final String SCREEN_NAME = "buffet-package";
    /**
     * Any other type value, including the default 0, gives the signed-in view.
     */
    private static final int TYPE_GUEST = 1;

    private GetBuffetPricesServices pricesServices;
    private List<PriceStoreInfo> googlePrices = new ArrayList<>();
    private BuffetPackageAdapter adapter;
    private BuyBuffetPackageBannerView bannerView;
    private ProgressBar progressBar;

    public static MyBuffetPackageFragment newInstance() {
        MyBuffetPackageFragment fragment = new MyBuffetPackageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Writes into the arguments bundle that newInstance creates, so call it on a fragment made by
     * newInstance and before it is shown.
     */
    public void setType(int type) {
        getArguments().putInt(TYPE_KEY, type);
    }

    /**
     * Example: setType(1) makes this true; setType(0), or never calling setType, leaves it false.
     */
    private boolean isGuest() {
        return getArguments() != null && getArguments().getInt(TYPE_KEY, 0) == TYPE_GUEST;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the dialog is created without a title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        bannerView = new BuyBuffetPackageBannerView(getActivity());
        root.addView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(getActivity());
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BuffetPackageAdapter(getActivity(), new ArrayList<PackageInfo2>());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list fill whatever space the banner and progress bar
        // leave.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        bannerView.refreshPage();
        bannerView.reload();
        // Created once and kept across stop and start. The callback is set again on each start and
        // the service is stopped in onStop.
        if (pricesServices == null) {
            pricesServices = new GetBuffetPricesServices();
        }
        pricesServices.setGetPricesCallBack(this);
        pricesServices.onStart(getActivity());
    }

    @Override
    public void onStop() {
        bannerView.stop();
        pricesServices.onStop();
        super.onStop();
    }

    /**
     * Partial results are ignored. Packages are shown only from the complete price sets or the
     * cached ones below.
     */
    @Override
    public void onLocalPricesReady(List<? extends NewPurchasableItemInfo> localPrices) {
    }

    @Override
    public void onGooglePricesReady(List<? extends PriceStoreInfo> googlePrices) {
    }

    @Override
    public void onAllPricesReady(List<? extends NewPurchasableItemInfo> localPrices, List<? extends PriceStoreInfo> googlePrices) {
        showPackages(localPrices, googlePrices);
    }

    /**
     * Cached data and then the complete prices can both arrive. Each runs showPackages, and the
     * later filter result replaces the earlier list.
     */
    @Override
    public void onGetCachedDataReady(List<? extends NewPurchasableItemInfo> localPrices, List<? extends PriceStoreInfo> googlePrices) {
        showPackages(localPrices, googlePrices);
    }

    private void showPackages(List<? extends NewPurchasableItemInfo> localPrices, List<? extends PriceStoreInfo> googlePrices) {
        // Callbacks can come after the dialog has left its activity, so they are dropped here.
        if (getActivity() == null) {
            return;
        }
        // Kept in the field because buy matches tapped packages against these prices later. A null
        // list becomes empty, so no tap then matches.
        this.googlePrices = googlePrices == null ? new ArrayList<PriceStoreInfo>() : new ArrayList<PriceStoreInfo>(googlePrices);
        List<NewPurchasableItemInfo> local = localPrices == null ? new ArrayList<NewPurchasableItemInfo>() : new ArrayList<NewPurchasableItemInfo>(localPrices);
        new PackagesFilter(getActivity(), local, this.googlePrices, pricesServices.getPurchaseablePlanCore(), this).execute();
    }

    @Override
    public void onFinished(List<? extends PackageInfo2> filteredList) {
        progressBar.setVisibility(View.GONE);
        // Copies the filtered list into the adapter and hides the progress bar for good.
        adapter.setItems(new ArrayList<PackageInfo2>(filteredList));
    }

    @Override
    public void onFailed(String errMsg) {
        // On failure the list keeps what it had, which is empty if no filter run had finished yet.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFirstPriceClicked(PackageInfo2 data, int position) {
        buy(data);
    }

    /**
     * Both price buttons buy the same package; which store entry is bought depends only on the
     * package's label.
     */
    @Override
    public void onSecondPriceClicked(PackageInfo2 data, int position) {
        buy(data);
    }

    @Override
    public void onItemClicked(int position) {
    }

    /**
     * The package's product code (label) names its store entry, whose Play SKU is bought as a subscription.
     */
    private void buy(PackageInfo2 info) {
        // Guests are sent to sign in before any price lookup. A label with no matching product id
        // does nothing.
        if (info == null) {
            return;
        }
        if (isGuest()) {
            FragmentTabListener.getInstance().getController().showLogin(false);
            return;
        }
        for (PriceStoreInfo price : googlePrices) {
            // Example: a package labelled "A" buys the Google price whose product id is "A". The
            // first match wins.
            if (price.getProductId().equals(info.getLabel())) {
                Intent intent = new Intent(getActivity(), InAppBillingActivity.class);
                intent.putExtra("google_promotion", (Serializable) new BannerPromotionInfo());
                intent.putExtra("sku_type", price.getSkuFromGoogle());
                intent.putExtra("product_id", price.getProductId());
                intent.putExtra("item_type", "subs");
                intent.putExtra("Currency", price.getPriceCurrency());
                // The price is passed as text, together with its currency, under the keys
                // InAppBillingActivity reads.
                intent.putExtra("valueToSum", String.valueOf(price.getPrice()));
                intent.putExtra(InAppBillingActivity.Companion.getScreenName(), SCREEN_NAME);
                startActivityForResult(intent, BuyBuffetPackageRequest.requestCode);
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase under this request code closes the dialog; a cancelled one
        // leaves it open.
        if (requestCode == BuyBuffetPackageRequest.requestCode && resultCode == Activity.RESULT_OK) {
            dismiss();
        }
    }
}
