/*
 * Backs an AdapterView with a list of FeatureItem entries, each shown in a
 * FeatureBookItemViewBannerbookgroupServiceV4 that is built on demand or reused from convertView.
 * Data arrives through setItems, which keeps the given list and notifies observers. refreshItems
 * re-notifies after in-place edits, and invalidateItems marks the data as no longer valid.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerbookgroupServiceV4;

public class BannerBookgroupServiceListAdapter extends BaseAdapter {

    private List<FeatureItem> items = new ArrayList<>();

    private Context context;
    LayoutInflater layoutInflater;


    public BannerBookgroupServiceListAdapter(Context context) {
        super();
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<FeatureItem> items) {
        // No copy is made, and the adapter reads the caller's list directly. That list must not be
        // null, because getCount calls size() on it.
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
        FeatureBookItemViewBannerbookgroupServiceV4 bookView;
        if (convertView == null) {
            bookView = new FeatureBookItemViewBannerbookgroupServiceV4(context);
        } else {
            // A recycled view is cast back to the row class, so only views made by this adapter
            // may be passed in.
            bookView = (FeatureBookItemViewBannerbookgroupServiceV4) convertView;
        }
        bookView.setInfo(items.get(position));
        return bookView;
    }
}
