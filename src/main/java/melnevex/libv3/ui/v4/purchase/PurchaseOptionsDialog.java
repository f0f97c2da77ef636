/*
 * Builds a DialogFragment in code that shows the item's title over a list of purchase options, and
 * turns a tap on an option into a PurchaseFlow run in the host activity. The options are copied in
 * at construction. setItem must be called before a tap can buy anything. The flow dismisses the
 * dialog when the item is already owned or the purchase finishes, and every dismissal is reported
 * to the listener.
 */
package melnevex.libv3.ui.v4.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;

/**
 * The price dialog: every way to buy the item the shop offers (single issue, subscriptions, the
 * Google Play product, local channels, free entries), under their section headers. Choosing one
 * runs the purchase flow for it, with all its login, ownership and cart checks; choosing the
 * membership entry reports the item's free info instead.
 */
public class PurchaseOptionsDialog extends DialogFragment {

    /**
     * Callbacks to the code that opened the dialog: when the dialog is dismissed, and the free
     * info chosen from a row.
     */
    public interface Listener {
        void onDismissed();

        void onFreeInfo(ObMeFreeInfo meFreeInfo);
    }

    private final Activity activity;
    private final int contentType;
    private final List<PurchaseOption> options = new ArrayList<>();
    private PurchasableItem item;
    private Listener listener;

    /**
     * The framework calls the no-argument constructor when it recreates the fragment. That
     * instance has no activity, content type 0 and no options, because none of these are kept in
     * arguments.
     */
    public PurchaseOptionsDialog() {
        this(null, 0, new ArrayList<PurchaseOption>());
    }

    public PurchaseOptionsDialog(Activity activity, int contentType, List<PurchaseOption> options) {
        this.activity = activity;
        this.contentType = contentType;
        // The elements are copied into this dialog's own list, so later adds or removes on the
        // caller's list don't change the adapter.
        this.options.addAll(options);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItem(PurchasableItem item) {
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The minimum width comes from the dialog width dimension, so the dialog isn't shrunk to
        // its narrowest content.
        layout.setMinimumWidth((int) inflater.getContext().getResources().getDimension(AppResources.DimenResources.dialogWidth));
        // Without an item the title is left out, and purchase returns before doing anything.
        if (item != null) {
            TextView title = new TextView(inflater.getContext());
            title.setText(item.getTitle());
            layout.addView(title);
        }
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        ShopItemAdapter adapter = new ShopItemAdapter(inflater.getContext(), options);
        adapter.setActionListener(new ShopItemAdapter.ItemActionListener() {
            @Override
            public void onItemAction(PurchaseOption option, int position) {
                // Only the option matters for buying; the position is not used.
                purchase(option);
            }

            @Override
            public void onFreeInfoAction(ObMeFreeInfo info, boolean purchase) {
                if (listener != null) {
                    listener.onFreeInfo(info);
                }
            }
        });
        list.setAdapter(adapter);
        layout.addView(list);
        return layout;
    }

    /**
     * The already-owned row and the section headers are not options to buy.
     */
    void purchase(PurchaseOption option) {
        // A null item also stops here, because PurchaseFlow is built from it.
        if (option.getPriceItemType() == PurchaseOption.PriceItemType.CUSTOM_ALREADYBUY
                || option.getPriceItemType() == PurchaseOption.PriceItemType.HEADER || item == null) {
            return;
        }
        // Uses the activity passed at construction when it is a FragmentActivity. Otherwise it
        // uses the activity the dialog is attached to, which is null once the dialog is detached.
        FragmentActivity host = activity instanceof FragmentActivity ? (FragmentActivity) activity : getActivity();
        if (host == null) {
            return;
        }
        // A failure leaves the dialog open with its options. dismissAllowingStateLoss lets the
        // dialog close even when the flow's answer arrives after the host has saved its state.
        new PurchaseFlow(host, contentType, item) {
            @Override
            public void onAlreadyOwned() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onPurchaseFinished() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onPurchaseFailed() {
            }
        }.startPurchase(option, true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the two that the purchase flow triggers, so the
        // listener hears about each close.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
