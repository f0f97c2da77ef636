/*
 * Backs the three-column grid inside a book section. setData supplies the WidgetInfo list, a mode,
 * an action handler and a click listener together; the adapter builds one BookViewHolder per row
 * and binds each to a WidgetInfoBookItem. Tapping a row's item view passes the whole list and the
 * tapped index to the click listener.
 */
package melnevex.libv3.ui.feature.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem;
import melnevex.libv3.ui.feature.widget.holder.BookViewHolder;

public class BookListAdapter extends RecyclerView.Adapter {
    //Data Fields
    private int mode;
    /**
     * Null until setData runs; getItemCount reads its size.
     */
    private List<WidgetInfo> books;
    private FeatureActionListener actionHandler;
    private WidgetSectionAdapter.Listener clickListener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemViewType) {
        return createBookHolder(viewGroup, itemViewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only one view type exists and every holder comes from createBookHolder, so this cast
        // holds.
        bindBookHolder((BookViewHolder) viewHolder, position);
    }

    @NonNull
    public BookViewHolder createBookHolder(@NonNull ViewGroup viewGroup, int itemViewType) {
        return new BookViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutIds.widgetBookItem,
                viewGroup, false));
    }

    public void bindBookHolder(@NonNull BookViewHolder holder, final int position) {
        holder.bindBook(new WidgetInfoBookItem(books.get(position), mode), mode, actionHandler);
        holder.setPosition(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onWidgetsSelected(books, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public void setData(List<WidgetInfo> books, int mode, FeatureActionListener actionHandler, WidgetSectionAdapter.Listener clickListener) {
        this.books = books;
        this.mode = mode;
        this.actionHandler = actionHandler;
        this.clickListener = clickListener;

        // Rebinds every row, since the list, the mode and both handlers may all have changed at
        // once.
        notifyDataSetChanged();
    }
}
