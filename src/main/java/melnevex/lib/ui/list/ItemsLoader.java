package melnevex.lib.ui.list;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.item.ItemHolder;

/**
 * Puts a list's items in the order of a category off the UI thread and hands back the result.
 */
public class ItemsLoader<T> {

    public interface Callback {
        void onLoaded(List list);

        void onError(Exception ex);
    }

    public void load(List<ItemHolder<T>> items, final CategoryItem<ItemHolder<T>> category, final Callback callback) {
        final List<ItemHolder<T>> snapshot = new ArrayList<>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ItemHolder<T>> loaded;
                try {
                    loaded = category.sort(snapshot);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onLoaded(loaded);
            }
        }).start();
    }
}
