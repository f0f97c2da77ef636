package melnevex.lib.v3.audio.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

/**
 * Plays an audiobook track in the background (the Uri the service is started with). It steps aside
 * while an audio sample plays (SamplePlayer) and for calls and unplugged headsets (the receivers
 * pause it).
 */
public class MusicService extends Service {

    /**
     * Told when the service needs the sample player to stop.
     */
    public interface ServiceCallback {
        void onStopRequested();
    }

    /**
     * Optional start extra: where in the track to start playing (ms, int).
     */
    public static final String EXTRA_START_POSITION = "start_position";

    private static MusicService instance;
    private static MediaPlayer.OnCompletionListener completionListener;

    private MediaPlayer player;
    private MediaPlayer samplePlayer;
    private ServiceCallback sampleCallback;
    private boolean pausedForSample;

    /**
     * The running service, or null when none runs.
     */
    public static MusicService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri track = intent == null ? null : intent.getData();
        if (track != null) {
            startTrack(track, intent.getIntExtra(EXTRA_START_POSITION, 0));
        }
        return START_NOT_STICKY;
    }

    private void startTrack(Uri track, int startPosition) {
        releasePlayer();
        stopSample();
        player = MediaPlayer.create(this, track);
        if (player != null) {
            player.setOnCompletionListener(completionListener);
            if (startPosition > 0) {
                player.seekTo(startPosition);
            }
            player.start();
        }
    }

    /**
     * Told when a track ends, for this and the next tracks (null stops telling).
     */
    public static void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (instance != null && instance.player != null) {
            instance.player.setOnCompletionListener(listener);
        }
    }

    /**
     * Milliseconds played in the current track, 0 without one.
     */
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * Resumes the paused track.
     */
    public void play() {
        if (player != null && !player.isPlaying()) {
            stopSample();
            player.start();
        }
    }

    /**
     * The sample player in use (null when none), so the service can stop it before it plays.
     */
    public void setSamplePlayer(MediaPlayer samplePlayer, ServiceCallback callback) {
        this.samplePlayer = samplePlayer;
        this.sampleCallback = callback;
    }

    private void stopSample() {
        if (samplePlayer != null && sampleCallback != null) {
            sampleCallback.onStopRequested();
        }
    }

    public boolean isPausedForSample() {
        return pausedForSample;
    }

    /**
     * Pauses the track while a sample plays.
     */
    public static void pauseForSample() {
        MusicService service = instance;
        if (service != null && service.isPlaying()) {
            service.player.pause();
            service.pausedForSample = true;
        }
    }

    /**
     * Resumes the track the sample paused.
     */
    public static void resumeAfterSample() {
        MusicService service = instance;
        if (service != null && service.pausedForSample) {
            service.pausedForSample = false;
            if (service.player != null) {
                service.player.start();
            }
        }
    }

    /**
     * Stops playback and the service.
     */
    public static void stopPlayback() {
        MusicService service = instance;
        if (service != null) {
            service.releasePlayer();
            service.stopSelf();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        pausedForSample = false;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
