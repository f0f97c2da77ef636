/*
 * Declares the contract between a list screen and the code that fills it. The first group of
 * methods drives the list itself: items, filter, mode, search, sort and layout toggles. The second
 * group is answered per item or per list: titles, images, groups, sort options, clicks and
 * actions. Items travel wrapped in ItemHolder, and orderings travel as CategoryItem.
 */
package melnevex.lib.ui.list;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.List;

import melnevex.lib.ui.item.ItemHolder;

/**
 * What an item list screen (BaseListFragment) offers and what it asks of the screen built on it:
 * its items, display modes and options, and the per-item answers (titles, icons, sorting, groups,
 * actions). A list may hand these questions to another controller (setListController).
 */
public interface ListController<T> {

    /**
     * How taps act: open an item (SINGLE), pick several (MULTIPLE), or pick items to restore (RESTORE).
     */
    enum Mode {
        SINGLE, MULTIPLE, RESTORE
    }

    // ---- the list ----

    List<ItemHolder<T>> getFilteredItems();

    List<ItemHolder<T>> getDisplayItems();

    void refreshFilter();

    void setItems(List<T> items);

    void removeLastItemGroup();

    void notifyChanged();

    void refreshViews(boolean keepScroll);

    void setContentContainer(ViewGroup contentContainer);

    Mode getMode();

    Mode toggleMode();

    void setMode(Mode mode);

    int getCategoryCount();

    ListController<T> getListController();

    void setListController(ListController<T> controller);

    void resetListController();

    boolean isSelectButtonVisible();

    void setSelectButtonVisible(boolean visible);

    void showCategoryDialog();

    /**
     * The listener is a DialogInterface.OnClickListener, so the chosen entry arrives as the
     * clicked index.
     */
    void selectSort(String title, DialogInterface.OnClickListener listener);

    int getCategoryIndex();

    void selectAll();

    void deselectAll();

    void refreshAdapter();

    void updateCountText();

    void setSelectionPosition(int position);

    void setItemsClickable(boolean clickable);

    boolean isItemsClickable();

    void setLoading(boolean loading);

    void setCustomTitle(String title);

    String getCurrentSort();

    /**
     * Sorts are tracked by name strings, the same kind of key that CategoryItem.getSortName
     * returns.
     */
    void setSortName(String sortName);

    View getRootView();

    void setSearchText(String text);

    void setSearchVisible(boolean enabled);

    boolean isSearchEnabled();

    void setSortEnabled(boolean enabled);

    boolean isSortEnabled();

    void setLinearEnabled(boolean enabled);

    boolean isLinearEnabled();

    void setGridEnabled(boolean enabled);

    boolean isGridEnabled();

    void setFilterEnabled(boolean enabled);

    boolean isFilterEnabled();

    // ---- answered by the screen ----

    List<CategoryItem<ItemHolder<T>>> getCategoryItems();

    /**
     * Takes one of getCategoryItems' entries. Its sort returns a sorted copy, and a category
     * without a comparator keeps the items' existing order.
     */
    void setCategory(CategoryItem<ItemHolder<T>> category);

    void reloadItems();

    void reload(boolean force);

    void onItemsChanged();

    void onSearchChanged();

    List<String> getSortNames();

    List<?> getSortItems();

    List<String> getSortOptions();

    /**
     * Takes the raw item T, while the list methods pass ItemHolder wrappers.
     */
    boolean matchesSort(T item, String sortName);

    boolean isFilterAvailable();

    int getPopupGravity();

    int getItemState(T item);

    String getTitle(T item);

    String getSubtitle(T item);

    String getImageUrl(T item);

    int getSecondaryIcon(T item);

    boolean hasIndicator(T item);

    boolean isGroup(T item);

    List<T> getGroupItems(T item);

    boolean isSample(T item);

    boolean isComplete(T item);

    int getItemMenuRes();

    View getEmptyView(String sortName);

    /**
     * Receives the list's ObservableRecyclerView and the scroll listener to set up on it.
     */
    void setupRecyclerView(ObservableRecyclerView recyclerView, RecyclerView.OnScrollListener scrollListener);

    /**
     * Both the position and the holder are passed, so implementations need not look the item up
     * themselves.
     */
    void onItemClicked(View view, int position, ItemHolder<T> item);

    void onActionSelected(String action, List<ItemHolder<T>> items);

    void onItemSizeCalculated(int position, ItemHolder<T> item);

    void editItem(int position, ItemHolder<T> item);

    void deleteItem(ItemHolder<T> item);
}
