/*
 * Shows an audio book's cover inside the book-group gallery item layout, loading the info's image
 * URL into the layout's image view with Glide each time setInfo is called.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ImageOptions;
import melnevex.libv3.ui.base.ObBaseItemView;

public class FeatureBookAudioItemViewBannerbookgroup extends ObBaseItemView<AudioBookInfo> {

    private DisplayImageOptions options = ImageOptions.roundedOptions(20, AppResources.drawable.icon_book_loading);
    private ImageView imageView;

    public FeatureBookAudioItemViewBannerbookgroup(Context context) {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(AppResources.layout.feature_gallery_item_bookgroup, this, true);

        init();
    }

    @Override
    protected void init() {
        imageView = (ImageView) findViewById(AppResources.id.bookImage);
    }

    @Override
    public void setInfo(AudioBookInfo info) {
        // thumbnail(0.5f) first displays a copy at half the target size and swaps in the full
        // image when it arrives. The app-wide context from MelnevexConfig is passed without a null
        // check.
        Glide.
                with(MelnevexConfig.getInstance().getContext())
                .load(info.getImageUrl())
                .thumbnail(0.5f)
                .into(imageView);
    }


}
