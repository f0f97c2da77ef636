/*
 * Shows the drawer's tabs section as a two-column RecyclerView grid inside one ListView row. As an
 * ArrayAdapter it reports itemList, which holds one row when built by the fragment. On its first
 * getView it inflates that row once, finds the RecyclerView and attaches a GridLayoutManager with
 * LastItemSpanLookup and SettingsGridRecyclerAdapter. The grid's cells come from menu.dialogItems,
 * not itemList, and GridItemHolder draws each one, styling a tab as selected only when it is
 * enabled and its id equals menu.selectedItemId. A tap enables only the tapped tab, closes the
 * drawer and, 350 ms later, switches the host's tab and page.
 */
package melnevex.libv3.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.storage.StorageManager;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

class SettingsGridAdapter extends ArrayAdapter {

    /**
     * Owning fragment: its dialogItems, selectedItemId, context, hostActivity, handler and drawer
     * fields are read and written from this adapter and its holders.
     */
    final SettingsMenuFragment menu;

    /**
     * Label of the first tab. bind compares each tab label with it, ignoring case, to choose the
     * tab key and the selected icon.
     */
    final String defaultLabel;
    final Context itemContext;
    final List itemList;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Built in the field initializer with this adapter. notifyDataSetChanged forwards to it, so
     * the outer list and the inner grid refresh together.
     */
    private RecyclerView.Adapter recyclerAdapter = new SettingsGridRecyclerAdapter(this);

    SettingsGridAdapter(SettingsMenuFragment menu, Context context, int resourceId,
                        int textViewResourceId, List objects,
                        String defaultLabel, Context itemContext, List itemList) {
        super(context, resourceId, textViewResourceId, objects);

        this.menu = menu;
        this.defaultLabel = defaultLabel;
        this.itemContext = itemContext;
        this.itemList = itemList;

    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The outer list keeps getting the cached rootView from getView, so the grid is told
        // separately to rebind its cells.
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds the grid only on the first call. Later calls return the same rootView for any
        // position, which fits a list of a single row.
        if (rootView == null) {


            rootView = super.getView(position, convertView, parent);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.tab_grid_recycler);
            gridLayoutManager = new GridLayoutManager(getContext(), 2);

            // Example: with one tab the count is odd, so that tab spans both columns. With two
            // tabs each takes one column.
            setSpanSizeLookup(gridLayoutManager);

            recyclerView.setLayoutManager(gridLayoutManager);

            recyclerView.setAdapter(recyclerAdapter);
        }

        return rootView;
    }

    private void applySelectedStyle(View root, TextView labelView, ImageView iconView, int iconResourceId) {
        // A null root leaves the styling untouched. applyDefaultStyle has no such check.
        if (root != null) {

            menu.setBackgroundCompat(root, ContextCompat.getDrawable(itemContext, R.drawable.bg_tab_selected) );


            labelView.setTextColor(ContextCompat.getColor(itemContext, R.color.tab_text_selected));
            menu.setIconResource(iconView, iconResourceId);
        }
    }

    private void applyDefaultStyle(View root, TextView labelView, ImageView iconView, int iconResourceId) {

        menu.setBackgroundCompat(root, ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_normal) );

        labelView.setTextColor(ContextCompat.getColor(itemContext, R.color.tab_text_normal));
        menu.setIconResource(iconView, iconResourceId);
    }

    private void setSpanSizeLookup(GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new LastItemSpanLookup(this));
    }

    class GridItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public TextView labelText;
        public ImageView iconView;
        public LinearLayout badgeContainer;
        private SettingsMenuFragment.MenuItem2 menuItem;

        /**
         * Set from a string resource in bind. onClick compares it with the literal "alacarte" to
         * choose tab 0, or tab 1 for anything else.
         */
        String tabKey = null;
        private String itemLabel = null;

        /**
         * Stays -1 until bind picks either a selected drawable or the item's own icon.
         */
        private int iconRes = -1;

        public GridItemHolder(View view) {
            super(view);

            this.itemView = view;

            this.labelText = (TextView) view.findViewById(R.id.tab_label_text);
            this.iconView = (ImageView) view.findViewById(R.id.tab_icon_image);
            this.badgeContainer = (LinearLayout) view.findViewById(R.id.tab_badge_layout);


            itemView.setOnClickListener(this);
        }

        public void bind(SettingsMenuFragment.MenuItem2 menuItem) {
            this.menuItem = menuItem;
            this.itemLabel = this.menuItem.getLabel();

            // Example: if defaultLabel is the first tab's label, a tab whose label matches it
            // ignoring case gets tab_key_first, and every other tab gets tab_key_second.
            if(this.menuItem.getLabel().equalsIgnoreCase(SettingsGridAdapter.this.defaultLabel)) {
                this.tabKey = SettingsGridAdapter.this.getContext().getString(R.string.tab_key_first);
            } else {
                this.tabKey = SettingsGridAdapter.this.getContext().getString(R.string.tab_key_second);
            }

            this.setLabel(menuItem.getLabel());

            // Both conditions are needed. onClick and the fragment's selectFirstTab and
            // selectSecondTab set the enabled flags, and selectedItemId must also match.
            if (this.menuItem.isEnabled() && SettingsGridAdapter.this.menu.selectedItemId == menuItem.getId()) {
                SettingsGridAdapter.this.menu.selectedItemId = this.menuItem.getId();

                if (this.menuItem.getLabel().equalsIgnoreCase(SettingsGridAdapter.this.defaultLabel)) {
                    this.iconRes = R.drawable.ic_tab_first_selected;
                } else {
                    this.iconRes = R.drawable.ic_tab_second_selected;
                }

                applySelectedStyle( this.itemView, this.labelText, this.iconView, this.iconRes);
            } else {
                this.iconRes = this.menuItem.getIcon();

                applyDefaultStyle( this.itemView, this.labelText, this.iconView, this.iconRes);
            }

            updateContentDescription();

        }

        /**
         * The description is set only when the label matches one of two description strings
         * ignoring case. Otherwise it is cleared to an empty string.
         */
        private void updateContentDescription() {
            String contentDescription = "";

            if(this.menuItem.getLabel()
                    .equalsIgnoreCase(SettingsGridAdapter.this.menu.context.getString(R.string.tab_desc_one))) {
                contentDescription = SettingsGridAdapter.this.menu.context.getString(R.string.tab_desc_one);
            } else if(this.menuItem.getLabel()
                    .equalsIgnoreCase(SettingsGridAdapter.this.menu.context.getString(R.string.tab_desc_two))) {
                contentDescription = SettingsGridAdapter.this.menu.context.getString(R.string.tab_desc_two);
            }

            this.itemView.setContentDescription(contentDescription);
        }

        public void setIconResource(int iconResId) {
            this.iconView.setImageResource(iconResId);
        }

        public void setLabel(String label) {
            this.labelText.setText(label);
        }

        @Override
        public void onClick(View view) {

            // Enables only the tapped tab, and does so before the empty check, so the flags change
            // even when nothing navigates. Nothing is redrawn here; the styles change on the next
            // bind.
            for (SettingsMenuFragment.MenuItem2 e : menu.dialogItems) {
                e.setEnabled(menuItem.getId() == e.getId());
            }

            // This early return skips both the delayed switch and closeDrawer, so the drawer stays
            // open.
            if(TextUtils.isEmpty(this.tabKey) || TextUtils.isEmpty(this.itemLabel)) {
                return ;
            }

            // The runnable reads tabKey and the current page when it runs, 350 ms later, not at
            // tap time.
            menu.getHandler().postDelayed(
                new Runnable() {
                    public void run() {
                        // On the tab-host page it only switches the tab and refreshes the page.
                        // Elsewhere it switches the tab and then scrolls the pager to item 2.
                        if(FragmentTabListener.getInstance().getListener().getCurrentPage().equals(menu.context.getString(R.string.page_tab_host))) {
                            if (tabKey.equals("alacarte")){
                                ((FragmentTabs) menu.hostActivity).getTabHost().setCurrentTab(0);
                            } else {
                                ((FragmentTabs) menu.hostActivity).getTabHost().setCurrentTab(1);
                            }

                            FragmentTabListener.getInstance().getListener().refreshCurrentPage();

                        } else {
                            if(tabKey.equals("alacarte")) {
                                ((FragmentTabs) menu.hostActivity).getTabHost().setCurrentTab(0);

                                // Only the tab-0 path clears the title, and only in compact mode.
                                if( StorageManager.compactMode == true ) {
                                    FragmentTabs.setTitle("");
                                }
                            } else {
                                ((FragmentTabs) menu.hostActivity).getTabHost().setCurrentTab(1);
                            }
                            FragmentTabs activity3 = ((FragmentTabs) menu.hostActivity);
                            activity3.getPager().setCurrentItem(2, true);
                        }
                    }
                },
                350L
            );

            // Runs at once, before the posted switch fires.
            menu.drawerLayout.closeDrawer(menu.drawerList);
        }
    }

    /**
     * Counts itemList, not dialogItems. The grid's own count comes from
     * SettingsGridRecyclerAdapter.
     */
    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * The cast expects itemList to hold MenuEntry objects; any other element throws
     * ClassCastException.
     */
    public MenuEntry getItemAt(int position) {
        return (MenuEntry) itemList.get(position);
    }

}
