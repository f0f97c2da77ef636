/*
 * Shows subscribed magazines as swipeable list rows, each with a name, a selection switch and an
 * action button revealed from the left edge. The base swipe adapter inflates a row with
 * generateView and fills it through fillValues, which wires the button and switch to the outer
 * listener and records the row's SwipeLayout. The close, open and enable-all methods act on those
 * recorded layouts.
 */
package melnevex.libv3.buffet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import melnevex.libv3.AppResources;
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazine;

public class BuffetSwipeAdapter extends BaseSwipeAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so getCount and getItem see every change the
     * caller makes to it.
     */
    private List<SubscribedMagazine> items;
    private BuffetItemListener listener;
    /**
     * Holds every swipe layout ever filled; because it is a set, a reused row is held only once.
     */
    private Set<SwipeLayout> swipeLayouts = new HashSet<>();

    public BuffetSwipeAdapter(Context context, List<SubscribedMagazine> items, BuffetItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return AppResources.ViewIds.swipe_layout;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Inflated without a parent, so the row's root layout params are not applied.
        return LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_subscribed_magazine, null);
    }

    @Override
    public void fillValues(final int position, View view) {
        Button btn = (Button) view.findViewById(AppResources.ViewIds.btn_swipe_action);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Looks the item up at click time, using the position captured when the row was
                // filled.
                SubscribedMagazine item = (SubscribedMagazine) getItem(position);
                if (listener != null)
                    listener.onItemClick(item, position);
            }
        });
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        final SubscribedMagazine magazineInfo = (SubscribedMagazine) getItem(position);

        TextView title = (TextView) view.findViewById(AppResources.ViewIds.tv_magazine_name);

        Switch aSwitch = (Switch) view.findViewById(AppResources.ViewIds.switch_selected);
        // Clearing the old listener first keeps setChecked on a reused row from reporting a change
        // for the previous row's item.
        aSwitch.setOnCheckedChangeListener(null);
        aSwitch.setChecked(magazineInfo.getSelected());
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item's selected flag is updated only when a listener is set, and only after
                // the listener has seen the change.
                if (listener != null) {
                    listener.onItemCheckedChanged((SubscribedMagazine) getItem(position), isChecked, position);
                    magazineInfo.setSelected(isChecked);
                }
            }
        });

        title.setText(magazineInfo.getMagazineName());

        // Layouts stay in the set after their row scrolls away, since nothing here removes them.
        swipeLayouts.add(swipeLayout);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift when items are removed.
        return i;
    }

    /**
     * The row at position was unsubscribed: its item has already left the shared list, so only the open
     * swipe layouts are closed before the rows are refilled.
     */
    public void removeItem(int position) {
        closeAllItems();
    }

    public void closeAllItems() {
        for (SwipeLayout layout : swipeLayouts) {
            layout.close();
        }
    }

    public void openAllItems() {
        for (SwipeLayout layout : swipeLayouts) {
            layout.open();
        }
    }

    public void setAllSwipeEnabled(boolean isEnable) {
        if (isEnable) {
            // Applies the flag to every layout in the set.
            for (SwipeLayout layout : swipeLayouts) {
                layout.setSwipeEnabled(true);
            }
        } else {
            for (SwipeLayout layout : swipeLayouts) {
                layout.setSwipeEnabled(false);
            }
        }

    }

    public interface BuffetItemListener {
        void onItemClick(SubscribedMagazine item, int position);

        void onItemCheckedChanged(SubscribedMagazine item, boolean isChecked, int position);
    }
}
