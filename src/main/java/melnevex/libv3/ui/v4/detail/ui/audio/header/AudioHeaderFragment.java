/*
 * Extends the base header block by appending one line to the layout its superclass builds.
 * newInstance keeps the info twice, as AudioHeaderInfo for narrator and duration and through
 * setInfo for the summary and facts; the content type is not used.
 */
package melnevex.libv3.ui.v4.detail.ui.audio.header;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.detail.ui.audio.header.model.AudioHeaderInfo;
import melnevex.libv3.ui.v4.detail.ui.common.header.HeaderFragment;

/**
 * The descriptive block of an audiobook detail page: the book's block, then who narrates it and
 * how long it runs.
 */
public class AudioHeaderFragment extends HeaderFragment {

    private AudioHeaderInfo audioInfo;

    public static AudioHeaderFragment newInstance(AudioHeaderInfo info, ContentType contentType) {
        AudioHeaderFragment fragment = new AudioHeaderFragment();
        fragment.audioInfo = info;
        fragment.setInfo(info);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast holds because HeaderFragment.onCreateView always returns a vertical
        // LinearLayout.
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        if (audioInfo != null) {
            // Only present parts are joined: narrator "A" with duration "5h" gives "Narrated by A
            // · 5h", duration alone gives "5h", and neither adds no view.
            StringBuilder line = new StringBuilder();
            if (!TextUtils.isEmpty(audioInfo.getNarrator())) {
                line.append("Narrated by ").append(audioInfo.getNarrator());
            }
            if (!TextUtils.isEmpty(audioInfo.getDuration())) {
                if (line.length() > 0) line.append(" · ");
                line.append(audioInfo.getDuration());
            }
            if (line.length() > 0) {
                TextView narration = new TextView(inflater.getContext());
                narration.setText(line);
                layout.addView(narration);
            }
        }
        return layout;
    }
}
