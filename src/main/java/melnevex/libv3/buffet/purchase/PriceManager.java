/*
 * Loads subscription prices for store packages and passes them to one registered callback, keeping
 * a time-limited copy in SharedPreferences. connect binds the Play in-app billing service, and
 * once it is bound, refreshPrices replays the saved lists if they are younger than
 * cacheDurationMs. The network path runs fetchUserThenStore, which may load the user's
 * subscription first, then fetchStore, which requests the dynamic store and hands each response to
 * loadPricesAsync. That task calls queryPrices for every store entry on a background thread,
 * dispatches the results when it finishes and rewrites the cache. googlePrices, localPrices,
 * storeCached and priceTask are shared by these callbacks, and connect must run first because it
 * creates prefs.
 */
package melnevex.libv3.buffet.purchase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ListDynamicStoreInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.UserSubscriptionResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.service.session.ServiceObserveManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceManager {

    /**
     * Plan type prefixes; the SKU constants below join one of these with a period suffix, so
     * premType with monthSuffix gives "prem.1m".
     */
    public static final String backType = "back";
    public static final String fullType = "full";
    public static final String premType = "prem";
    public static final String dsnyType = "dsny";
    public static final String dsnyFullType = "dsny-full";
    public static final String dsnyPremType = "dsny-prem";
    public static final String dsnyTopPaidType = "dsny-topp";
    public static final String dsnyTopFreeType = "dsny-topf";
    public static final String monthSuffix = ".1m";
    public static final String yearSuffix = ".1y";
    public static final String magazinePremiumDailyId = "com.melnevex.elleidol.magazinepremium.1d.android";
    public static final String magazinePremiumMonthlyId = "com.melnevex.elleidol.magazinepremium.1m.android";
    public static final String singlePremiumPromoId = "com.melnevex.elleidol.single.premium.1m.promo.1get1";
    public static final String skuTypeKey = "sku_type";
    public static final String googlePromotionKey = "google_promotion";
    public static final String productIdKey = "product_id";
    public static final String itemTypeKey = "item_type";
    public static final String currencyKey = "Currency";
    public static final String valueToSumKey = "valueToSum";
    public static final String promotionPackageKey = "promotion_package";
    public static final String paymentGateway2c2pKey = "2c2p_payment";
    public static final String smartPaymentKey = "smart_payment";
    public static final String aisNumberKey = "AIS Number";
    public static final String backMonthlySku = backType + monthSuffix;
    public static final String backYearlySku = backType + yearSuffix;
    public static final String fullMonthlySku = fullType + monthSuffix;
    public static final String fullYearlySku = fullType + yearSuffix;
    public static final String premMonthlySku = premType + monthSuffix;
    public static final String premYearlySku = premType + yearSuffix;
    /**
     * The daily suffix has no constant of its own, so ".1d" is written inline, giving "prem.1d".
     */
    public static final String premDailySku = premType + ".1d";
    public static final String dsnyYearlySku = dsnyType + yearSuffix;
    public static final String dsnyMonthlySku = dsnyType + monthSuffix;
    public static final String dsnyTopPaidYearlySku = dsnyTopPaidType + yearSuffix;
    public static final String dsnyTopPaidMonthlySku = dsnyTopPaidType + monthSuffix;
    public static final String dsnyTopFreeYearlySku = dsnyTopFreeType + yearSuffix;
    public static final String dsnyTopFreeMonthlySku = dsnyTopFreeType + monthSuffix;
    public static final String dsnyPremYearlySku = dsnyPremType + yearSuffix;
    public static final String dsnyPremMonthlySku = dsnyPremType + monthSuffix;
    public static final String dsnyFullYearlySku = dsnyFullType + yearSuffix;
    public static final String dsnyFullMonthlySku = dsnyFullType + monthSuffix;

    private ServiceObserveManager billingHelper = new ServiceObserveManager();
    /**
     * Set once the background loop has walked a non-null store list, even if every query returned
     * null; nothing here clears it.
     */
    private boolean pricesReady = false;
    /**
     * Only one price task is kept: loadPricesAsync and disconnect cancel the previous one before
     * replacing or dropping it.
     */
    private AsyncTask<DynamicStoreCore, Void, Void> priceTask;
    private Context appContext;
    private SharedPreferences prefs;
    private boolean cacheEnabled = true;
    private long cacheDurationMs = 5 * 60 * 1000L; // 5 minutes
    private UserSubscriptionResponse cachedUser;
    /**
     * Keeps fetchStore from sending overlapping requests: set before the request goes out and
     * cleared only by onError, so a failed fetch can be retried.
     */
    private boolean storeCached;
    /**
     * Gates only the user-subscription request; when false, fetchUserThenStore goes straight to
     * the store request.
     */
    private boolean refreshEnabled = true;
    /**
     * A connection triggers refreshPrices, and a disconnect clears billingService, so queryPrices
     * returns null until the service binds again.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            refreshPrices();
        }
    };
    /**
     * Play price results: the background task appends to this list, and restoreCache replaces the
     * whole list with the saved copy.
     */
    private List<PriceStoreInfo> googlePrices = new ArrayList<>();
    /**
     * Within this class only restoreCache fills this list; otherwise it stays empty but is still
     * dispatched and saved.
     */
    private List<NewPurchasableItemInfo> localPrices = new ArrayList<>();
    private PurchaseCallback callback;

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    private void dispatchItems(List<NewPurchasableItemInfo> items) {
        if (callback != null) callback.onItems(items);
    }

    private void dispatchPrices(List<PriceStoreInfo> prices) {
        if (callback != null) callback.onPricesUpdated(prices);
    }

    private void dispatchFreshItemsAndPrices(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> prices) {
        if (callback != null) callback.onItemsWithPrices(items, prices);
    }

    private void dispatchCachedItemsAndPrices(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> prices) {
        if (callback != null) callback.onItemsWithPricesUpdated(items, prices);
    }

    private void onPricesUnavailable() {
    }

    private boolean isPricesReady() {
        return pricesReady;
    }

    /**
     * The context must be non-null, because prefs is taken from it before the null checks below
     * run.
     */
    public void connect(Context context) {
        appContext = context;
        prefs = appContext.getSharedPreferences(PriceManager.class.getName(), Context.MODE_PRIVATE);
        if (null != billingHelper && context != null) {
            billingHelper.attach(context);
        }

        if (null != context) {
            // Binds to the Play Store billing service by its action and package; the binder
            // arrives later, in serviceConnection.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Cancelling the running price task matters because a cancelled AsyncTask skips onPostExecute,
     * so nothing is dispatched or saved after teardown.
     */
    public void disconnect() {
        if (null != billingHelper) {
            billingHelper.stop();
            billingHelper.release();
        }

        if (null != appContext && null != serviceConnection) {
            appContext.unbindService(serviceConnection);
        }

        if (null != priceTask && !priceTask.isCancelled()) priceTask.cancel(true);
    }

    public void refreshPrices() {
        // restoreCache runs first, so a fresh saved copy replaces the in-memory lists even when
        // caching is disabled; a stale copy or disabled caching reaches the empty
        // onPricesUnavailable and nothing is dispatched.
        if (!restoreCache() || !cacheEnabled) {
            onPricesUnavailable();
            return;
        }

        // Replayed data goes to onItemsWithPricesUpdated, while fresh results from the price task
        // go to onItemsWithPrices.
        dispatchCachedItemsAndPrices(localPrices, googlePrices);
    }

    public UserSubscriptionResponse getCachedUser() {
        return cachedUser;
    }

    // Optional: tune caching duration (ms). Default is 5 minutes.
    public void setCacheDuration(long durationMs) {
        cacheDurationMs = durationMs;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /**
     * The cached and the completed subscription responses both set cachedUser and call fetchStore;
     * storeCached turns the second call into a no-op.
     */
    private void fetchUserThenStore() {
        if (ObClientMeService.getInstance().getUserManager().isLoggedIn() && refreshEnabled) {
            AuthSession auth = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
            ApiClient.Companion.getInstance().getDataApi().fetchUserSubscription(auth, new RequestListener() {
                @Override
                public void onCachingBody(Object t) {
                    onCachingUser((UserSubscriptionResponse) t);
                }

                @Override
                public void onComplete(Object obj) {
                    onUserLoaded((UserSubscriptionResponse) obj);
                }

                public void onCachingUser(UserSubscriptionResponse obj) {
                    cachedUser = obj;
                    fetchStore();
                }

                public void onUserLoaded(UserSubscriptionResponse obj) {
                    cachedUser = obj;
                    fetchStore();
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // A failed subscription request only shows a toast and never reaches
                    // fetchStore.
                    Toast.makeText(appContext, "service has been problem , please try agian later", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenExpired(String originAction) {
                }
            });
        } else {
            fetchStore();
        }
    }

    private void fetchStore() {
        if (!storeCached) {
            // Set before the request is sent, so any later caller returns at once.
            storeCached = true;
            ApiClient.Companion.getInstance().getDataApi().fetchDynamicStore(new RequestListener() {
                @Override
                public void onCachingBody(Object t) {
                    onStoreCached((DynamicStoreCore) t);
                }

                @Override
                public void onComplete(Object obj) {
                    onStoreComplete((DynamicStoreCore) obj);
                }

                // The cached body and the completed response each start loadPricesAsync, so the
                // second cancels the first task if it is still running.
                public void onStoreCached(DynamicStoreCore obj) {
                    loadPricesAsync(obj);
                    // Turns the shared dsny flag on when any package id contains "dsny" and stops
                    // scanning once it is on; nothing here turns it off.
                    for (int i = 0; i < obj.getData().getList().size(); i++) {
                        if (!MelnevexConfig.getInstance().isDsnyEnabled()) {
                            if (obj.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDsnyEnabled(true);
                            }
                        } else {
                            break;
                        }
                    }
                    storeCached = true;
                }

                public void onStoreComplete(DynamicStoreCore obj) {
                    loadPricesAsync(obj);
                    for (int i = 0; i < obj.getData().getList().size(); i++) {
                        if (!MelnevexConfig.getInstance().isDsnyEnabled()) {
                            if (obj.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDsnyEnabled(true);
                            }
                        } else {
                            break;
                        }
                    }
                    storeCached = true;
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger.log("test", errorInfo.getMessage());
                    // Clearing the flag lets the next fetchStore call send a new request.
                    storeCached = false;
                }

                @Override
                public void onTokenExpired(String originAction) {
                }
            });
        }
    }

    private void loadPricesAsync(DynamicStoreCore obj) {
        // Because a cancelled task skips onPostExecute, only the newest task dispatches and saves.
        if (null != priceTask && !priceTask.isCancelled()) priceTask.cancel(true);
        priceTask = new AsyncTask<DynamicStoreCore, Void, Void>() {
            @Override
            protected Void doInBackground(DynamicStoreCore... stores) {
                if (stores.length > 0 && stores[0] != null) {
                    // Each entry's product id is queried as a subscription SKU, its package id is
                    // stored on the result, and the results are added to whatever googlePrices
                    // already holds.
                    List<DynamicStoreInfo> dynamicStoreInfos = stores[0].getData().getList();
                    if (dynamicStoreInfos != null) {
                        for (DynamicStoreInfo storeInfo : dynamicStoreInfos) {
                            String promotionId = storeInfo.getPackageId();
                            String promotionSku = storeInfo.getProductId();
                            List<PriceStoreInfo> prices = queryPrices(promotionSku, promotionId, false);
                            if (prices != null) googlePrices.addAll(prices);
                        }
                        pricesReady = true;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onPricesLoaded(aVoid);
            }

            // Runs on the main thread after the loop: prices go out alone first, then together
            // with the item list, and only after that is the cache rewritten.
            protected void onPricesLoaded(Void unused) {
                super.onPostExecute(unused);
                dispatchPrices(googlePrices);
                dispatchFreshItemsAndPrices(localPrices, googlePrices);
                if (cacheEnabled) saveCache();
            }
        };
        priceTask.execute(obj);
    }

    /**
     * Implemented by the object passed to setCallback; its two combined methods tell fresh results
     * apart from replayed cache.
     */
    public interface PurchaseCallback {
        void onItems(List<NewPurchasableItemInfo> items);
        void onPricesUpdated(List<PriceStoreInfo> prices);
        void onItemsWithPrices(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> prices);
        void onItemsWithPricesUpdated(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> prices);
    }

    public interface PriceCallback {
        void onPrices(List<PriceStoreInfo> skuListItem);
    }

    private IInAppBillingService billingService;

    public void setBillingService(IInAppBillingService service) {
        this.billingService = service;
    }

    /**
     * A synchronous call to the billing service. It returns null when the service is unbound, the
     * response code is non-zero, no details list comes back, or any parse step throws.
     */
    public List<PriceStoreInfo> queryPrices(String sku, String productId, boolean isInApp) {
        // The package name comes from the Facebook SDK's stored application context, not from
        // appContext.
        String packageName = FacebookSdk.getApplicationContext().getPackageName();
        String mItemType = "subs";
        Bundle querySkus = new Bundle();

        ArrayList<String> skuList = new ArrayList<>();
        // Both branches send the same single SKU; only the item type changes, between "subs" and
        // "inapp".
        if (isInApp) {
            mItemType = "inapp";
            skuList.add(sku);
        } else {
            skuList.add(sku);
        }
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // One PriceStoreInfo is created per call and reused for every details entry, so each
        // element of the returned list is that same object, holding the last entry's values.
        PriceStoreInfo storeInfo = new PriceStoreInfo();
        storeInfo.setProductId(productId);

        try {
            if (null != billingService) {
                // Version 3 of the billing API; response code 0 means success.
                Bundle skuDetails = billingService.getSkuDetails(3, packageName, mItemType, querySkus);
                int productResponseCode = skuDetails.getInt("RESPONSE_CODE");
                if (productResponseCode == 0) {
                    ArrayList<String> skuListObtain = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (skuListObtain != null) {
                        List<PriceStoreInfo> skuListResult = new ArrayList<>();
                        for (String skuListItem : skuListObtain) {
                            JSONObject object = new JSONObject(skuListItem);
                            String productId1 = object.optString("productId", "");
                            String priceAmountMicros = object.optString("price_amount_micros", "");
                            String priceCurrencyCode = object.optString("price_currency_code", "");
                            // Micros are millionths of the currency unit, so "35000000" becomes
                            // 35.0; an empty string makes parseDouble throw, which lands in the
                            // catch and yields null.
                            double price = Double.parseDouble(priceAmountMicros) / 1000000;
                            storeInfo.setSkuFromGoogle(productId1);
                            storeInfo.setPrice(price);
                            storeInfo.setPriceCurrency(priceCurrencyCode);
                            // The display text is the double turned into text, such as "35.0",
                            // with no currency symbol.
                            storeInfo.setPriceDisplayText("" + price);
                            skuListResult.add(storeInfo);
                        }
                        return skuListResult;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes both lists as JSON arrays, then the current time in milliseconds, through three
     * separate edits that are each applied asynchronously.
     */
    private void saveCache() {
        String json = new Gson().toJson(localPrices.toArray());
        String jsonGoogle = new Gson().toJson(googlePrices.toArray());
        prefs.edit().putString("LOCAL_PRICES", json).apply();
        prefs.edit().putString("GOOGLE_PRICES", jsonGoogle).apply();
        prefs.edit().putLong("LAST_CACHING_TIME", new Date().getTime()).apply();
    }

    private boolean restoreCache() {
        long lastCachingTime = prefs.getLong("LAST_CACHING_TIME", 0);
        long newTime = new Date().getTime();
        // A missing timestamp reads as 0, so the age is the full epoch time and the copy counts as
        // stale; a copy saved 4 minutes ago gives 240000 <= 300000 and is restored.
        if ((newTime - lastCachingTime <= cacheDurationMs)) {
            localPrices = readCachedList("LOCAL_PRICES", NewPurchasableItemInfo.class);
            googlePrices = readCachedList("GOOGLE_PRICES", PriceStoreInfo.class);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each array element is turned back into text and parsed by Gson as the given class; a missing
     * or empty key gives an empty list, and malformed JSON is printed and also gives an empty
     * list.
     */
    private <T> ArrayList<T> readCachedList(String key, Class<T> clazz) {
        try {
            String getCacheJson = prefs.getString(key, "");
            if (!TextUtils.isEmpty(getCacheJson)) {
                ArrayList<T> cachedList = new ArrayList<>();
                JSONArray loadCache = new JSONArray(getCacheJson);
                for (int i = 0; i < loadCache.length(); i++) {
                    Object cachedItem = loadCache.get(i);
                    T obj = new Gson().fromJson(cachedItem.toString(), clazz);
                    cachedList.add(obj);
                }
                return cachedList;
            } else {
                return new ArrayList<>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Read only by fetchUserThenStore, so it affects the next network refresh, not one already
     * running.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

}
