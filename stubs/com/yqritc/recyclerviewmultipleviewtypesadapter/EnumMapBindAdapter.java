// Stand-in for RecyclerView-MultipleViewTypesAdapter's EnumMapBindAdapter (com.yqritc, not served):
// binders are put under the constants of an enum (the view types); the subclass says which
// constant a row position has and which constant a view type (ordinal) is.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.HashMap;
import java.util.Map;

public abstract class EnumMapBindAdapter<E extends Enum<E>> extends DataBindAdapter {

    private final Map<E, DataBinder> binderMap = new HashMap<>();

    public abstract E getEnumFromPosition(int position);

    public abstract E getEnumFromOrdinal(int ordinal);

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binderMap.values()) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumFromPosition(position).ordinal();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends DataBinder> T getDataBinder(int viewType) {
        return (T) getDataBinder(getEnumFromOrdinal(viewType));
    }

    @SuppressWarnings("unchecked")
    public <T extends DataBinder> T getDataBinder(E e) {
        return (T) binderMap.get(e);
    }

    public void putBinder(E e, DataBinder binder) {
        binderMap.put(e, binder);
    }

    /** Rows before this one that share its enum constant. */
    @Override
    public int getBinderPosition(int position) {
        E e = getEnumFromPosition(position);
        int binderPosition = 0;
        for (int i = 0; i < position; i++) {
            if (getEnumFromPosition(i) == e) {
                binderPosition++;
            }
        }
        return binderPosition;
    }
}
