/*
 * Shows a dialog that lists cart items by group code, lets the user apply one discount code to a
 * group, and starts payment for the bound group. Cart state lives in the static DiscountCache,
 * filled through addCartItem and updateCartItems; the one-row adapter rereads it on every redraw.
 * A chosen coupon goes to loadGroup, which sends that group's items and total to the price
 * service. A successful answer replaces the cached discount maps with entries for that one group
 * and redraws. A rejected code, a service error or dismissing the dialog clears those maps
 * instead.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.storage.StorageManager.PaymentChannelItem;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.coupon.CouponItem;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountExceptionItemInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult;
import melnevex.libv3.utilities.PriceCalculator;

public class PaymentDiscountDialog extends DialogFragment {
    public static final String PAYMENT_OMISE = "OMISE";
    public static final String PAYMENT_WEB_TH = "WEB_TH";
    /**
     * Pseudo-group key: getItemsForGroup matches every item to it, the discount-code map skips it,
     * and choosing it as the filter disables the pay button.
     */
    public static final String ALL_FILTER = "ALL";

    /**
     * Read-only view of one cart entry. getGroupCode decides its group, getPurchaseCode links it
     * to PayItemInfo and to discount results, and an item type of 1 puts only the item name into
     * collectChannelNames.
     */
    public interface CartItem {
        String getItemId();

        float getAmount();

        String getPurchaseCode();

        String getDescription();

        String getCategory();

        String getDiscountCode();

        String getImageUrl();

        String getSubtitle();

        String getSectionTitle();

        String getItemName();

        int getItemType();

        String getGroupCode();

        String getDisplayName();

        int getQuantity();

        List<OthersLocalPaymentChannelInfo> getChannels();

        taxIncludeInfo getTaxInfo();
    }

    private ProgressBar progressBar;
    private Button payButton;
    /**
     * Set by onConfigurationChanged and passed once to the next setInfo call, then reset, so only
     * the first redraw after a configuration change sees true.
     */
    private boolean configChanged;
    /**
     * Created when the class loads, so getInstance returns this same object unless the field has
     * been set to null.
     */
    public static PaymentDiscountDialog instance = new PaymentDiscountDialog();
    private ListView listView;
    /**
     * The row view last bound by getView; the pay button does nothing until this is set.
     */
    private ShoppingCartGroupItem currentGroupItem;
    /**
     * Coupon handed to the row on every bind; clearCache resets it to null.
     */
    private CouponItem lastActiveDiscount;
    /**
     * Installed on the row on every bind. It sends coupon picks to loadGroup, switches the pay
     * button by filter and clears cached discounts.
     */
    private ShoppingCartGroupItem.DiscountListener discountListener = new ShoppingCartGroupItem.DiscountListener() {
        @Override
        public void onCouponSelected(CouponItem discount) {
            lastActiveDiscount = discount;
            // The coupon's group key picks which group's items go into the price request.
            loadGroup(discount.getCode(), discount.getGroupKey());
        }

        @Override
        public void onFilterSelected(String group) {
            // The compare ignores case, so "all" also disables paying; any other group re-enables
            // the button and its enabled background.
            if (group.equalsIgnoreCase(ALL_FILTER)) {
                payButton.setEnabled(false);
                // disable pay button
                if (Build.VERSION.SDK_INT >= 16) {
                    payButton.setBackground(getResources().getDrawable(AppResources.ImageRes.bgButtonDisabled));
                } else {
                    payButton.setBackgroundDrawable(getResources().getDrawable(AppResources.ImageRes.bgButtonDisabled));
                }
            } else {
                payButton.setEnabled(true);
                if (Build.VERSION.SDK_INT >= 16) {
                    payButton.setBackground(getResources().getDrawable(AppResources.ImageRes.bgButtonEnabled));
                } else {
                    payButton.setBackgroundDrawable(getResources().getDrawable(AppResources.ImageRes.bgButtonEnabled));
                }
            }
        }

        @Override
        public void onDiscountCleared() {
            // clear discount cache
            clearCache();
            // update view
            adapter.notifyDataSetChanged();
        }
    };

    public static PaymentDiscountDialog getInstance() {
        if (instance == null) {
            instance = new PaymentDiscountDialog();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog window gets no frame and uses the Holo light theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent. initViews must run before any loadGroup call, because it
        // assigns progressBar and adapter.
        View v = inflater.inflate(AppResources.LayoutIds.dialogPaymentDiscount, null, false);
        initViews(v);
        collectChannelNames();

        return v;
    }

    /**
     * Does nothing unless StorageManager.showPaymentChannels is set. For a logged-in user it
     * refreshes the session cart, then flattens cached items into names: type 1 adds only its
     * name, any other type adds section title then name. Items of types 1 and 2 give [name1,
     * section2, name2].
     */
    private void collectChannelNames() {
        if (!StorageManager.showPaymentChannels) return;

        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            ObClientMeService.getInstance().getSession().getUser().getCart().refresh();
        }

        String channelNameArray[];

        List<String> channelNames = new ArrayList<>();

        List<CartItem> items = DiscountCache.getCartItems();

        for (int index = 0; index < items.size(); index++) {
            CartItem cartItem = items.get(index);

            if (cartItem.getItemType() == 1) {
                channelNames.add(cartItem.getItemName());
            } else {
                channelNames.add(cartItem.getSectionTitle());
                channelNames.add(cartItem.getItemName());
            }
        }

        channelNameArray = channelNames.toArray(new String[channelNames.size()]);
    }

    private BaseAdapter adapter;

    /**
     * Shows the spinner, then asks the price service to apply one discount code to the items of
     * one group. An unknown group key gives no list, and the method returns without sending a
     * request.
     */
    public void loadGroup(String discountCode, String group) {
        progressBar.setVisibility(View.VISIBLE);
        List<String> discountList = new ArrayList<>();

        discountList.add(discountCode);

        // groupItemsByGroup rebuilds its whole map from groupKeys on each call, so this list
        // reflects the current cart.
        List<CartItem> items = DiscountCache.groupItemsByGroup().get(group);

        if (items == null) return;

        // request discount
        requestDiscount(discountList, items, group);

    }

    /**
     * Clears every cached discount so a rejected code leaves nothing applied. The "" + error
     * concatenation turns a null message into the text "null" instead of throwing. The error
     * shows only while the dialog is added; an answer after it was dismissed only clears.
     */
    private void showError(String error) {
        if (isAdded()) {
            AlertDialogUtil.show(getActivity(), false, getResources().getString(AppResources.StringIds.discountErrorTitle),
                    "" + error, getResources().getString(AppResources.StringIds.discountErrorButton), "", false, true, null, null);
        }

        // clear discount cache
        clearCache();

        progressBar.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one purchase entry per item (purchase code, display name, group code) and gets the
     * group total from PriceCalculator. The callbacks onCachingBody and onComplete both apply a
     * result with the same steps, so whichever arrives later overwrites the cache.
     */
    private void requestDiscount(final List<String> discountList, final List<CartItem> items, final String group) {
        // prepare request lists
        List<DiscountPurchaseItemInfo> purchaseItemInfo = new ArrayList<>();

        for (CartItem item : items) {
            purchaseItemInfo.add(new DiscountPurchaseItemInfo(item.getPurchaseCode(), item.getDisplayName(), item.getGroupCode()));
        }

        final String appId = MelnevexConfig.getInstance().getAppId();

        final String userId = String.valueOf(PayRequestProvider.getInstance().getAuthSession().getUserId());

        // calculate totalPrice
        float totalPrice = PriceCalculator.getInstance().calculateTotal(items, group);


        NewAlacarteClientService.Companion.getInstance().getPriceAPI().requestPriceDiscount(appId, userId, discountList, purchaseItemInfo, totalPrice, new RequestListener() {

            @Override
            public void onComplete(Object o) {
                applyResultOnComplete((DiscountPaymentRespondResult) o);
            }

            @Override
            public void onCachingBody(Object o) {
                applyResult((DiscountPaymentRespondResult) o);
            }


            @Override
            public void onTokenExpired(@NotNull String s) {

            }

            // A null data payload only hides the spinner and leaves the cache as it was. An
            // unsuccessful payload goes to showError, which clears every discount map.
            public void applyResultOnComplete(DiscountPaymentRespondResult result) {
                progressBar.setVisibility(View.GONE);

                DiscountInfo discount = result.getData();

                if (discount == null) return;

                if (!discount.isSuccess()) {
                    showError(discount.getMessage());
                    return;
                }

                // update list
                DiscountCache.getActiveDiscountMap().clear();
                // Only one group holds a discount at a time: both maps are cleared before the
                // answered group is stored. discountList holds the single code added by loadGroup.
                DiscountCache.getActiveDiscountMap().put(group, new CouponItem(discountList.get(0), group));
                DiscountCache.getDiscountInfoMap().clear();
                DiscountCache.getDiscountInfoMap().put(group, discount);

                if (discount.getPurchaseItemsInfoList() != null) {
                    // Purchase and exception entries are keyed by purchase code. They are replaced
                    // only when the answer carries that list; a null list keeps the earlier
                    // entries.
                    DiscountCache.getPurchaseItemMap().clear();

                    for (DiscountPurchaseItemInfo itemInfo : discount.getPurchaseItemsInfoList()) {
                        DiscountCache.getPurchaseItemMap().put(itemInfo.getPurchaseCode(), itemInfo);
                    }
                }

                if (discount.getDiscountExceptionItemInfoList() != null) {
                    DiscountCache.getExceptionItemMap().clear();

                    for (DiscountExceptionItemInfo itemInfo : discount.getDiscountExceptionItemInfoList()) {
                        DiscountCache.getExceptionItemMap().put(itemInfo.getPurchaseCode(), itemInfo);
                    }
                }

                // update view just one view
                adapter.notifyDataSetChanged();
            }

            // Same steps as applyResultOnComplete, applied to the body passed to onCachingBody.
            public void applyResult(DiscountPaymentRespondResult result) {
                progressBar.setVisibility(View.GONE);

                DiscountInfo discount = result.getData();

                if (discount == null) return;

                if (!discount.isSuccess()) {
                    showError(discount.getMessage());
                    return;
                }

                // update list
                DiscountCache.getActiveDiscountMap().clear();
                DiscountCache.getActiveDiscountMap().put(group, new CouponItem(discountList.get(0), group));
                DiscountCache.getDiscountInfoMap().clear();
                DiscountCache.getDiscountInfoMap().put(group, discount);

                if (discount.getPurchaseItemsInfoList() != null) {
                    DiscountCache.getPurchaseItemMap().clear();

                    for (DiscountPurchaseItemInfo itemInfo : discount.getPurchaseItemsInfoList()) {
                        DiscountCache.getPurchaseItemMap().put(itemInfo.getPurchaseCode(), itemInfo);
                    }
                }

                if (discount.getDiscountExceptionItemInfoList() != null) {
                    DiscountCache.getExceptionItemMap().clear();

                    for (DiscountExceptionItemInfo itemInfo : discount.getDiscountExceptionItemInfoList()) {
                        DiscountCache.getExceptionItemMap().put(itemInfo.getPurchaseCode(), itemInfo);
                    }
                }

                // update view just one view
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                // Service or transport errors take the same path as a rejected code: an alert,
                // then every cached discount cleared.
                showError(error.getMessage());
            }
        });
    }

    private void initViews(View v) {
        listView = v.findViewById(AppResources.ViewIds.discountListView);
        payButton = v.findViewById(AppResources.ViewIds.payButton);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying is ignored until getView has bound a group row.
                if (currentGroupItem != null)
                    // pay
                    currentGroupItem.pay();
            }
        });
        progressBar = v.findViewById(AppResources.ViewIds.progressBar);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The list always shows one row, so position is 0 and getGroupItems reads
                // groupKeys.get(0); at least one group key must exist when the row is drawn.
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return getGroupItems(position);
            }

            public List<CartItem> getGroupItems(int position) {
                // addCartItem puts each new group code at the front, so adding items in groups A
                // then B gives keys [B, A, ALL] and the row binds group B.
                List<CartItem> cartItems = DiscountCache.groupItemsByGroup().get(DiscountCache.getGroupKeys().get(position));

                return cartItems;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // retrive all data from cache
                // then group by group's name

                if (convertView == null) {
                    // Created once and then reused through convertView. The overrides send coupon
                    // changes and dismiss requests back to this dialog.
                    convertView = new ShoppingCartGroupItem(getActivity()) {

                        @Override
                        public void onCouponApplied(CartItem cartItem, String discountCode, String groupName) {
                            lastActiveDiscount = new CouponItem(discountCode, groupName);

                            CouponItem discountExist = DiscountCache.getActiveDiscountMap().get(groupName);

                            if (discountExist != null) {
                                List<CartItem> items = DiscountCache.groupItemsByGroup().get(groupName);

                                if (items != null) {
                                    if (items.size() > 0) {
                                        loadGroup(discountExist.getCode(), groupName);
                                    } else {

                                        notifyDataSetChanged();
                                    }
                                } else {

                                    notifyDataSetChanged();
                                }
                            } else {

                                // notify to clear all discount
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onDismissRequested() {
                            dismiss();

                            DialogHelper.dismissDialog(PaymentDiscountDialog.this, true);
                        }
                    };
                }

                List<CartItem> groupItems = getGroupItems(position);

                if (groupItems != null) {
                    // Rebuilt on every bind. Each real group key (ALL is skipped) maps to the
                    // discount code of its first item, and a group with no items gets no entry.
                    DiscountCache.getDiscountCodeMap().clear();

                    for (int index = 0; index < DiscountCache.getGroupKeys().size(); index++) {
                        String key = DiscountCache.getGroupKeys().get(index);

                        if (key.equals(ALL_FILTER)) continue;

                        List<CartItem> items = DiscountCache.groupItemsByGroup().get(key);

                        if (items.size() > 0) {
                            DiscountCache.getDiscountCodeMap().put(key, items.get(0).getDiscountCode());
                        }
                    }

                    currentGroupItem = (ShoppingCartGroupItem) convertView;

                    // bind group items
                    currentGroupItem.setInfo(getGroupItems(position), configChanged);
                    // Reset right after use, so the configuration-change flag reaches setInfo only
                    // once.
                    configChanged = false;
                    // set current coupon item
                    currentGroupItem.setLastActiveDiscountCode(lastActiveDiscount);
                    // initial coupon listener
                    currentGroupItem.setDiscountListener(discountListener);

                    return currentGroupItem;
                }

                // When the first group has no items, the view is returned without being bound or
                // stored as currentGroupItem.
                return convertView;
            }
        };

        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // clear all cache
        clearCache();

        super.onDismiss(dialog);
    }

    /**
     * Empties the four discount maps and the last coupon. Cart items, group keys and the
     * discount-code map stay, so the cart outlives a dismiss.
     */
    private void clearCache() {
        DiscountCache.getExceptionItemMap().clear();

        DiscountCache.getPurchaseItemMap().clear();

        DiscountCache.getDiscountInfoMap().clear();

        DiscountCache.getActiveDiscountMap().clear();

        lastActiveDiscount = null;
    }

    /**
     * Merges every cart item's payment channels into one list, with one entry per name and code
     * pair. LinkedHashMap keeps first-seen order, so channels X, Y from one item and X from
     * another give [X from the second item, Y]. Each item must return a non-null channel list.
     */
    public List<PaymentChannelItem> getPaymentChannels() {
        List<PaymentChannelItem> channelItemList = new ArrayList<>();

        Map<String, PaymentChannelItem> uniquePaymentItems = new LinkedHashMap<>();

        List<CartItem> cartItems = DiscountCache.getCartItems();

        for (CartItem item : cartItems) {
            List<OthersLocalPaymentChannelInfo> localPaymentChannelList = item.getChannels();

            for (OthersLocalPaymentChannelInfo channelInfo : localPaymentChannelList) {
                String key = channelKey(channelInfo);

                // one entry per channel key, the latest one wins
                PaymentChannelItem channelItem = new PaymentChannelItem(0, channelInfo.getName(), channelInfo.getImageUrl(), channelInfo.getCode());

                uniquePaymentItems.put(key, channelItem);
            }
        }

        channelItemList.addAll(uniquePaymentItems.values());

        return channelItemList;
    }

    public String channelKey(OthersLocalPaymentChannelInfo channelInfo) {
        // Name and code joined by " : " form the dedupe key, so two channels that share a code but
        // differ in name stay separate.
        return channelInfo.getName() + " : " + channelInfo.getCode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The flag is consumed by the next getView bind.
        configChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Process-wide static store for the cart, shared by every dialog instance. The getters return
     * the live collections, so callers change the cache directly.
     */
    public static class DiscountCache {

        private static List<CartItem> cartItems = new ArrayList<>();
        private static List<String> groupKeys = new ArrayList<>();
        private static List<PayItemInfo> payItems = new ArrayList<>();
        /**
         * Running sum of item amounts: addCartItem adds, updateCartItems subtracts the removed
         * item, and resetTotal sets it back to zero.
         */
        private static double totalAmount;
        /**
         * Reused by groupItemsByGroup and cleared and refilled on each call, so a reference kept
         * from an earlier call changes under its holder.
         */
        private static Map<String, List<CartItem>> groupMap = new HashMap<>();
        private static Map<String, DiscountPurchaseItemInfo> purchaseItemMap = new HashMap<>();
        private static Map<String, DiscountExceptionItemInfo> exceptionItemMap = new HashMap<>();
        private static Map<String, String> discountCodeMap = new HashMap<>();
        /**
         * Holds at most one entry, keyed by group code, after a successful discount answer.
         */
        private static Map<String, CouponItem> activeDiscountMap = new HashMap<>();
        private static Map<String, DiscountInfo> discountInfoMap = new HashMap<>();

        static {
            totalAmount = 0;
        }

        public static List<CartItem> getCartItems() {
            return cartItems;
        }

        public static Map<String, String> getDiscountCodeMap() {
            return discountCodeMap;
        }

        public static Map<String, CouponItem> getActiveDiscountMap() {
            return activeDiscountMap;
        }

        public static Map<String, DiscountPurchaseItemInfo> getPurchaseItemMap() {
            return purchaseItemMap;
        }

        public static Map<String, DiscountExceptionItemInfo> getExceptionItemMap() {
            return exceptionItemMap;
        }

        public static Map<String, DiscountInfo> getDiscountInfoMap() {
            return discountInfoMap;
        }

        public static Map<String, List<CartItem>> groupItemsByGroup() {

            groupMap.clear();

            for (String group : groupKeys) {
                groupMap.put(group, getItemsForGroup(group));
            }

            return groupMap;
        }

        public static List<String> getGroupKeys() {
            return groupKeys;
        }

        /**
         * Returns a fresh list in cart order, and ALL matches every item. For items in groups A,
         * B, A, group A yields the first and third.
         */
        public static List<CartItem> getItemsForGroup(String group) {
            List<CartItem> list = new ArrayList<>();

            for (CartItem item : cartItems) {
                if (item.getGroupCode().equals(group) || group.equals(ALL_FILTER)) {
                    list.add(item);
                }
            }

            return list;
        }

        public static List<PayItemInfo> getPayItems() {
            return payItems;
        }

        public static void resetTotal() {
            totalAmount = 0;
        }

        /**
         * Prepends the item and its pay info, so the newest comes first. It adds ALL and the
         * item's group to groupKeys if absent, each new key at the front, and adds the amount to
         * the total. A 5.0 item in an empty cart gives a total of 5.0 and keys [its group, ALL].
         */
        public static void addCartItem(CartItem item, PayItemInfo info) {
            cartItems.add(0, item);

            if (!groupKeys.contains(ALL_FILTER)) {
                groupKeys.add(0, ALL_FILTER);
            }

            if (!groupKeys.contains(item.getGroupCode())) {
                groupKeys.add(0, item.getGroupCode());
            }

            payItems.add(0, info);
            totalAmount += item.getAmount();
        }

        /**
         * Replaces the cart with the given list after cartItem has been removed. It subtracts that
         * item's amount, drops the last pay info whose purchase code matches, and removes the
         * item's group key once no item of that group is left. From a total of 12.0, removing a
         * 5.0 item leaves 7.0.
         */
        public static void updateCartItems(List<CartItem> items, CartItem cartItem) {
            cartItems.clear();
            cartItems.addAll(items);

            totalAmount -= cartItem.getAmount();

            PayItemInfo payItemInfo = null;
            for (PayItemInfo info : payItems) {
                if (info.getPurchaseCode().equals(cartItem.getPurchaseCode())) {
                    payItemInfo = info;
                }
            }

            if (payItemInfo != null) {
                payItems.remove(payItemInfo);
            }

            // Checked after cartItems is replaced, so the check sees only the remaining items; the
            // ALL key is never removed here.
            if (CollectionUtils.isEmpty(groupItemsByGroup().get(cartItem.getGroupCode()))) {
                groupKeys.remove(cartItem.getGroupCode());
            }
        }
    }
}
