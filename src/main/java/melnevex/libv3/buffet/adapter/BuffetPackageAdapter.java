/*
 * Lists buffet packages in a RecyclerView with at most one checked row, tracked by
 * selectedPosition. The adapter is itself the click listener of every row holder: a row tap
 * toggles the selection, redraws all rows and then passes the tap on, while price taps go straight
 * to the outer listener.
 */
package melnevex.libv3.buffet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageListener;
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2;
import melnevex.libv3.buffet.fragment.buy_buffet_package.viewholder.PackageViewHolder;

public class BuffetPackageAdapter extends RecyclerView.Adapter<PackageViewHolder> implements BuyBuffetPackageListener {
    private Context context;
    /**
     * The adapter's own list is filled by copying the given items, so later changes to the
     * caller's list are not seen until setItems.
     */
    private List<PackageInfo2> items = new ArrayList<>();
    private BuyBuffetPackageListener listener;

    /**
     * Starts at 0 so the first package shows checked; -1 means none is checked, as no row index
     * matches it.
     */
    private int selectedPosition = 0;

    public BuffetPackageAdapter(Context context, List<PackageInfo2> items) {
        this.items.clear();
        this.items.addAll(items);
        this.context = context;
    }

    public void setListener(BuyBuffetPackageListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Does not redraw rows, so the new check appears only after the next bind.
        this.selectedPosition = position;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_buffet_package, parent, false);
        return new PackageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        // The highlight always stays on the first row, whichever row is checked.
        holder.setHighlighted(position == 0);
        holder.bind(items.get(position));
        holder.setChecked(position == selectedPosition);
        holder.setClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemClicked(int position) {
        // Tapping the selected item again clears the selection.
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        // Example: with 2 selected, tapping 2 gives -1 and no row is checked, then tapping 0 gives
        // 0. The listener gets the tapped position in both cases.
        notifyDataSetChanged();
        if (listener != null)
            listener.onItemClicked(position);
    }

    @Override
    public void onFirstPriceClicked(PackageInfo2 packageInfo, int position) {
        if (listener != null)
            listener.onFirstPriceClicked(packageInfo, position);
    }

    @Override
    public void onSecondPriceClicked(PackageInfo2 packageInfo, int position) {
        if (listener != null)
            listener.onSecondPriceClicked(packageInfo, position);
    }

    public void setItems(List<PackageInfo2> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
