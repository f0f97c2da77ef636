/*
 * Shows a list of WidgetInfo banners in an AdapterView, one FeatureBookItemViewBanner per row. A
 * tap on a row becomes an open call on the select listener, with that row's item and its title.
 * setItems replaces the list and notifies observers, while refreshItems and invalidateItems only
 * notify.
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
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBanner;

public class BannerListAdapter extends BaseAdapter {

    private List<WidgetInfo> items = new ArrayList<>();

    private SimpleFeatureBookListener itemSelectListener;
    private List<WidgetInfo> cachedItems = new ArrayList<>();
    private Context context;
    LayoutInflater layoutInflater;


    public BannerListAdapter(Context context) {
        super();
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The listener is read when a row is tapped, not when it is bound, so it may be set or changed
     * after rows are already shown.
     */
    public void setItemSelectListener(SimpleFeatureBookListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setItems(List<WidgetInfo> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureBookItemViewBanner bookView;
        if (convertView == null) {
            bookView = new FeatureBookItemViewBanner(context);
        } else {
            bookView = (FeatureBookItemViewBanner) convertView;
        }
        final WidgetInfo item = items.get(position);
        bookView.setInfo(item);
        // A fresh click listener is set on every bind, replacing the one a recycled view still
        // held, so a tap opens the item now at this position. With no listener set, taps do
        // nothing.
        bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectListener != null)
                    itemSelectListener.open(item, item.getTitle());
            }
        });
        return bookView;
    }
}
