/*
 * Runs as a started Android service that logs one audio-book playback analytics event and then
 * stops itself. onStartCommand reads four extras from the intent: the buffet flag, the start and
 * end times and the serialized audio. Only an AudioBook value leads on to startPlayback.
 * startPlayback picks the user identifier by isBuffetMode, sends the event through the lazily
 * created tracker and calls stopSelf. getPlaybackMode and isBuffetMode both derive their answer
 * from the app-name check and the connection type, but only getPlaybackMode also consults the
 * buffet flag from the intent.
 */
package melnevex.libv3.service.userdata.flurry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.Serializable;

import logging.Logger;

import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioTrack;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.NetworkUtils;

public class FlurryAudioService extends Service {

    private AnalyticsTracker analytics;
    private int startTime;
    private int endTime;
    private Serializable audio;
    private String startTimeKey = "START_TIME";
    private String endTimeKey = "END_TIME";
    private String audioTypeKey = "AUDIO_BOOK_TYPE";
    private static final String BUFFET_MODE_KEY = "IS_BUFFET_MODE";
    private boolean buffetMode;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Missing extras fall back to false and 0, so an intent without the flag is treated as not
        // in buffet mode.
        buffetMode = intent.getBooleanExtra(BUFFET_MODE_KEY, false);
        startTime = intent.getIntExtra(startTimeKey, 0);
        endTime = intent.getIntExtra(endTimeKey, 0);
        audio = intent.getSerializableExtra(audioTypeKey);

        if (audio != null && audio instanceof AudioBook)
            startPlayback((AudioBook) audio, startTime, endTime, getAnalytics());
        // START_NOT_STICKY keeps Android from recreating the service with a null intent after it
        // is killed, and the extras above are read from the intent without a null check.
        return START_NOT_STICKY;
    }

    private void startPlayback(AudioBook audioBook, int mStartTime, int mCurrentPositionInSecond, AnalyticsTracker analytics) {
        if (isBuffetMode()) {
            // In buffet mode the event is tied to the buffet account's member id, so this chain
            // expects a current user who has a buffet account.
            String sessionId = ObClientMeService.getInstance().getUserManager().getCurrentUser().getBuffetAccount().getMemberId();
            boolean isLogIn = ObClientMeService.getInstance().getUserManager().getCurrentUser().isLoggedIn();
            Logger.debug("ice.tag.audio", "tag mStartTime Buffet " + mStartTime);
            // The end-time extra arrives as mCurrentPositionInSecond and is used as the index into
            // the book's track list to pick the logged track id; mStartTime fills both time
            // arguments.
            analytics.logAudioPlayback("" + audioBook.getId(), audioBook.getName(), "" + ((AudioTrack) audioBook.getTracks().get(mCurrentPositionInSecond)).getId(), isLogIn, sessionId, mStartTime, mStartTime, getPlaybackMode());
        } else {
            // Outside buffet mode the event is tied to the plain user id instead.
            String sessionId = ObClientMeService.getInstance().getUserManager().getCurrentUser().getUserId();
            boolean isLogIn = ObClientMeService.getInstance().getUserManager().getCurrentUser().isLoggedIn();
            Logger.debug("ice.tag.audio", "tag mStartTime Buffet " + mStartTime);
            analytics.logAudioPlayback("" + audioBook.getId(), audioBook.getName(), "" + ((AudioTrack) audioBook.getTracks().get(mCurrentPositionInSecond)).getId(), isLogIn, sessionId, mStartTime, mStartTime, getPlaybackMode());
            Log.i("FLURRY", "onPauseMusic: Opened Audio playback as " + getPlaybackMode() + " mode ");
            // Only this branch writes to Logcat and shows a long toast naming the mode.
            Toast.makeText(getBaseContext(), "Opened Audio playback as " + getPlaybackMode() + " mode ", Toast.LENGTH_LONG).show();
        }
        // The event is sent; the service stops itself (calling onDestroy() directly would not).
        stopSelf();
    }

    public AnalyticsTracker getAnalytics() {
        // The tracker is created once per service instance and reused on later start commands, so
        // the analytics id parameter is set only at creation.
        if (analytics == null) {
            analytics = new AnalyticsTracker(this);
            analytics.setParameter(StorageManager.analyticsKey, ObClientMeService.getInstance().getAnalyticsId());
        }
        return analytics;
    }

    private String getPlaybackMode() {
        boolean isFreebieMode = MelnevexConfig.getInstance().getAppName().equals(StorageManager.folderName);
        int isNetwork = NetworkUtils.getConnectionType(null, 2);
        // Only connection type 0 counts as online here.
        boolean isOnline = (isNetwork == 0);
        // A freebie app or an online connection gives Buffet; otherwise the intent flag decides.
        // For example, not freebie, type 1 and flag false gives A-La-Carte.
        if (isFreebieMode) {
            return "Buffet";
        } else {
            if (isOnline) {
                return "Buffet";
            } else {
                if (buffetMode) {
                    return "Buffet";
                } else {
                    return "A-La-Carte";
                }
            }
        }
    }

    private boolean isBuffetMode() {
        boolean isFreebieMode = MelnevexConfig.getInstance().getAppName().equals(StorageManager.folderName);
        int isNetwork = NetworkUtils.getConnectionType(null, 2);
        boolean isOnline = (isNetwork == 0);
        // Unlike getPlaybackMode, this ignores the intent's buffet flag. When offline with the
        // flag set, the user-id branch runs while the reported mode is Buffet.
        return isFreebieMode || isOnline;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only through start
        // commands.
        return null;
    }
}
