package melnevex.lib.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;

/**
 * Base of the list screens whose items can be picked one at a time or several at once, ordered by
 * one of several sort categories, and (for the library) grouped into shelves.
 */
public abstract class SelectableFragment<T> extends BaseAnalyticsFragment {

    public enum SelectionMode {
        SINGLE, MULTIPLE
    }

    /**
     * A change to the user's shelves (onShelfAction).
     */
    public enum ShelfAction {
        ADD, RENAME, DELETE
    }

    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private List<CategoryItem<ItemHolder<T>>> sortCategories = new ArrayList<>();
    private int selectedSortIndex = 0;
    private boolean loaded;

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List<CategoryItem<ItemHolder<T>>> getSortCategories() {
        return sortCategories;
    }

    public void setSortCategories(List<CategoryItem<ItemHolder<T>>> sortCategories) {
        this.sortCategories = sortCategories == null ? new ArrayList<CategoryItem<ItemHolder<T>>>() : sortCategories;
        if (selectedSortIndex >= this.sortCategories.size()) {
            selectedSortIndex = 0;
        }
    }

    public int getSelectedSortIndex() {
        return selectedSortIndex;
    }

    /**
     * Makes the category at index the list's order and tells onCategorySelected.
     */
    public void selectSortCategory(int index) {
        selectedSortIndex = index;
        onCategorySelected(sortCategories.get(index));
    }

    /**
     * The user chose another order for the list.
     */
    public void onCategorySelected(CategoryItem<ItemHolder<T>> category) {
    }

    /**
     * The user added, renamed or deleted a shelf: oldShelf is the shelf renamed or deleted, newShelf
     * the shelf added or the new name.
     */
    public abstract void onShelfAction(ShelfAction action, String oldShelf, String newShelf);

    /**
     * The shelf shown now (the one renamed or deleted by onShelfAction); null for lists without shelves.
     */
    public String getCurrentShelf() {
        return null;
    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Moves the list's content back into place after a layout change; nothing to move by default.
     */
    protected void restoreListAfterLayoutChange() {
    }

    /**
     * The adapter showing the items.
     */
    protected abstract RecyclerView.Adapter getAdapterForBase();

    /**
     * Drops an item from what the screen holds.
     */
    protected abstract void removeItem(TypedItem item);
}
