/*
 * A bottom sheet fragment that shows MenuItemData entries as a grid of icons and, when one is
 * tapped, passes its resolved title to the TitleHolder and closes. The listener and items are
 * handed over directly by newInstance() rather than through the argument Bundle, which stays
 * empty, so onCreateView() closes the sheet when they are absent. IconAdapter reads the same items
 * list, so that list's size and order decide the grid cells.
 */
package melnevex.libv3.ui.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import melnevex.lib.ui.list.SpaceItemDecoration;
import melnevex.libv3.AppResources;
import ui.sheet.BaseSheetFragment;

public class TabPickerSheet extends BaseSheetFragment {
    private RecyclerView recyclerView;
    private TextView titleView;
    private ArrayList<BottomSheetMenuManager.MenuItemData> items;
    private BottomSheetMenuManager.TitleHolder listener;

    /**
     * Use this factory: a fragment built any other way has null items and listener and dismisses
     * itself in onCreateView().
     */
    public static TabPickerSheet newInstance(BottomSheetMenuManager.TitleHolder listener, ArrayList<BottomSheetMenuManager.MenuItemData> items) {
        Bundle arguments = new Bundle();
        TabPickerSheet fragment = new TabPickerSheet();
        fragment.setData(listener, items);
        // The Bundle is empty; the data lives only in the fields set by setData().
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setData(BottomSheetMenuManager.TitleHolder listener, ArrayList<BottomSheetMenuManager.MenuItemData> items) {
        this.listener = listener;
        this.items = items;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (items == null || listener == null) {
            // Fields are not kept when the fragment is recreated; close the sheet instead.
            dismiss();
            return null;
        }
        View v = inflater.inflate(AppResources.LayoutIds.sheet_tab_picker, container, false);

        bindViews(v);

        return v;
    }

    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(AppResources.ViewIds.tab_picker_list);
        titleView = (TextView) v.findViewById(AppResources.ViewIds.tab_picker_title);

        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(v.getContext(), getResources().getInteger(AppResources.IntegerResources.tab_picker_columns));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        recyclerView.setAdapter(new IconAdapter());

        setCancelable(true);
    }

    public class IconAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((IconViewHolder) holder, position);
        }

        public IconViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.item_tab_picker, parent, false));
        }

        public void bindItem(final IconViewHolder holder, int position) {
            // The icon is read from the holder's adapter position, which matches position while it
            // is being bound.
            holder.icon.setImageResource(items.get(holder.getAdapterPosition()).getIcon());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, so the title matches the item the
                    // holder shows when tapped; the listener gets the resolved string, not the
                    // resource id.
                    listener.setTitle(v.getContext().getString(items.get(holder.getAdapterPosition()).getTitleRes()));
                    // The sheet closes only after the listener has received the chosen title.
                    dismiss();
                }
            });
        }

        /**
         * Holds the icon image and the clickable container of one grid cell; clicks are set on the
         * container, not on the icon.
         */
        public class IconViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private LinearLayout container;

            public IconViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(AppResources.ViewIds.tab_picker_icon);
                container = (LinearLayout) view.findViewById(AppResources.ViewIds.tab_picker_item);
            }
        }
    }
}
