package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video placed on a reader page: it plays in place and follows the page transform (offset and
 * scale) while the page is zoomed.
 */
public class ObEmbeddedVideo extends FrameLayout {
    private final VideoView videoView;
    private final Uri videoUri;

    public ObEmbeddedVideo(Context context, Uri videoUri) {
        super(context);
        this.videoUri = videoUri;
        this.videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startVideo() {
        videoView.setVideoURI(videoUri);
        videoView.start();
    }

    public void stopVideo() {
        videoView.stopPlayback();
    }

    /**
     * Moves the video by the page transform's offset.
     */
    public void setCurrentMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    public void setVideoScale(float scale) {
        setPivotX(0);
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
    }
}
