/*
 * Lists purchase options in a RecyclerView using three row kinds: badge header rows, product rows
 * and plain purchase option rows. getItemViewType reads the type from entries that implement
 * TypedItem and defaults the rest to TYPE_ITEM. onCreateViewHolder picks a layout and holder by
 * that number, and onBindViewHolder then dispatches on the holder's class. Entries can be appended
 * or prepended through addItem and addItems. On every bind, the single ItemActionListener is
 * passed to product and option holders.
 */
package melnevex.libv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.model.ProductItem;
import melnevex.libv3.model.TypedItem;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.ui.custom.BadgeViewHolder;
import melnevex.libv3.ui.v4.purchase.ProductItemViewHolder;
import melnevex.libv3.ui.v4.purchase.ProductViewHolder;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;

public class ShopItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PurchaseOption> items = new ArrayList();
    private ItemActionListener actionListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public enum ProductType {
        SINGLE_ISSUE, SUBSCRIBE, BUFFET
    }

    public interface ItemActionListener {
        void onItemAction(PurchaseOption item, int position);

        void onFreeInfoAction(ObMeFreeInfo info, boolean purchase);
    }

    public ShopItemAdapter(Context context, List<PurchaseOption> items) {
        this.context = context;
        // The caller's list is kept as is, so the add methods change that same list object.
        this.items = items;
    }

    /**
     * Neither add method calls a notify method, so the RecyclerView only refreshes when the caller
     * notifies it. With isDisplayAtBottom false, the new entries go in front: for items [A, B] and
     * newItems [X, Y] the result is [X, Y, A, B].
     */
    public void addItems(List<PurchaseOption> newItems, boolean isDisplayAtBottom) {
        if (isDisplayAtBottom) {
            items.addAll(newItems);
        } else {
            // A temporary list holds the combined order while items is cleared and refilled,
            // keeping the same list object.
            List<PurchaseOption> itemList = new ArrayList();
            itemList.addAll(newItems);
            itemList.addAll(items);
            items.clear();
            items.addAll(itemList);
        }
    }

    public void addItem(PurchaseOption newItem, boolean isDisplayAtBottom) {
        if (isDisplayAtBottom) {
            items.add(newItem);
        } else {
            List<PurchaseOption> itemList = new ArrayList();
            itemList.add(newItem);
            itemList.addAll(items);
            items.clear();
            items.addAll(itemList);
        }
    }

    public void setActionListener(ItemActionListener listener) {
        actionListener = listener;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 and 2 match TYPE_HEADER and TYPE_FOOTER; any other number, including TYPE_ITEM, gets
        // an option row.
        if (viewType == 0) {
            return new BadgeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_purchase_badge, parent, false));
        } else if (viewType == 2) {
            return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_purchase_product, parent, false));
        }
        return new ProductItemViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_purchase_option, parent, false));
    }

    public int getItemViewType(int position) {
        if (items.get(position) instanceof TypedItem) {
            return ((TypedItem) items.get(position)).getItemType();
        }
        return TYPE_ITEM;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductItemViewHolder) {
            ProductItemViewHolder itemViewHolder = (ProductItemViewHolder) holder;
            itemViewHolder.bind(items.get(position), isPendingPrice(items.get(position)));
            itemViewHolder.setActionListener(actionListener);
        } else if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // A row reaching this holder must be a ProductItem, because it is cast before its
            // product is read.
            productViewHolder.bind(((ProductItem) items.get(position)).getProduct(), items.get(position).getContentType(), items.get(position).isDisney());
            productViewHolder.setActionListener(actionListener, items.get(position).isDisney());
        } else {
            ((BadgeViewHolder) holder).bind(items.get(position));
        }
    }

    private boolean isPendingPrice(final PurchaseOption purchaseOption) {
        // A price counts as pending only when the type is INAPP or INAPP_ONEPRICE and the price
        // text equals the literal marker PENDINGPRICE. Rows of other price item types are never
        // pending, whatever their text.
        boolean isInAppHoldingPrice = (purchaseOption.getPriceItemType() == PurchaseOption.PriceItemType.INAPP ||
                purchaseOption.getPriceItemType() == PurchaseOption.PriceItemType.INAPP_ONEPRICE);
        boolean isPriceActive = purchaseOption.getPriceText().equals("PENDINGPRICE");
        return (isInAppHoldingPrice && isPriceActive);
    }

    public int getItemCount() {
        return items.size();
    }
}
