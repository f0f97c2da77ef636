/*
 * Fetches prices for a list of SKUs from the payment service and hands the converted results to a
 * PriceListener. loadPrices makes one request. onComplete turns each returned item into a
 * PriceInfo, mapping its currency code through currencyIndex, and calls onSuccess once with the
 * whole list. onError calls onFailure, while the caching and token callbacks do nothing.
 */
package melnevex.libv3.service.price;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemList;
import melnevex.lib.ookbeeme.service.payment.PaysbuyPurchaseableItemCore;
import melnevex.lib.ookbeeme.service.payment.PurchasableItem;
import melnevex.libv3.service.shop.PriceInfo;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class AudioPriceLoader {

    private static final String GET_AUDIO_PRICE_TAG = "GetAudioPrice";
    private Context context;

    public AudioPriceLoader(Context context) {
        this.context = context;
    }

    public void loadPrices(final ArrayList<String> arrayListSku, final PriceListener listener) {

        // Each call gets a fresh list, filled inside the callback and handed to the listener
        // whole.
        final ArrayList<PriceInfo> priceInfos = new ArrayList<>();

        ApiClient.Companion.getInstance().getPaysbuyService().getPriceItems(arrayListSku,new RequestListener<PaysbuyPurchaseableItemCore>() {
            @Override
            public void onCachingBody(PaysbuyPurchaseableItemCore data) {

            }

            @Override
            public void onComplete(PaysbuyPurchaseableItemCore data) {
                PurchasableItemList purchasableItems = data.getData();

                for (PurchasableItem item : purchasableItems.getList()) {
                    // Product code, mapped currency, price, price text and purchase code come from
                    // the item; the other arguments are fixed values.
                    PriceInfo priceInfo = new PriceInfo(item.getProductCode(),
                            currencyIndex(item.getCurrencyCode()), "id", "inappId", false, "WEB_TH", item.getPrice(), item.getPriceText(), item.getPurchaseCode(), 0);

                    priceInfos.add(priceInfo);

                }
                // Called once, after all items are added; an empty item list still reaches
                // onSuccess as an empty list.
                listener.onSuccess(priceInfos);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                listener.onFailure();
            }

            @Override
            public void onTokenExpired(@NotNull String newAccessToken) {

            }


        });

    }

    /**
     * Maps a currency code to a fixed index, for example USD to 1 and PHP to 4; any unlisted code
     * gives -1. A null code throws, as a String switch does.
     */
    private int currencyIndex(String code) {
        switch (code) {
            case "THB":
                return 0;
            case "USD":
                return 1;
            case "EUR":
                return 2;
            case "VND":
                return 3;
            case "PHP":
                return 4;
        }
        return -1;
    }

    private ArrayList<PriceInfo> createPlaceholderPrices(ArrayList<String> arrayListSku, ArrayList<PriceInfo> priceInfos) {
        Random random = new Random();
        for (String sku : arrayListSku) {
            double price = 0 + random.nextInt(500 - 0) + 0;
            String priceText = (int)price + " Bath";

            // Fake generate Receipt
            byte bytes[] = new byte[8];
            random.nextBytes(bytes);
            String Receipt = new String(bytes);

            PriceInfo priceInfo = new PriceInfo(sku,
                    1, "id", "inappId", true, "paysbuy", price, priceText, Receipt, 0);
            priceInfos.add(priceInfo);
        }

        return priceInfos;
    }

    /**
     * onSuccess receives the converted price list; onFailure carries no error detail.
     */
    public interface PriceListener {
        void onSuccess(ArrayList<PriceInfo> priceInfos);

        void onFailure();
    }
}
