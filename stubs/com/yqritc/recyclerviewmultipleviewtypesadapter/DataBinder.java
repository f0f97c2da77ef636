// Stand-in for RecyclerView-MultipleViewTypesAdapter's DataBinder (com.yqritc, not served): one
// section of a DataBindAdapter; it makes and fills the view holders of its own rows.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

    private final DataBindAdapter dataBindAdapter;

    public DataBinder(DataBindAdapter dataBindAdapter) {
        this.dataBindAdapter = dataBindAdapter;
    }

    public abstract T newViewHolder(ViewGroup parent);

    /** position: the row's position within this binder. */
    public abstract void bindViewHolder(T holder, int position);

    public abstract int getItemCount();

    public final void notifyDataSetChanged() {
        dataBindAdapter.notifyDataSetChanged();
    }
}
