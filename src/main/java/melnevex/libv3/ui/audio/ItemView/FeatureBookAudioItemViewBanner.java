/*
 * Shows one audio book's cover as a banner slide. The constructor inflates the banner layout, init
 * finds its image view, and setInfo loads the info's image URL into that view with Glide.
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

public class FeatureBookAudioItemViewBanner extends ObBaseItemView<AudioBookInfo> {

    private DisplayImageOptions options = ImageOptions.defaultOptions();
    private ImageView imageView;

    public FeatureBookAudioItemViewBanner(Context context) {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(AppResources.layout.audio_item_feature_banner, this, true);

        init();
    }

    @Override
    protected void init() {
        imageView = (ImageView) findViewById(AppResources.id.bookImage);
    }

    @Override
    public void setInfo(AudioBookInfo info) {
        // Glide receives the app-wide context from MelnevexConfig instead of this view's context.
        // When that context is null, nothing is loaded and the view keeps the image it already
        // had.
        Context context = MelnevexConfig.getInstance().getContext();
        if(context!=null){
            Glide.
                    with(context)
                    .load(info.getImageUrl())
                    .into(imageView);
        }


    }

}
