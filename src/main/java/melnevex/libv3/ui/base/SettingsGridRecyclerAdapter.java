/*
 * Feeds the tab grid. Each cell inflates item_menu_tab and is bound to the MenuItem2 at the same
 * position in the fragment's dialogItems. Because the count is read from that list on each call,
 * the grid follows the fragment's tabs rather than the outer adapter's list.
 */
package melnevex.libv3.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.R;

class SettingsGridRecyclerAdapter extends RecyclerView.Adapter {
    final SettingsGridAdapter gridAdapter;

    SettingsGridRecyclerAdapter(SettingsGridAdapter gridAdapter) {
        super();
        this.gridAdapter = gridAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((SettingsGridAdapter.GridItemHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell has the default view type, so createHolder always inflates the same layout.
        return super.getItemViewType(position);
    }

    public SettingsGridAdapter.GridItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_tab, parent, false);

        // GridItemHolder is an inner class, so it is created on the outer adapter to reach its
        // menu and labels.
        return this.gridAdapter.new GridItemHolder(view);
    }

    public void bindHolder(SettingsGridAdapter.GridItemHolder holder, int position) {
        holder.bind(this.gridAdapter.menu.dialogItems.get(position));
    }

    @Override
    public int getItemCount() {
        return this.gridAdapter.menu.dialogItems.size();
    }
}
