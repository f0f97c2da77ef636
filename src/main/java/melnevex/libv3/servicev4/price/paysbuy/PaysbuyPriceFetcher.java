/*
 * Fills in prices for a list of widget items by asking the price API about every item that has a
 * content type, then looks up a bundle parent code for each item that got no price. Callers chain
 * with(), init() and start(); init must come first, because start passes on the stored list and
 * callback. bindRealPrice writes the results straight onto the items and then runs the finish
 * callback. Each successful bundle lookup runs that callback again after it changes an item. Both
 * API calls send the storage folder name and the current user's access token.
 */
package melnevex.libv3.servicev4.price.paysbuy;

import android.text.TextUtils;

import com.async.task.TaskRunner;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.AlacarteClientService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.PriceService;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseListInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

import org.jetbrains.annotations.NotNull;

public class PaysbuyPriceFetcher {

    /**
     * Product-type strings sent with each request; they are set in the constructor and never
     * changed.
     */
    private String producttype_subscription;
    private String producttype_book;
    private String producttype_audio;
    private String producttype_skilllane;

    private ShopService shopApi;
    private PriceService priceApi;

    private List<ExtendedWidgetItem> mNoPriceFeatureItemInfo;
    private TaskRunner.ResultCallback<Void> mOnfinishBinding;

    private PaysbuyPriceFetcher() {
        producttype_subscription = "subscribe";
        producttype_book = "book";
        producttype_audio = "audio";
        producttype_skilllane = "skilllane";
        shopApi = AlacarteClientService.INSTANCE.getShopApi();
        priceApi = AlacarteClientService.INSTANCE.getPriceApi();
    }

    /**
     * Each call returns a new fetcher, so separate fetches do not share items or callbacks.
     */
    public static PaysbuyPriceFetcher with() {
        return new PaysbuyPriceFetcher();
    }

    public PaysbuyPriceFetcher init(List<ExtendedWidgetItem> mNoPriceFeatureItemInfo, TaskRunner.ResultCallback<Void> mOnfinishBinding) {
        this.mNoPriceFeatureItemInfo = mNoPriceFeatureItemInfo;
        this.mOnfinishBinding = mOnfinishBinding;
        return this;
    }

    public PaysbuyPriceFetcher start() {
        bindRealPrice(mNoPriceFeatureItemInfo, mOnfinishBinding);
        return this;
    }

    /**
     * Maps items one to one, skipping NONE. For example, [AUDIO A1, NONE N1, SKILLLANE S1] gives
     * two requests, (A1, audio) and (S1, skilllane); any other content type is sent as book, and
     * the variant is passed through.
     */
    private List<PaysbuyPriceFetchRequestInfo> toPaysbuyRequestInfo(List<ExtendedWidgetItem> datas) {
        List<PaysbuyPriceFetchRequestInfo> paysbuyList = new ArrayList<>();
        for (final ExtendedWidgetItem data : datas) {
            if (data.getContentType() == ContentType.NONE) continue;

            if (data.getContentType() == ContentType.AUDIO) {
                paysbuyList.add(new PaysbuyPriceFetchRequestInfo(data.getProductCode(), producttype_audio, data.getProductVariant()));
            } else if (data.getContentType() == ContentType.SKILLLANE) {
                paysbuyList.add(new PaysbuyPriceFetchRequestInfo(data.getProductCode(), producttype_skilllane, data.getProductVariant()));
            } else {
                paysbuyList.add(new PaysbuyPriceFetchRequestInfo(data.getProductCode(), producttype_book, data.getProductVariant()));
            }
        }
        return paysbuyList;
    }

    private void getPriceInfo(List<ExtendedWidgetItem> datas, TaskRunner.ResultCallback<androidx.collection.ArrayMap<String, PaysbuyPriceFetchResponseInfo>> resultAction) {
        // Expects a current user with auth info; the token is read once per price request.
        String sessionId = ObClientMeService.getInstance().getUserManager().getCurrentUser().getAuthInfo().getAccessToken();
        String folder = StorageManager.folderName;
        NewAlacarteClientService.Companion.getInstance().getPriceAPI().requestItemsPrice(toPaysbuyRequestInfo(datas), folder, sessionId, new RequestListener<PaysbuyPriceFetchResponseResult>() {
            @Override public void onCachingBody(PaysbuyPriceFetchResponseResult result) {
                androidx.collection.ArrayMap<String, PaysbuyPriceFetchResponseInfo> responses = new androidx.collection.ArrayMap<>();
                // Assumes getData() is the list form. Responses are keyed by product code, so a
                // repeated code keeps the last entry and items sharing a code share one response.
                List<PaysbuyPriceFetchResponseInfo> infoList = ((PaysbuyPriceFetchResponseListInfo) result.getData()).getItems();
                for (PaysbuyPriceFetchResponseInfo info : infoList) {
                    responses.put(info.getProductCode(), info);
                }
                // The cached body and the final body each rebuild the map and call back, so when
                // both arrive the items are bound twice and the finish callback runs twice.
                resultAction.onResult(responses);
            }

            @Override public void onComplete(PaysbuyPriceFetchResponseResult result) {
                androidx.collection.ArrayMap<String, PaysbuyPriceFetchResponseInfo> responses = new androidx.collection.ArrayMap<>();
                List<PaysbuyPriceFetchResponseInfo> infoList = ((PaysbuyPriceFetchResponseListInfo) result.getData()).getItems();
                for (PaysbuyPriceFetchResponseInfo info : infoList) {
                    responses.put(info.getProductCode(), info);
                }
                resultAction.onResult(responses);
            }

            @Override public void onError(@NotNull ErrorInfo errorInfo) {
                // An error yields an empty map, so every item goes down the Coming soon and bundle
                // lookup path and the caller is still called back.
                resultAction.onResult(new androidx.collection.ArrayMap<>());
            }

            // Token expiry delivers no result, so neither binding nor the finish callback happens
            // for this fetch.
            @Override public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    private void bindRealPrice(List<ExtendedWidgetItem> datas, TaskRunner.ResultCallback<Void> onfinishBinding) {
        getPriceInfo(datas, new TaskRunner.ResultCallback<androidx.collection.ArrayMap<String, PaysbuyPriceFetchResponseInfo>>() {
            @Override
            public void onResult(androidx.collection.ArrayMap<String, PaysbuyPriceFetchResponseInfo> results) {
                // Results are matched by product code. If only A1 comes back, A1 gets its price
                // text and price, while N1 and S1 get Coming soon and each starts a bundle lookup.
                // Items skipped as NONE are still checked here and land in the miss branch unless
                // their code is present.
                for (ExtendedWidgetItem data : datas) {
                    PaysbuyPriceFetchResponseInfo response = results.get(data.getProductCode());
                    if (response == null) {
                        //Price string not come
                        data.setPriceText("Coming soon");
                        requestParentCode(onfinishBinding, data);
                    } else {
                        data.setPriceText(response.getPriceText());
                        data.setPrice(response.getPrice());
                    }
                }
                // Runs once all items are handled, without waiting for the bundle lookups; each
                // lookup that succeeds calls it again.
                onfinishBinding.onResult(null);
            }
        });
    }

    private void requestParentCode(TaskRunner.ResultCallback<Void> onfinishBinding, final ExtendedWidgetItem itemInfo) {
        // Queried by item code rather than product code, with the same folder and token as the
        // price request.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBundleParentCode(StorageManager.folderName, itemInfo.getItemCode(), ObClientMeService.getInstance().getUserManager().getCurrentUser().getAuthInfo().getAccessToken(), new RequestListener<BundleCheckerJson>() {
            @Override public void onCachingBody(BundleCheckerJson bundleCheckerJson) {
                // Only a body whose data has a non-empty value updates the item; otherwise the
                // item keeps Coming soon and this lookup does not run the finish callback.
                if (bundleCheckerJson != null && bundleCheckerJson.getData() != null && !TextUtils.isEmpty(
                        bundleCheckerJson.getData().getValue())) {
                    itemInfo.setParentCode(bundleCheckerJson.getData().getValue());
                    // The bundle text comes from a string resource through the config's context
                    // and replaces Coming soon.
                    itemInfo.setPriceText(MelnevexConfig.getInstance().getContext().getString(AppResources.string.available_in_bundle));
                    onfinishBinding.onResult(null);
                }
            }

            @Override public void onComplete(BundleCheckerJson bundleCheckerJson) {
                if (bundleCheckerJson != null && bundleCheckerJson.getData() != null && !TextUtils.isEmpty(
                        bundleCheckerJson.getData().getValue())) {
                    itemInfo.setParentCode(bundleCheckerJson.getData().getValue());
                    itemInfo.setPriceText(MelnevexConfig.getInstance().getContext().getString(AppResources.string.available_in_bundle));
                    onfinishBinding.onResult(null);
                }
            }

            // Errors and token expiry leave the item showing Coming soon and run no further
            // callback.
            @Override public void onError(@NotNull ErrorInfo errorInfo) {

            }

            @Override public void onTokenExpired(@NotNull String s) {

            }
        });
    }
}
