/*
 * Supplies rows to an AdapterView from a list of WidgetInfo entries, one
 * FeatureBookItemViewBannerbookgroup per row, reusing a recycled row view when one is given.
 * setItems swaps in a new list and notifies observers. refreshItems and invalidateItems only
 * notify, for when the list was changed in place or should be dropped.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerbookgroup;

public class BannerBookgroupListAdapter extends BaseAdapter {

    private List<WidgetInfo> items = new ArrayList<>();

    private Context context;
    LayoutInflater layoutInflater;


    public BannerBookgroupListAdapter(Context context) {
        super();
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<WidgetInfo> items) {
        // The caller's list is kept by reference, so later changes to it show up after
        // refreshItems().
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void invalidateItems() {
        this.notifyDataSetInvalidated();
    }

    public void refreshItems() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureBookItemViewBannerbookgroup bookView;
        if (convertView == null) {
            bookView = new FeatureBookItemViewBannerbookgroup(context);
        } else {
            bookView = (FeatureBookItemViewBannerbookgroup) convertView;
        }
        bookView.setInfo(items.get(position));
        return bookView;
    }
}
