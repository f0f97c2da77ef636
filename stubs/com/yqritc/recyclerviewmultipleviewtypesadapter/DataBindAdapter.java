// Stand-in for RecyclerView-MultipleViewTypesAdapter's DataBindAdapter (com.yqritc, not served): a
// RecyclerView adapter whose rows come from several DataBinders, one per view type.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDataBinder(viewType).newViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataBinder<RecyclerView.ViewHolder> binder =
                (DataBinder<RecyclerView.ViewHolder>) getDataBinder(getItemViewType(position));
        binder.bindViewHolder(holder, getBinderPosition(position));
    }

    @Override
    public abstract int getItemCount();

    @Override
    public abstract int getItemViewType(int position);

    public abstract <T extends DataBinder> T getDataBinder(int viewType);

    /** The position of an adapter row within its binder. */
    public abstract int getBinderPosition(int position);
}
