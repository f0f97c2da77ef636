package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.libv3.coupon.CouponItem;
import melnevex.libv3.listener.PaymentCompleteListener;
import melnevex.libv3.older.PaymentHelper;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.CartItem;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.DiscountCache;
import melnevex.libv3.utilities.PriceCalculator;

/**
 * One payment group of the shopping cart (PaymentDiscountDialog): the group's name, its items
 * (each with a remove button), a discount-code field and the group's total. The group is a payment
 * channel: pay() pays its items through that channel. Removing an item re-prices the group
 * (onCouponApplied); removing the last item of the cart asks the dialog to close
 * (onDismissRequested).
 */
public abstract class ShoppingCartGroupItem extends LinearLayout {

    /**
     * Told when the user applies a discount code to a group, picks a group, or clears the codes.
     */
    public interface DiscountListener {
        void onCouponSelected(CouponItem discount);

        void onFilterSelected(String group);

        void onDiscountCleared();
    }

    private final LinearLayout itemsLayout;
    private final TextView groupView;
    private final EditText codeInput;
    private final TextView totalView;
    private List<CartItem> items = new ArrayList<>();
    private String group = "";
    private DiscountListener discountListener;

    public ShoppingCartGroupItem(Context context) {
        super(context);
        setOrientation(VERTICAL);

        groupView = new TextView(context);
        groupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discountListener != null) {
                    discountListener.onFilterSelected(group);
                }
            }
        });
        addView(groupView);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        addView(itemsLayout);

        LinearLayout codeLayout = new LinearLayout(context);
        codeInput = new EditText(context);
        codeInput.setSingleLine(true);
        codeInput.setHint("Discount code");
        codeLayout.addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button applyButton = new Button(context);
        applyButton.setText("Apply");
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeInput.getText().toString().trim();
                if (discountListener == null) {
                    return;
                }
                if (code.isEmpty()) {
                    discountListener.onDiscountCleared();
                } else {
                    discountListener.onCouponSelected(new CouponItem(code, group));
                }
            }
        });
        codeLayout.addView(applyButton);
        addView(codeLayout);

        totalView = new TextView(context);
        addView(totalView);
    }

    /**
     * The group's items were re-priced after a change (an item removed) with the group's code.
     */
    public abstract void onCouponApplied(CartItem cartItem, String discountCode, String groupName);

    /**
     * The cart is empty: the dialog should close.
     */
    public abstract void onDismissRequested();

    /**
     * Shows the items of one group; configChanged is true for the first bind after a configuration
     * change (the typed code is kept then).
     */
    public void setInfo(List<CartItem> groupItems, boolean configChanged) {
        items = groupItems != null ? new ArrayList<>(groupItems) : new ArrayList<CartItem>();
        group = items.isEmpty() ? "" : items.get(0).getGroupCode();
        groupView.setText(items.isEmpty() ? group : items.get(0).getSectionTitle());
        if (!configChanged) {
            codeInput.setText(DiscountCache.getDiscountCodeMap().containsKey(group) && !TextUtils.isEmpty(DiscountCache.getDiscountCodeMap().get(group))
                    ? DiscountCache.getDiscountCodeMap().get(group) : "");
        }
        itemsLayout.removeAllViews();
        for (final CartItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            TextView nameView = new TextView(getContext());
            nameView.setText(item.getDisplayName() + "  " + item.getAmount());
            row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            Button removeButton = new Button(getContext());
            removeButton.setText("X");
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(item);
                }
            });
            row.addView(removeButton);
            itemsLayout.addView(row);
        }
        totalView.setText(String.valueOf(total()));
    }

    /**
     * The group's total: the price of the discount the service accepted for the group's code
     * (DiscountCache), else the sum of its items.
     */
    private float total() {
        DiscountInfo discount = DiscountCache.getDiscountInfoMap().get(group);
        return discount != null ? (float) discount.getPrice() : PriceCalculator.getInstance().calculateTotal(items, group);
    }

    private void removeItem(CartItem item) {
        List<CartItem> remaining = new ArrayList<>(DiscountCache.getCartItems());
        remaining.remove(item);
        DiscountCache.updateCartItems(remaining, item);
        if (DiscountCache.getCartItems().isEmpty()) {
            onDismissRequested();
        } else {
            String code = DiscountCache.getDiscountCodeMap().get(item.getGroupCode());
            onCouponApplied(item, code != null ? code : "", item.getGroupCode());
        }
    }

    /**
     * Shows the code the user applied last when it belongs to this group.
     */
    public void setLastActiveDiscountCode(CouponItem coupon) {
        if (coupon != null && group.equals(coupon.getGroupKey())) {
            codeInput.setText(coupon.getCode());
        }
    }

    public void setDiscountListener(DiscountListener listener) {
        discountListener = listener;
    }

    /**
     * Pays the group's items through the group's channel (the first payment option of its items).
     */
    public void pay() {
        if (items.isEmpty() || !(getContext() instanceof Activity)) {
            return;
        }
        String paymentCode = "";
        List<OthersLocalPaymentChannelInfo> channels = items.get(0).getChannels();
        if (channels != null && !channels.isEmpty()) {
            paymentCode = channels.get(0).getCode();
        }
        new PaymentHelper((Activity) getContext()).startPayment(group, total(),
                paymentCode, DiscountCache.getPayItems(), new PaymentCompleteListener() {
                    @Override
                    public void onPaymentStarted() {
                        onDismissRequested();
                    }
                });
    }
}
