/*
 * Binds a widget's image and title into an item view and forwards taps to a handler defined by the
 * subclass. bind stores the widget at once but posts the view updates to the item view's queue,
 * and the Glide load is posted once more on the image view, so the visuals change on later
 * main-thread passes. setItemClickListener installs a single click handler that passes the stored
 * widget to bindWithListener.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public abstract class WidgetViewHolder extends RecyclerView.ViewHolder {

    protected ImageView image;
    protected TextView title;
    private WidgetInfoServiceV4 widget;

    public WidgetViewHolder(View itemView) {
        super(itemView);
        // initViews can be overridden and runs during construction, before the subclass's field
        // initializers.
        initViews();
    }

    /**
     * The widget field and the adapter position are read at click time, so the click reports whatever bind() stored
     * last.
     */
    public void setItemClickListener(final BaseViewType.ItemActionListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can return RecyclerView.NO_POSITION when the holder is not
                // tied to a laid-out item, for example during removal.
                bindWithListener(widget, getAdapterPosition(), listener);
            }
        });
    }

    protected abstract void bindWithListener(WidgetInfoServiceV4 widget, int position, BaseViewType.ItemActionListener listener);

    protected void initViews() {
        image = (ImageView) this.itemView.findViewById(AppResources.ViewIds.widgetImage);
        // The image view must already carry layout params from the inflated layout. Here they are
        // stretched to fill the item in both directions.
        image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        title = (TextView) this.itemView.findViewById(AppResources.ViewIds.widgetTitle);
    }

    public void bind(final WidgetInfoServiceV4 widget, final int position) {
        this.widget = widget;
        this.itemView.post(new Runnable() {
            @Override
            public void run() {
                bindImageAndTitle(widget, position);
            }
        });
    }

    public WidgetInfoServiceV4 getWidget() {
        return this.widget;
    }

    protected void bindImageAndTitle(final WidgetInfoServiceV4 widget, final int position) {
        if(image != null) {
            image.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(itemView.getContext()).load(widget.getImageUrl()).into(image);
                }
            });
        }
        if(title != null) {
            title.setText(widget.getTitle());
        }
    }


}
