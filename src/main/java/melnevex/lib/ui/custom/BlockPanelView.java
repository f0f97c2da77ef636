/*
 * Hosts one page's render view in a full-size RelativeLayout and puts page media on top of it: an
 * embedded video, audio with a MediaController, and blinking image overlays. The render view
 * registers this layout as its block view listener, so zoom gestures, matrix changes, media
 * requests and scroll requests from the page come back here. Zoom state lives in the render view's
 * current matrix; these methods rewrite that matrix and then push it out through refreshMatrix,
 * applyMatrix and notifyScaleChanged. Zoom animations hold the shared AnimationLock while they run
 * and release it when they finish, and resetZoom, onZoomOut and onZoomIn skip their animation
 * while the lock is held. Page scroll requests go on to the ScrollPager listener given at
 * construction.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.IoUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.BlingView;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.ui.AnimationLock;
import melnevex.lib.ui.ObBaseRenderView;
import melnevex.lib.ui.ScrollPager;
import melnevex.lib.ui.TouchState;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;
import melnevex.lib.ui.interactive.listeners.WidgetListener;

/**
 * Layout that holds a page render view together with its embedded media.
 */
public class BlockPanelView extends RelativeLayout implements BlockView {

    private ObBaseRenderView renderView;
    private ObEmbeddedVideo embeddedVideo;
    /**
     * The clip most recently passed to playAudio; the next request is compared with it so a clip
     * that is already playing is not restarted.
     */
    private AudioPlayer currentAudio;
    private MediaPlayer mediaPlayer;
    private long audioStartTime;
    private MediaController mediaController;
    private boolean paused;
    private AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    private AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    public AnimationSet blingAnimation = new AnimationSet(true);
    private List<BlingView> blingViews = new ArrayList<>();
    /**
     * Both animations are rebuilt on every zoom in or reset, and these fields only hold the latest
     * one.
     */
    private TranslateAnimation translateAnimation;
    private ScaleAnimation zoomAnimation;
    List<Bitmap> bitmaps = new ArrayList<>();
    private ScrollPager.ScrollListener scrollListener;

    private AnimationSet scaleSet;

    public static boolean sEnabled;

    public BlockPanelView(Context context, final ObBaseRenderView renderView, ScrollPager.ScrollListener scrollListener) {
        super(context);
        // The set's 400 ms duration also applies to fadeIn, so the images fade in from 0 to 400 ms
        // and fade out from 400 to 800 ms; fill-after leaves them at alpha 0 once the set ends.
        fadeOut.setStartOffset(400);
        fadeOut.setFillAfter(true);

        blingAnimation.addAnimation(fadeIn);
        blingAnimation.addAnimation(fadeOut);
        blingAnimation.setDuration(400);
        blingAnimation.setFillEnabled(true);
        blingAnimation.setFillAfter(true);

        this.renderView = renderView;
        // Registers this layout as the render view's listener, so zoom, matrix, media and scroll
        // callbacks from the page are handled by this class.
        this.renderView.setBlockViewListener(this);
        this.scrollListener = scrollListener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The render view is the first child, so the video, controller and bling views added later
        // draw above it.
        addView(this.renderView);
    }

    public void setWidgetListener(WidgetListener widgetListener) {
        renderView.setWidgetListener(widgetListener);
    }

    public boolean isPageLoaded(PageInfo pageInfo) {
        return this.renderView.isPageLoaded(pageInfo);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public ObBaseRenderView getRenderView() {
        return renderView;
    }

    @Override
    public void onImageWidgets(Alignment alignment, RectF rect, List<ImageWidget> imageWidgets, PageInfo page) {
        Alignment defaultAlignment = Alignment.Center;
    }

    @Override
    @Deprecated
    public void setLoading(final boolean loading, final Alignment alignment) {
    }

    /**
     * Clears the render view's touch tracking before it animates back to the base scale, and does
     * nothing while another animation holds the lock.
     */
    public void resetZoom() {
        if (AnimationLock.getInstance().isUnlocked()) {
            if (getRenderView() != null) {
                getRenderView().resetTouch();
            }
            animateResetScale();
        }
    }

    @Override
    public void onZoomOut(MotionEvent event) {
        if (AnimationLock.getInstance().isUnlocked()) {
            animateResetScale();
        }
    }

    @Override
    public void onZoomIn(final MotionEvent event) {
        // The touch mode is switched to Zoom even when the lock blocks the animation.
        TouchState.getInstance().setMode(TouchState.TouchMode.Zoom);

        if (AnimationLock.getInstance().isUnlocked()) {
            stopEmbeddedVideo(); /* stop embedded video */

            final float y = event.getY();
            final float[] points = renderView.getTouchPoint(event);

            final float oriScale = getScale(renderView.getCurrentMatrix());
            // Animates from the current x scale to twice the base scale, pivoting at the touch
            // point in render-view coordinates; with baseScale 1 and a current scale of 1, the
            // page grows from 1x to 2x about the finger over 250 ms.
            zoomAnimation = new ScaleAnimation(oriScale, ObBaseRenderView.baseScale * 2F,
                    oriScale, ObBaseRenderView.baseScale * 2F, points[0], points[1]);

            zoomAnimation.setDuration(250);
            zoomAnimation.setFillEnabled(true);
            zoomAnimation.setFillAfter(true);
            zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationLock.getInstance().lock(AnimationLock.LockReason.Animate);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation only changes how the view is drawn, so on completion the
                    // matrix is set to the target: setScale resets it and scales about the touch
                    // point, and the animation is then cleared so the new matrix is not scaled a
                    // second time.
                    Matrix newMatrix = renderView.getCurrentMatrix();
                    newMatrix.setScale(ObBaseRenderView.baseScale * 2F, ObBaseRenderView.baseScale * 2F, points[0], points[1]);
                    renderView.clearAnimation();
                    renderView.refreshMatrix();
                    renderView.invalidate();
                    renderView.notifyScaleChanged();
                    // Routes the new matrix through onMatrixChanged, so an embedded video and the
                    // render view both pick it up.
                    BlockPanelView.this.onMatrixChanged(newMatrix);
                    AnimationLock.getInstance().unlock();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            renderView.startAnimation(zoomAnimation);
            // Locking right after startAnimation covers the time before the first frame, when
            // onAnimationStart has not fired yet, so another gesture cannot start a second zoom in
            // that gap.
            AnimationLock.getInstance().lock(AnimationLock.LockReason.Animate);
        }
    }

    /**
     * Sets an absolute 2x scale about the top-left corner with no animation and no lock, which
     * replaces any translation; unlike onZoomIn, it does not multiply baseScale.
     */
    public void setZoomTo2X() {
        renderView.getCurrentMatrix().setScale(2.0F, 2.0F, 0, 0);
        renderView.refreshMatrix();
        renderView.invalidate();
        renderView.notifyScaleChanged();
    }

    private void animateResetScale() {
        // The touch mode returns to Idle whether or not the reset is animated.
        TouchState.getInstance().setMode(TouchState.TouchMode.Idle);

        final Matrix curMatrix = renderView.getCurrentMatrix();
        final float oriScale = getScale(curMatrix);
        Logger.debug("currentScale", "scale " + oriScale);
        // Only a base scale of exactly 1 is animated; any other base scale snaps straight back.
        if (ObBaseRenderView.baseScale == 1) {/* animate back to the base scale */
            // Without pivot arguments the ScaleAnimation scales about the view's top-left corner,
            // which matches setScale(scale, scale) with no pivot.
            zoomAnimation = new ScaleAnimation(oriScale, ObBaseRenderView.baseScale,
                    oriScale, ObBaseRenderView.baseScale);
            // setScale below drops the matrix translation, so this slides the view from its old
            // offset back to 0.
            translateAnimation = new TranslateAnimation(getTranslateX(curMatrix), 0,
                    getTranslateY(curMatrix), 0);

            scaleSet = new AnimationSet(true);
            scaleSet.addAnimation(zoomAnimation);
            scaleSet.addAnimation(translateAnimation);
            scaleSet.setFillEnabled(true);
            scaleSet.setFillAfter(true);
            scaleSet.setDuration(250);
            scaleSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationLock.getInstance().lock(AnimationLock.LockReason.Animate);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The matrix was already reset before the animation started, so only the scale
                    // listeners are notified here.
                    renderView.notifyScaleChanged();
                    AnimationLock.getInstance().unlock();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The matrix gets its final value before the animation starts, so the animation draws
            // the old scale and offset over the reset matrix and ends at the identity transform.
            setScale(ObBaseRenderView.baseScale);
            renderView.invalidate();
            renderView.startAnimation(scaleSet);
        } else {/* reset to the base scale without animation */
            setScale(ObBaseRenderView.baseScale);
            renderView.refreshMatrix();
            renderView.invalidate();
            // The lock taken below is released after 250 ms, the same time the animated branch
            // takes, so both branches keep the lock for the same span.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationLock.getInstance().unlock();
                }
            }, 250);

        }
        // Taken in both branches; the animated branch also locks again in onAnimationStart.
        AnimationLock.getInstance().lock(AnimationLock.LockReason.Animate);
    }

    /**
     * Reads the x scale entry of the 3x3 matrix; for a matrix holding only uniform scale and
     * translation this is the zoom factor, for example 2.0 after onZoomIn with baseScale 1.
     */
    public float getScale(Matrix m) {
        float[] mValues = new float[9];
        m.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Reads the horizontal translation entry, the page offset that the reset slide starts from.
     */
    public float getTranslateX(Matrix m) {
        float[] mValues = new float[9];
        m.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    public float getTranslateY(Matrix m) {
        float[] mValues = new float[9];
        m.getValues(mValues);
        return mValues[Matrix.MTRANS_Y];
    }

    /**
     * setScale replaces every entry of the matrix, so any translation is dropped.
     */
    public void setMatrixScale(Matrix matrix, float scale) {
        matrix.setScale(scale, scale);
    }

    /**
     * Applies the same full replacement to the render view's current matrix, and has no effect
     * when there is no render view.
     */
    public void setScale(float scale) {
        if (renderView != null) {
            renderView.getCurrentMatrix().setScale(scale, scale);
        }
    }

    @Override
    public void onMatrixChanged(Matrix m) {
        // An embedded video follows the page transform: it gets the whole matrix, plus its x scale
        // as the video scale, before the render view applies the same matrix.
        if (this.embeddedVideo != null) {
            this.embeddedVideo.setCurrentMatrix(m);

            int height = this.embeddedVideo.getMeasuredHeight();
            int width = this.embeddedVideo.getMeasuredWidth();

            this.embeddedVideo.setVideoScale(getScale(m));
        }
        if (renderView != null) {
            renderView.applyMatrix(m);
        }
    }

    @Override
    public void playEmbeddedVideo(Alignment alignment, ObEmbeddedVideo embeddedVideo) {
        // Playing the same video object again only restarts it; a different video replaces the
        // current one, whose view is removed first, and is added as a child of this layout.
        if (this.embeddedVideo != null && this.embeddedVideo.equals(embeddedVideo)) {
            this.embeddedVideo.startVideo();
        } else {
            stopEmbeddedVideo();
            this.embeddedVideo = embeddedVideo;
            addView(this.embeddedVideo);
            this.embeddedVideo.startVideo();
        }
    }

    @Override
    public MediaPlayer playAudio(final AudioPlayer audio, PageInfo page) {
        // The clip file is looked up in the page file's parent directory, using the page's source
        // index.
        audioStartTime = System.currentTimeMillis();
        File parent = new File(page.getFilePath()).getParentFile();
        File audioPath = IoUtils.resolveFile(parent, audio.getAudioFileName(), page.getSourcePageIndex());
        // When the file is missing nothing is played, but currentAudio is still set and the
        // current player, which may be null, is returned.
        if (audioPath.exists()) {
            // A player that is still playing is kept when the request is for the same clip, and
            // null is returned instead of a new player; for a different clip it is stopped and
            // released before the new one is created.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (mediaController != null) {
                    mediaController.show();
                } else {
                    mediaController.hide();
                    removeView(mediaController);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaController = null;
                }

                if (currentAudio != null && currentAudio.equals(audio)) {
                    return null;
                } else {
                    mediaController.hide();
                    removeView(mediaController);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaController = null;
                }
            }

            // A player that exists but is not playing, because it is paused or finished, is
            // released and its controller removed before the replacement is created.
            if (mediaPlayer != null) {
                if (mediaController != null) {
                    mediaController.hide();
                    removeView(mediaController);
                }
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(audioPath));
            // Looping follows the clip's repeat flag; a looping player never completes, so the
            // listener below only tears down clips that do not repeat.
            mediaPlayer.setLooping(audio.isRepeat());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (!audio.isRepeat()) {
                        mediaController.hide();
                        removeViewInLayout(mediaController);
                        mediaPlayer.release();
                        BlockPanelView.this.mediaPlayer = null;
                        currentAudio = null;
                        mediaController = null;
                    }
                }
            });

            Context context = getContext();
            mediaController = new MediaController(context);
            // The control reads the field rather than a captured player, so it acts on whichever
            // player this layout holds at the time.
            mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
                @Override
                public void start() {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }

                @Override
                public void pause() {
                    mediaPlayer.pause();
                }

                @Override
                public int getDuration() {
                    return mediaPlayer.getDuration();
                }

                @Override
                public int getCurrentPosition() {
                    // Guarded because the completion listener and stopAudio set the field to null
                    // while the controller can still poll the position.
                    return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
                }

                @Override
                public void seekTo(int pos) {
                    mediaPlayer.seekTo(pos);
                }

                @Override
                public boolean isPlaying() {
                    return mediaPlayer.isPlaying();
                }

                @Override
                public int getBufferPercentage() {
                    return 0;
                }

                @Override
                public boolean canPause() {
                    return true;
                }

                @Override
                public boolean canSeekBackward() {
                    return true;
                }

                @Override
                public boolean canSeekForward() {
                    return true;
                }

                @Override
                public int getAudioSessionId() {
                    return 0;
                }
            });
            // The controller is anchored to this layout and shown once playback has started.
            mediaController.setAnchorView(this);
            mediaController.setEnabled(true);
            mediaPlayer.start();
            mediaController.show();
        }
        currentAudio = audio;
        return mediaPlayer;
    }

    @Override
    public void showBlingViews(List<BlingView> blingViews) {
        // The list is kept by reference; removeBlingViews later removes these same views and
        // empties this list.
        this.blingViews = blingViews;
        // Posted to the render view's UI handler, so the views are added and the animation is
        // started on that handler's thread.
        renderView.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BlingView bv : BlockPanelView.this.blingViews) {
                    ImageView imageView = bv.getImageView();
                    if (bv.isBling()) {
                        // Every blinking image shares one animation instance, so they all fade in
                        // and out together when it is started below.
                        imageView.setAnimation(blingAnimation);
                    }
                    // Views that are already attached are not added again, so repeated calls with
                    // the same images do not add them twice.
                    if (imageView.getParent() == null) {
                        addView(bv.getImageView());
                    }
                }
                blingAnimation.start();
            }
        });
    }

    @Override
    public void removeBlingViews(List<BlingView> blingViews) {
        // Works on the list stored by showBlingViews rather than on the argument, and clears that
        // stored list, which is the caller's own list object.
        for (BlingView bv : this.blingViews) {
            removeView(bv.getImageView());
        }
        this.blingViews.clear();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void stopEmbeddedVideo() {
        // The video view is removed and the field cleared, so the next playEmbeddedVideo adds a
        // fresh child.
        if (this.embeddedVideo != null) {
            this.embeddedVideo.stopVideo();
            removeView(embeddedVideo);
            embeddedVideo = null;
        }
    }

    @Override
    public void stopAudio() {
        // Releases the player and removes its controller; currentAudio is left as it was.
        if (mediaPlayer != null) {
            mediaController.hide();
            removeView(mediaController);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void checkResetScale() {
        // The render view decides whether its current transform needs resetting; if it does, the
        // normal reset path runs and takes the lock.
        if (renderView.shouldResetScale()) {
            animateResetScale();
        }
    }

    @Override
    public void requestPageScroll(boolean moveRight, boolean force) {
        if (moveRight) {
            scrollListener.scrollRight(force);
        } else {
            scrollListener.scrollLeft(force);
        }
    }

    public boolean isPageShown(PageInfo page) {
        return renderView.isPageShown(page);
    }

    public void recycleRender() {
        renderView.recycle();
    }

    public void setColorFilter(ColorMatrixColorFilter colorFilter) {
        renderView.setColorFilter(colorFilter);
    }
}
