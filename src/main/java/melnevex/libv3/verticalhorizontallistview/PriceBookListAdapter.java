/*
 * Shows up to a given number of WidgetInfoServiceV4 entries, each wrapped in a
 * WidgetInfoServiceV4Item, and can start a PaysbuyPriceFetcher on those wrappers. updateItems
 * rebuilds the wrappers, starts the fetch if it is enabled, and notifies observers. When the
 * fetcher reports back, the adapter notifies again so the rows are rebound. Row views come from
 * createItemView, which subclasses may override.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import com.async.task.TaskRunner.ResultCallback;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory.ActionHandler;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class PriceBookListAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private List<ExtendedWidgetItem> items = new ArrayList<>();

    private ActionHandler itemSelectListener;
    private int viewType;
    private int itemCount;
    /**
     * False by default, so no fetch runs unless setPriceFetchEnabled(true) was called.
     */
    private boolean priceFetchEnabled;

    public PriceBookListAdapter(FragmentActivity activity, ActionHandler itemSelectListener) {
        super();
        this.activity = activity;
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Returns this so the call can be chained after the constructor. The setting only affects
     * later updateItems calls.
     */
    public PriceBookListAdapter setPriceFetchEnabled(boolean enabled) {
        this.priceFetchEnabled = enabled;
        return this;
    }


    public void updateItems(List<WidgetInfoServiceV4> items, int viewType, int maximumDisplayItem) {
        this.viewType = viewType;
        this.items.clear();

        final int COUNT = items.size();
        for (int i = 0; i < COUNT; i++) {
            if (i == maximumDisplayItem) break;
            else this.items.add(new WidgetInfoServiceV4Item(items.get(i), this.viewType));
        }

        // For example, 6 entries with maximumDisplayItem 4 give 4 wrappers and an itemCount of 4.
        // With 2 entries, both numbers are 2.
        this.itemCount = maximumDisplayItem > this.items.size() ? this.items.size() : maximumDisplayItem;
        // The fetcher gets the same wrapper objects that getView binds to rows.
        fetchPrices(this.items);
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
        FeatureBookItemViewServiceV4 bookView;
        if (convertView == null)
            bookView = (FeatureBookItemViewServiceV4) createItemView(activity, itemSelectListener, viewType);
        else
            bookView = (FeatureBookItemViewServiceV4) convertView;

        try {
            if (position <= itemCount)
                bookView.setInfo(items.get(position));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return bookView;
    }

    private void fetchPrices(List<ExtendedWidgetItem> items) {
        if (!priceFetchEnabled)
            return;
        if (items.size() == 0)
            return;

        PaysbuyPriceFetcher.with()
                .init(items, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The cast to Void succeeds only for null, since Void has no instances.
                        onPricesFetched((Void) result);
                    }

                    public void onPricesFetched(Void result) {
                        // PriceBookListAdapter.this is needed here because a plain this would
                        // refer to the callback.
                        PriceBookListAdapter.this.notifyDataSetChanged();
                    }
                })
                .start();
    }

    /**
     * getView casts the result to FeatureBookItemViewServiceV4, so overrides must return that
     * class or a subclass.
     */
    protected View createItemView(FragmentActivity activity, ActionHandler itemSelectListener, int viewType) {
        return new FeatureBookItemViewServiceV4(activity, itemSelectListener, viewType);
    }
}
