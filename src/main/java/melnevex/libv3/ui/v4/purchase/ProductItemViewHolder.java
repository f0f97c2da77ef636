/*
 * Builds one purchase-option row in code and binds a PurchaseOption to it: a title, an optional
 * promotion line, and either the price text or a progress spinner. The constructor adds its row to
 * the item view only when that view is a ViewGroup. A tap reports something only after both bind
 * and setActionListener have been called, because the click listener needs an option and a
 * listener.
 */
package melnevex.libv3.ui.v4.purchase;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;

/**
 * One option row of the price dialog: its title (e.g. "Single issue", "3 issues"), its promotion
 * text and its price, or a spinner while a store price is pending (Google Play shows that price
 * itself). A tap reports the option.
 */
public class ProductItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView promotionView;
    private final TextView priceView;
    private final ProgressBar pendingView;
    private ShopItemAdapter.ItemActionListener actionListener;
    private PurchaseOption option;

    public ProductItemViewHolder(Context context, View itemView) {
        super(itemView);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        promotionView = new TextView(context);
        texts.addView(titleView);
        texts.addView(promotionView);
        // Zero width with weight 1 gives the text column all the width left after the price and
        // spinner, which pushes those two to the row's end.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        priceView = new TextView(context);
        row.addView(priceView);
        pendingView = new ProgressBar(context);
        row.addView(pendingView);
        // A plain View can't hold children, so the row is then not shown, although taps on the
        // item view still reach the click listener.
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(row);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before bind or before setActionListener are dropped.
                // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and it
                // is passed on as it is.
                if (actionListener != null && option != null) {
                    actionListener.onItemAction(option, getAdapterPosition());
                }
            }
        });
    }

    public void bind(PurchaseOption option, boolean pending) {
        this.option = option;
        titleView.setText(option.getTitle());
        promotionView.setText(option.getTextPromotion());
        // The promotion line is GONE, not INVISIBLE, when its text is null or empty, so the title
        // alone then sets the row height.
        promotionView.setVisibility(TextUtils.isEmpty(option.getTextPromotion()) ? View.GONE : View.VISIBLE);
        // Only one of price and spinner shows. When pending is true the price text is also
        // cleared, so a recycled row never keeps an earlier option's price.
        priceView.setText(pending ? "" : option.getPriceText());
        priceView.setVisibility(pending ? View.GONE : View.VISIBLE);
        pendingView.setVisibility(pending ? View.VISIBLE : View.GONE);
    }

    public void setActionListener(ShopItemAdapter.ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
