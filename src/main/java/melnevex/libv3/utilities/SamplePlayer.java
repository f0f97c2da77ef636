/*
 * Plays one audio sample at a time through a single lazily created MediaPlayer and coordinates
 * with MusicService. play() notifies and replaces the current listener, stores the callback under
 * the sample's id and sets playingId; prepareAndStart then resets the player, sets the source and
 * prepares asynchronously. Once prepared, the player is registered with MusicService, music is
 * paused and the sample starts. On completion the registration is cleared, and music resumes if it
 * was paused for the sample. MusicService can also request a stop through serviceCallback, which
 * calls stopIfPlaying.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.io.FileDescriptor;
import java.io.IOException;

import melnevex.lib.v3.audio.player.MusicService;

public class SamplePlayer {

    // singleton instance
    private static SamplePlayer instance;
    private PlaybackCallback listener;

    private MediaPlayer mediaPlayer;

    /**
     * -404 is the value playingId goes back to after completion, an error or stopIfPlaying.
     */
    private int playingId = -404;

    /**
     * Holds callbacks by sample id: play adds an entry and only stopIfPlaying removes one.
     */
    private androidx.collection.ArrayMap<Integer, SamplePlayer.PlaybackCallback> activeCallbacks = new androidx.collection.ArrayMap<>();
    /**
     * Set by a setDataSource override given a null or empty source, and consumed by the next
     * prepare or prepareAsync, which then returns without preparing. For example, play("", 3, cb)
     * calls cb.onPreparing but never onReady, because onPrepared never fires.
     */
    private boolean skipPrepare = false;
    /**
     * Handed to MusicService when a sample is prepared, so a stop request from the service stops
     * the sample.
     */
    private MusicService.ServiceCallback serviceCallback = new MusicService.ServiceCallback() {
        @Override
        public void onStopRequested() {
            stopIfPlaying();
        }
    };

    private SamplePlayer() {
    }

    public static SamplePlayer getInstance() {
        // Created on first use, without synchronization.
        if (instance == null) instance = new SamplePlayer();
        return instance;
    }

    public MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer() {
                @Override
                public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
                    if (uri == null) {
                        skipPrepare = true;
                        return;
                    }

                    skipPrepare = false;
                    super.setDataSource(context, uri);
                }

                @Override
                public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
                    if (fd == null) {
                        skipPrepare = true;
                        return;
                    }

                    skipPrepare = false;
                    super.setDataSource(fd);
                }

                @Override
                public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
                    // The path is recorded as a Crashlytics key before the empty check, so empty
                    // paths are recorded too.
                    Crashlytics.setString("Play Sample", "Path : " + path);

                    if (TextUtils.isEmpty(path)) {
                        skipPrepare = true;
                        return;
                    }

                    skipPrepare = false;
                    super.setDataSource(path);
                }

                @Override
                public void prepare() throws IOException, IllegalStateException {
                    if (skipPrepare) {
                        skipPrepare = false;
                        return;
                    }

                    super.prepare();
                }

                @Override
                public void prepareAsync() throws IllegalStateException {
                    if (skipPrepare) {
                        skipPrepare = false;
                        return;
                    }

                    super.prepareAsync();
                }
            };
        }
        return mediaPlayer;
    }

    /**
     * reset() after stop() returns the player to the Idle state so a new source can be set.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes getPlayer build a fresh player on the next call.
            mediaPlayer = null;
        }
    }

    /**
     * The previous listener gets onStopped before being replaced. playingId is set before
     * prepareAndStart runs and is cleared again if it catches an exception.
     */
    public void play(String url, int id, PlaybackCallback callback) {
        if (listener != null) {
            listener.onStopped();
        }

        // The new callback becomes the listener that the next play call sends onStopped to.
        listener = callback;

        getPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
        getCallbacks().put(id, callback);

        playingId = id;
        prepareAndStart(url, callback);
    }



    public int getPlayingId() {
        return playingId;
    }

    /**
     * reset() is needed because setDataSource only works from the Idle state. Exceptions are
     * printed and the callback gets onStopped instead of onReady.
     */
    private void prepareAndStart(String url, PlaybackCallback callback) {
        try {
            getPlayer().reset();
            getPlayer().setDataSource(url);
            callback.onPreparing();
            getPlayer().prepareAsync();
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The service registration is skipped when no instance exists, but
                    // pauseForSample is still called, and onReady is sent before start().
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, serviceCallback);
                    }

                    MusicService.pauseForSample();
                    callback.onReady();
                    mp.start();
                }
            });

            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, serviceCallback);
                    }

                    // Completion resets playingId but leaves the callback in activeCallbacks.
                    playingId = -404;

                    // MusicService is resumed only when it exists and was paused for this
                    // sample.
                    if (MusicService.getInstance() != null && MusicService.getInstance().isPausedForSample()) {
                        MusicService.resumeAfterSample();
                    }
                    callback.onStopped();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            playingId = -404;
            callback.onStopped();
        }

    }

    /**
     * Acts only while the player is playing: it stops and resets the player, sends onStopped to
     * the callback stored under playingId and removes that entry. The key is boxed so that remove
     * matches the Integer keys put by play.
     */
    public void stopIfPlaying() {
        if (getPlayer() != null && getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();

            if (!getCallbacks().isEmpty() && getCallbacks().get(playingId) != null) {
                getCallbacks().get(playingId).onStopped();
                getCallbacks().remove(Integer.valueOf(playingId));
            }

            playingId = -404;
        }
    }


    private androidx.collection.ArrayMap<Integer, SamplePlayer.PlaybackCallback> getCallbacks() {
        if (activeCallbacks == null) {
            activeCallbacks = new androidx.collection.ArrayMap<>();
        }
        return activeCallbacks;
    }

    /**
     * onPreparing comes before asynchronous preparation and onReady just before playback starts.
     * onStopped comes on completion, on failure, from stopIfPlaying, or when a later play call
     * replaces the listener.
     */
    public interface PlaybackCallback {

        void onReady();

        void onPreparing();

        void onStopped();
    }
}
