package melnevex.lib.ui.custom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.BlingView;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;

/**
 * What a page render view (ObBaseRenderView) asks of the panel holding it: zooming, the page's
 * media (video, audio, highlight "bling" views, image widgets) and page turns.
 */
public interface BlockView {

    /**
     * Where a page sits in the panel (one page centred, or the left/right page of a spread).
     */
    enum Alignment {
        Left, Center, Right
    }

    void onImageWidgets(Alignment alignment, RectF rect, List<ImageWidget> imageWidgets, PageInfo page);

    void setLoading(boolean loading, Alignment alignment);

    void onZoomOut(MotionEvent event);

    void onZoomIn(MotionEvent event);

    void onMatrixChanged(Matrix m);

    void playEmbeddedVideo(Alignment alignment, ObEmbeddedVideo embeddedVideo);

    MediaPlayer playAudio(AudioPlayer audio, PageInfo page);

    void showBlingViews(List<BlingView> blingViews);

    void removeBlingViews(List<BlingView> blingViews);

    void refresh();

    void stopEmbeddedVideo();

    void stopAudio();

    void checkResetScale();

    void requestPageScroll(boolean moveRight, boolean force);
}
