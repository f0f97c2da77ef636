/*
 * Holds one freemium card inflated from a fixed layout, made of an image, a title, a description
 * and an action text whose clicks go to the subclass's onClick. The constructor inflates the item
 * and then calls initViews, which subclasses extend to restyle the views. setWidget stores the
 * widget and fills the views from it, loading the image through Glide with a random placeholder
 * color on failure. setListener supplies the callback that subclasses use in onClick.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Random;

import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public abstract class FreemiumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView image;
    protected TextView title;
    protected TextView description;
    protected TextView actionButton;

    protected BaseViewType.ItemActionListener listener;
    protected WidgetInfoServiceV4 widget;

    public FreemiumViewHolder(Context context, ViewGroup parent) {
        // With attachToRoot set to false, the item gets layout params suited to the parent, but
        // RecyclerView does the attaching itself.
        super(LayoutInflater.from(context).inflate(AppResources.LayoutIds.freemiumItem, parent, false));
        // initViews runs inside this superclass constructor, so an override runs before its own
        // class's field initializers have run.
        initViews();
    }


    private int pickPlaceholder() {
        int[] resIds = { AppResources.ColorRes.placeholderColor1, AppResources.ColorRes.placeholderColor2, AppResources.ColorRes.placeholderColor3, AppResources.ColorRes.placeholderColor4,
                AppResources.ColorRes.placeholderColor5, AppResources.ColorRes.placeholderColor6, AppResources.ColorRes.placeholderColor7, AppResources.ColorRes.placeholderColor8, AppResources.ColorRes.placeholderColor9,
                AppResources.ColorRes.placeholderColor10, AppResources.ColorRes.placeholderColor11, AppResources.ColorRes.placeholderColor12, AppResources.ColorRes.placeholderColor13, AppResources.ColorRes.placeholderColor14,
                AppResources.ColorRes.placeholderColor15, AppResources.ColorRes.placeholderColor16, AppResources.ColorRes.placeholderColor17, AppResources.ColorRes.placeholderColor18,
                AppResources.ColorRes.placeholderColor19, AppResources.ColorRes.placeholderColor20};
        // Each call draws a fresh index from 0 to 19, so the same card can get a different
        // placeholder color on every bind.
        return resIds[new Random().nextInt(resIds.length)];
    }

    protected void initViews() {
        // init views
        image = (ImageView) this.itemView.findViewById(AppResources.ViewIds.freemiumImage);
        title = (TextView) this.itemView.findViewById(AppResources.ViewIds.freemiumTitle);
        description = (TextView) this.itemView.findViewById(AppResources.ViewIds.freemiumDescription);
        actionButton = (TextView) this.itemView.findViewById(AppResources.ViewIds.freemiumAction);
        actionButton.setText(itemView.getContext().getString(AppResources.StringIds.freemiumActionText));
        actionButton.setOnClickListener(this);
    }

    public void setListener(BaseViewType.ItemActionListener listener) {
        this.listener = listener;
    }

    public void setWidget(WidgetInfoServiceV4 widget) {
        this.widget = widget;
        // A null widget is stored, but the views keep whatever the previous widget put in them.
        if(this.widget != null) {
            bindData();
        }
    }

    private void bindData() {
        Glide.with(itemView.getContext()).load(widget.getImageUrl()).centerCrop().error(pickPlaceholder()).into(image);
        title.setText(widget.getTitle());
        description.setText(widget.getDescription());
    }
}
