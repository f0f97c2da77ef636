/*
 * Lets the user pick a payment method for a subscription package and reports the choice to a
 * PurchaseListener. showPaymentOptions builds the option list: Google Play first, then an optional
 * credit card entry, then one entry per payment channel. It binds each row by its payment name
 * and, on a tap, sends analytics events and calls the listener with that option's price and codes.
 * The click handler and the dismiss handler share the purchaseStarted flag, which decides whether
 * a FreemiumViewerMainView host refreshes its limit view when the dialog closes.
 */
package melnevex.libv3.buffet.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.ookbeeme.service.payment.PaymentChannel;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;

public class PaymentOptionsDialog {
    /**
     * These two names are how rows and taps tell the Google Play and credit card options apart
     * from channel entries.
     */
    private static final String CREDIT_CARD_NAME = "CreditCard";

    private static final String GOOGLE_PLAY_NAME = "Google Play";
    private PurchaseListener listener;
    private BannerPromotionInfo promotion;
    private PriceStoreInfo priceInfo;
    private Activity activity;
    private boolean purchaseStarted;

    public PaymentOptionsDialog(Activity activity, BannerPromotionInfo promotion, PriceStoreInfo priceInfo) {
        this.promotion = promotion;
        this.priceInfo = priceInfo;
        this.activity = activity;
        this.purchaseStarted = false;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the selection is dropped silently.
     */
    private void notifyPaymentSelected(String productId, String packageId, String price, String currencyCode) {
        if (this.listener != null) this.listener.onPaymentSelected(productId, packageId, price, currencyCode);
    }

    private void notifyPaymentSelectedDetailed(String packageId, boolean hasPromo, String promoId, String price, String currencyCode, String purchaseCode) {
        if (this.listener != null)
            this.listener.onPaymentSelectedDetailed(packageId, hasPromo, promoId, price, currencyCode, purchaseCode);
    }

    /**
     * The priceInfo parameter shadows the field inside this method, including the anonymous
     * classes; getCurrencyCode still reads the field given to the constructor.
     */
    public void showPaymentOptions(final String packageId, final String title, final PriceStoreInfo priceInfo, NewPurchasableItemInfo creditCard, NewPurchasableItemInfo paymentChannel) {
        final NewPurchasableItemInfo creditCardItem = creditCard;
        final NewPurchasableItemInfo channelItem = paymentChannel;

        final ArrayList<NewPurchasableItemInfo> items = new ArrayList<>();

        //Google Play option
        NewPurchasableItemInfo googlePlayLog = new NewPurchasableItemInfo(GOOGLE_PLAY_NAME);
        // The price goes through its string form and is truncated to an int, for example 129.99
        // becomes 129.
        googlePlayLog.setPrice((int) Double.parseDouble(String.valueOf(priceInfo.getPrice())));
        items.add(googlePlayLog);

        //other options
        if (creditCardItem != null) {
            // Overwrites the payment name on the object the caller passed in.
            creditCardItem.setPaymentName(CREDIT_CARD_NAME);
            items.add(creditCardItem);
        }

        if (channelItem != null) {
            List<PaymentChannel> channelOptions = channelItem.getPaymentChannelsList();
            if (channelOptions != null) {
                for (int i = 0; i < channelOptions.size(); i++) {
                    NewPurchasableItemInfo webLog = new NewPurchasableItemInfo();
                    // Each entry is built from the shared channel item plus the channel's name and
                    // list index; the row binding later reads the channel image through that
                    // index.
                    webLog.addOnPaymentChannel(channelItem, channelOptions.get(i).getName(), i);
                    items.add(webLog);
                }
            }
        }

        final boolean hasPriceDiff = hasPriceDifference(items);
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(AppResources.LayoutIds.dialog_payment_options, null);
        TextView title_dialog = (TextView) container.findViewById(AppResources.ViewIds.txt_title);
        String channel_item = activity.getResources().getString(AppResources.StringIds.payment_options_title);
        title_dialog.setText(channel_item);

        final ListView listView = (ListView) container.findViewById(AppResources.ViewIds.list_payment);
        // Resource id 0 works because getView inflates its own row. Count and items come from the
        // items list, not the adapter's internal storage.
        listView.setAdapter(new ArrayAdapter<NewPurchasableItemInfo>(this.activity, 0) {
            @Override
            public NewPurchasableItemInfo getItem(int position) {
                return getItemInfo(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            public NewPurchasableItemInfo getItemInfo(int position) {
                return items.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View item = inflater.inflate(AppResources.LayoutIds.item_payment_option, null);

                TextView name = (TextView) item.findViewById(AppResources.ViewIds.txt_payment_name);
                TextView promo = (TextView) item.findViewById(AppResources.ViewIds.txt_promo);
                TextView price = (TextView) item.findViewById(AppResources.ViewIds.txt_price);
                ImageView image = (ImageView) item.findViewById(AppResources.ViewIds.img_payment);

                final NewPurchasableItemInfo data = items.get(position);
                List<PaymentChannel> channelOptions = data.getPaymentChannelsList();
                String paymentName = data.getPaymentName();

                name.setText(paymentName);
                // Rows are matched by payment name, so a channel whose name equals one of the two
                // constants is bound as that option.
                if (paymentName.equals(GOOGLE_PLAY_NAME)) {
                    image.setImageResource(AppResources.ImageRes.ic_google_play);

                    // The Google Play row shows the request price, but only when a credit card
                    // item exists, since bindPriceText uses that item as its gate.
                    bindPriceText(hasPriceDiff, price, creditCardItem, priceInfo.getPrice(), priceInfo.getPriceCurrency(), true);

                    if (isPromoPackage(packageId)) {
                        bindText(promo, promotion.getPromotionText());
                    } else {
                        promo.setVisibility(View.GONE);
                    }
                } else if (paymentName.equals(CREDIT_CARD_NAME)) {
                    image.setImageResource(AppResources.ImageRes.ic_credit_card);

                    bindPriceText(hasPriceDiff, price, creditCardItem, priceInfo.getPrice(), priceInfo.getPriceCurrency(), false);

                    promo.setVisibility(View.GONE);
                } else {
                    // An empty image URL leaves the layout's default image in place.
                    String imageUrl = channelOptions.get(data.getChannelIndex()).getImageUrl();

                    // The channel item is passed in the credit card slot, so channel rows show the
                    // channel item's own price and currency.
                    bindPriceText(hasPriceDiff, price, channelItem, priceInfo.getPrice(), priceInfo.getPriceCurrency(), false);

                    if (!TextUtils.isEmpty(imageUrl)) {
                        Glide.with((Activity) activity).load(imageUrl).into(image);
                    }
                    promo.setVisibility(View.GONE);
                }
                return item;
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(container).create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a FreemiumViewerMainView host reacts to the dismiss, and only when no
                // purchase was started.
                if (activity instanceof FreemiumViewerMainView) {
                    if (!purchaseStarted) {
                        ((FreemiumViewerMainView) activity).refreshLimitVisibility();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Track the checkout together with the package id
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("buy-package-subscribe",
                        "checkout", packageId, activity);

                // For other hosts the dialog is dismissed with the flag still true. For a
                // FreemiumViewerMainView host the dialog stays open and the flag returns to false,
                // so a later dismiss always calls refreshLimitVisibility.
                purchaseStarted = true;
                if (!(activity instanceof FreemiumViewerMainView)) {
                    dialog.dismiss();
                } else {
                    purchaseStarted = false;
                }

                NewPurchasableItemInfo item = (NewPurchasableItemInfo) parent.getItemAtPosition(position);

                if (item != null) {
                    String name = item.getPaymentName();
                    boolean isPromoPkg = isPromoPackage(packageId);
                    // promotion is non-null here whenever it is read, because isPromoPkg is false
                    // without one and short-circuits the check.
                    boolean isPromoItem = isPromoPkg && name.equals(promotion.getDesctiption().getMobile().getProductDescription());

                    if (name.equals(GOOGLE_PLAY_NAME) || isPromoItem) {
                        String price = String.valueOf(priceInfo.getPrice());

                        AnalyticsTracker.getInstance().trackCheckout(activity, StorageManager.analyticsSource, "Subscription", packageId,
                                getCurrencyCode(), priceInfo.getPrice());
                        AnalyticsEventTracker.getInstance().trackEvent(activity, "checkout");
                        if (isPromoItem) {
                            // A promo tap reports the promotion's SKU and package id instead of
                            // the package the dialog was opened for.
                            notifyPaymentSelected(promotion.getSku(), promotion.getPackageId(), price, getCurrencyCode());
                        } else {
                            // A plain Google Play tap still passes hasPromo as true, with the
                            // title in the promoId slot and the item's purchase code.
                            notifyPaymentSelectedDetailed(packageId, true, title, price, getCurrencyCode(), item.getPurchaseCode());
                        }
                    } else if (item.getPaymentName().equals(CREDIT_CARD_NAME)) {
                        AnalyticsTracker.getInstance().trackCheckout(activity, StorageManager.analyticsSource, "Subscription", packageId,
                                getCurrencyCode(), item.getPrice());
                        AnalyticsEventTracker.getInstance().trackEvent(activity, "checkout");
                        // A credit card tap reports the item's own price with no promotion.
                        notifyPaymentSelectedDetailed(packageId, false, "", String.valueOf(item.getPrice()), getCurrencyCode(), item.getPurchaseCode());
                    } else {
                        // Channel rows only show a toast; the listener is not called for them.
                        Toast.makeText(activity, "Wait for smart payment", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private boolean isPromoPackage(String packageId) {
        if (this.promotion == null) return false;
        // packageId must be non-null when a promotion is set, because equals is called on it.
        return this.promotion.isPromoActive() && packageId.equals(this.promotion.getPackageId());
    }

    private String getCurrencyCode() {
        // Falls back to a fixed placeholder string when the constructor was given no price info.
        return priceInfo != null ? priceInfo.getPriceCurrency() : "UN KNOW";
    }

    /**
     * Compares each item with the next one, and the last item with itself. For prices 99, 99, 120
     * the check fails at 99 vs 99, then finds 99 vs 120 and returns true. An empty or single-item
     * list returns false.
     */
    private boolean hasPriceDifference(ArrayList<NewPurchasableItemInfo> items) {
        boolean hasPriceDiff = false;
        //Check if neighbouring payment options have different prices
        int listSize = items.size();
        int indexOfOther = 0;
        for (int i = 0; i < listSize; i++) {
            indexOfOther = i + 1 >= listSize ? listSize - 1 : i + 1;
            NewPurchasableItemInfo first = items.get(i);
            NewPurchasableItemInfo second = items.get(indexOfOther);
            if (first.getPrice() != second.getPrice()) {
                hasPriceDiff = true;
                break;
            }
        }
        return hasPriceDiff;
    }

    private void bindPriceText(boolean hasPriceDiff, TextView priceTextView, NewPurchasableItemInfo creditCardItem, double priceFromRequest, String currencyCode, boolean isBaseInAppItem) {
        //Price case
        if (priceFromRequest != 0 && creditCardItem != null) {
            priceTextView.setVisibility(View.GONE);
            String itemCreditCardCurrencyCode = creditCardItem.getPriceCurrency();
            String itemCreditCardPrice = String.valueOf(creditCardItem.getPrice());
            priceTextView.setVisibility(View.VISIBLE);
            //Custom price text
            if (isBaseInAppItem) {
                priceTextView.setText(priceFromRequest + " " + currencyCode);
            } else {
                priceTextView.setText(itemCreditCardPrice + " " + itemCreditCardCurrencyCode);
            }
        }
    }

    private void bindText(TextView textView, String promotionText) {
        // Makes the promo label visible before setting it, since other rows hide the same view.
        textView.setVisibility(View.VISIBLE);
        textView.setText(promotionText);
    }

    public interface PurchaseListener {
        void onPaymentSelected(String productId, String packageID, String price, String currencyCode);

        void onPaymentSelectedDetailed(String packageId, boolean hasPromo, String promoId, String price, String currencyCode, String purchaseCode);
    }
}
