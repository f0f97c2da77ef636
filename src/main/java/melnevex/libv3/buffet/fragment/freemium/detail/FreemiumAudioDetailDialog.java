/*
 * A detail dialog for audio content that shows a FreemiumDetailFragment built from
 * AudioDetailJson.AudioDetailInfo. showDetails shows it under its own fragment tag, which differs
 * from the book and magazine variants.
 */
package melnevex.libv3.buffet.fragment.freemium.detail;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.buffet.fragment.detail.BaseDetailDialog;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.ui.v4.detail.ui.common.action.FreemiumDetailFragment;

public class FreemiumAudioDetailDialog extends BaseDetailDialog<AudioDetailJson.AudioDetailInfo> {

    public FreemiumAudioDetailDialog(FragmentActivity activity, ContentType contentType, String contentId, String filter, AudioDetailJson.AudioDetailInfo info) {
        super(activity, contentType, contentId, filter, info);
    }

    /**
     * Only assigns the inherited contentFragment. The filter given to the constructor is not
     * passed to the fragment here.
     */
    @Override protected void populateContent(ContentType contentType, String contentId, AudioDetailJson.AudioDetailInfo info) {
        contentFragment = FreemiumDetailFragment.Companion.newInstance(contentType, contentId, info);
    }

    @Override public void showDetails(FragmentManager manager) {
        super.show(manager, "FREEMIUM_AUDIO_DETAILS");
    }
}
