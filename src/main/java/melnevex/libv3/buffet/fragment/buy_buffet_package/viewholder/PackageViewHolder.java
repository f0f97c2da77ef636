/*
 * Wraps one package row for a RecyclerView, passing data, highlight, selection and click handling
 * on to the BuffetPackageItemView that is found in the item view at construction.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuffetPackageItemView;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageListener;
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2;

public class PackageViewHolder extends RecyclerView.ViewHolder {

    private BuffetPackageItemView packageView;

    public PackageViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public void bind(PackageInfo2 info) {
        packageView.setInfo(info);
    }

    public void setHighlighted(boolean highlighted) {
        packageView.refresh(highlighted);
    }

    public void setChecked(boolean checked) {
        packageView.updateSelected(checked);
    }

    public void setClickListener(final BuyBuffetPackageListener listener) {
        // The adapter position is read once here, so call this after the holder is bound: before
        // that it is NO_POSITION, and later moves of the item are not reflected.
        packageView.setOnClickListener(getAdapterPosition(), listener);
    }

    private void bindViews(View itemView) {
        packageView = ((BuffetPackageItemView) itemView.findViewById(AppResources.ViewIds.buffet_package_item));
    }
}
