/*
 * Builds the audio variant of the gallery shop: each item is an audio discover item view, and
 * selecting an item toggles its sample through the quick-action listener. If that item's sample is
 * already playing it is stopped; otherwise it is played with the gallery's adapter.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.buffet.listener.BuffetGroupListener;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.buffet.itemview.AudioDiscoverItemView;

public class AudioGalleryShopFeature extends GalleryShopFeature {

    private Activity activity2;

    public AudioGalleryShopFeature(Activity activity,BuffetGroupListener buffetGroupListener, MagazineBuffetView magazineBuffetView, ContentType contentType) {
        super(activity, buffetGroupListener, magazineBuffetView, contentType);
        activity2 = activity;
    }

    @Override
    protected View createItemView() {
        return new AudioDiscoverItemView(getContext(), contentType.getIntValue(), activity2) {
            @Override
            public void onItemSelected(MagazineInfo magazine) {
                // Returning here makes a second tap on the playing item stop it rather than
                // restart it.
                if (magazine.isActivePlaySample()) { quickActionListener.stopSample();
                    return;
                }

                quickActionListener.playSample(magazine, AudioGalleryShopFeature.this.getAdapter());
            }
        };
    }
}
