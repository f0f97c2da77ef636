/*
 * Raw-typed BaseWidgetAdapter for book cards. createItem inflates the horizontal widget layout
 * into a BookViewHolder, and bindItem fills it from the widget at that position and hands it the
 * adapter's listener.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class BookWidgetAdapter extends BaseWidgetAdapter {
    public BookWidgetAdapter(Context context, List widgets) {
        super(context, widgets);
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_horizontal_widget, parent, false);
        return new BookViewHolder(view);
    }

    public void bindBookViewHolder(BookViewHolder holder, int position) {
        holder.bind((WidgetFreemiumInfo) widgets.get(position));
        // Setting the listener after bind still works, because the holder reads it only when a
        // click happens.
        holder.setViewListener(viewListener);
    }

    @Override
    public void bindItem(Object holder, int position) {
        bindBookViewHolder((BookViewHolder) holder, position);
    }

    @Override
    public Object createItem(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }


}
