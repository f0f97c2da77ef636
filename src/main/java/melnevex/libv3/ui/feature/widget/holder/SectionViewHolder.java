/*
 * Holds a book section row. Each bind creates a new BookListAdapter and a three-column grid on the
 * row's inner RecyclerView, then hands the adapter the widgets, section index, action handler and
 * tap listener.
 */
package melnevex.libv3.ui.feature.widget.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.widget.adapter.BookListAdapter;
import melnevex.libv3.ui.feature.widget.adapter.WidgetSectionAdapter;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    public SectionViewHolder(@NonNull View v) {
        super(v);

    }

    public void bindSection(List<WidgetInfo> widgets, int position, FeatureActionListener actionHandler, WidgetSectionAdapter.Listener booksListener) {
        BookListAdapter listAdapter = new BookListAdapter();
        RecyclerView bookList = (RecyclerView) itemView.findViewById(AppResources.ViewIds.bookList);
        bookList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        bookList.setAdapter(listAdapter);

        // The section index arrives here as position and is stored by BookListAdapter as its mode.
        listAdapter.setData(widgets, position, actionHandler, booksListener);


    }
}
