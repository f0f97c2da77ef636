/*
 * Shows at most a given number of WidgetInfo entries in an AdapterView. Each entry is wrapped in a
 * WidgetInfoBookItem with the current view type when its row is bound. updateItems copies the
 * allowed entries into the adapter's own list and sets the count. getView builds rows through
 * createItemView, which subclasses can override.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem;

public class FeatureBookListAdapter extends BaseAdapter {

    private Activity activity;
    private List<WidgetInfo> items = new ArrayList<>();

    private SimpleFeatureBookListener itemSelectListener;
    private int viewType;
    private int itemCount;

    public FeatureBookListAdapter(Activity activity, SimpleFeatureBookListener itemSelectListener) {
        super();
        this.activity = activity;
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * The adapter fills its own list instead of keeping the caller's. With 10 entries and
     * maximumDisplayItem 4, the first 4 are copied and itemCount is 4. With 3 entries and the same
     * limit, all 3 are copied and itemCount is 3.
     */
    public void updateItems(List<WidgetInfo> items, int viewType, int maximumDisplayItem) {
        this.viewType = viewType;
        this.items.clear();

        final int COUNT = items.size();
        for (int i = 0; i < COUNT; i++) {
            if (i == maximumDisplayItem) break;
            else this.items.add(items.get(i));
        }

        this.itemCount = maximumDisplayItem > this.items.size() ? this.items.size() : maximumDisplayItem;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemCount;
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
        FeatureBookItemView bookView;
        if (convertView == null)
            bookView = (FeatureBookItemView) createItemView(activity, itemSelectListener, viewType);
        else
            bookView = (FeatureBookItemView) convertView;

        // If filling the row throws, the stack trace is printed and the view is returned as it
        // was, still showing whatever it last held.
        try {
            if (position <= itemCount)
                bookView.setInfo(new WidgetInfoBookItem(items.get(position), viewType));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return bookView;
    }


    /**
     * getView casts the result to FeatureBookItemView, so overrides must return that class or a
     * subclass.
     */
    protected View createItemView(Activity activity, SimpleFeatureBookListener itemSelectListener, int viewType) {
        return new FeatureBookItemView(activity, itemSelectListener, viewType);
    }
}
