/*
 * Raw-typed BaseWidgetAdapter for cover cards. createItem inflates the same horizontal widget
 * layout as the book adapter into a CoverViewHolder, and bindItem fills it from the widget at that
 * position and hands it the adapter's listener.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class CoverWidgetAdapter extends BaseWidgetAdapter {
    public CoverWidgetAdapter(Context context, List widgets) {
        super(context, widgets);
    }

    public CoverViewHolder createCoverViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_horizontal_widget, parent, false);
        return new CoverViewHolder(view);
    }

    public void bindCoverViewHolder(CoverViewHolder holder, int position) {
        holder.bind((WidgetFreemiumInfo) widgets.get(position));
        // The listener is read only at click time, so setting it after bind is enough.
        holder.setViewListener(viewListener);
    }

    @Override
    public void bindItem(Object holder, int position) {
        bindCoverViewHolder((CoverViewHolder) holder, position);
    }

    @Override
    public Object createItem(ViewGroup parent, int viewType) {
        return createCoverViewHolder(parent, viewType);
    }
}
