/*
 * Keeps one process-wide, lazily created record of a logged-in user's freemium reading time and
 * pushes its changes to subscribed listeners. Three API loads feed it. loadConfig fetches the
 * config, loadCounter fetches the time-extend status while that config enables it, and
 * refreshStatus fetches the read-started data. Each successful load sets remainingTime, writes the
 * user's FreemiumState, recomputes available (true once the remaining time parses to zero) and may
 * start a FreemiumCounter. That counter's per-second callbacks then rewrite remainingTime and
 * notify listeners. loadCounter only reaches the API after loadConfig has stored a config.
 */
package melnevex.libv3.service.freemium;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import logging.Logger;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ApiPaths2;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult;
import melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model.FreemiumReadStartedInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model.FreemiumReadStartedResult;
import melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model.FreemiumStatusInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model.FreemiumStatusResult;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.callback.LoadCallback;

import org.jetbrains.annotations.NotNull;

public class FreemiumManager {

    private static final String TAG = "FreemiumServicesManager";

    /**
     * Assigned only inside getInstance when null, so reset clears this object's state instead of
     * replacing it.
     */
    private static FreemiumManager instance;

    private boolean available = true; // can call for service
    private FreemiumConfig config;
    /**
     * At most one counter is kept; startCounter creates no other while this one is running.
     */
    private FreemiumCounter counter;

    /**
     * Holds the last status from loadCounter; it is stored whether or not that status is extended.
     */
    private FreemiumStatusInfo counterStatus;

    /**
     * Set only by refreshStatus when the answer says the user has joined; getFreemiumData unwraps
     * it.
     */
    private FreemiumReadStartedResult freemiumData;

    /**
     * Holds the server's remaining-time text after a load, then the counter's HH:MM:SS on each
     * tick, and empty text once the countdown finishes.
     */
    private String remainingTime = "";

    private FreemiumManager() {
    }

    /**
     * Synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized FreemiumManager getInstance() {
        if (instance == null) {
            instance = new FreemiumManager();
        }
        return instance;
    }

    /**
     * Stops and drops the counter, then clears the config, status, read-started data and
     * listeners; available and remainingTime keep their last values. Nothing happens if
     * getInstance was never called.
     */
    public static void reset() {
        if (instance != null) {
            if (instance.counter != null) {
                instance.counter.stop();
                instance.counter = null;
            }
            instance.config = null;
            instance.counterStatus = null;
            instance.freemiumData = null;

            instance.listeners.clear();
        }
    }

    /**
     * load config of freemium
     */
    public void loadConfig(@Nullable LoadCallback callback) {
        // With no logged-in session, nothing is requested and the callback is never invoked.
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            ApiClient.Companion.getInstance().getFreemiumApi().loadConfig(
                    StorageManager.folderName,
                    StorageManager.settingName,
                    getUserApi(),
                    new RequestListener<FreemiumConfigResult>() {

                        @Override
                        public void onCachingBody(FreemiumConfigResult result) {

                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }

                        @Override
                        public void onComplete(FreemiumConfigResult result) {
                            // An answer without data skips every state change, yet the callback
                            // below still receives true.
                            if (null != result && null != result.getData()) {
                                config = result.getData();

                                // remainingTime must be assigned first: updateState, isExpiredTime
                                // and resumeCounter all read it. The counter resumes only if time
                                // is left and the config says reading has started.
                                remainingTime = config.getTimeRemain();
                                updateState(config.isStartedRead());

                                // update availability
                                available = isExpiredTime(remainingTime);

                                // start counter
                                resumeCounter();

                                // Listeners receive the config first, then the time together with
                                // the available value computed above.
                                notifyConfigChanged(config);
                                notifyTimeChanged(remainingTime);
                            }
                            if (null != callback)
                                callback.onLoaded(true);
                        }

                        @Override
                        public void onError(@NotNull ErrorInfo error) {
                            if (null != callback)
                                callback.onLoaded(false);
                        }
                    });
        }
    }


    /**
     * load status of timer
     */
    public void loadCounter(@Nullable LoadCallback callback) {
        // The API is only asked while a loaded config has time extend displayed; otherwise the
        // callback gets false at once.
        if (isTimeExtendEnabled()) {
            ApiClient.Companion.getInstance().getFreemiumApi().loadTimeExtendStatus(
                    StorageManager.folderName,
                    StorageManager.settingName,
                    getUserApi(),
                    new RequestListener<FreemiumStatusResult>() {

                        @Override
                        public void onCachingBody(FreemiumStatusResult result) {

                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }

                        @Override
                        public void onComplete(FreemiumStatusResult result) {
                            if (null != result && null != result.getData()) {
                                counterStatus = result.getData();

                                // Only an extended status changes state: the config's extend
                                // display is cleared, the new remaining time is taken and a
                                // counter is started. An unextended status or an empty answer
                                // reports false.
                                if (counterStatus.isExtended()) {

                                    clearTimeExtend();

                                    remainingTime = counterStatus.getTimeRemain();
                                    updateState(true);

                                    // update availability
                                    available = isExpiredTime(remainingTime);

                                    // start counter
                                    startCounter(remainingTime);

                                    if (null != callback)
                                        callback.onLoaded(true);
                                } else {
                                    if (null != callback)
                                        callback.onLoaded(false);
                                }
                            } else {
                                if (null != callback)
                                    callback.onLoaded(false);
                            }
                        }

                        @Override
                        public void onError(@NotNull ErrorInfo error) {
                            if (null != callback)
                                callback.onLoaded(false);
                        }
                    });
        } else {
            if (null != callback)
                callback.onLoaded(false);
        }
    }

    /**
     * Turns off the config's time-extend display through both of its setter overloads once an
     * extension is applied; with no config loaded, it does nothing.
     */
    private void clearTimeExtend() {
        if (null != config) {
            config.setDisplayTimeExtend(false);
            config.setDisplayTimeExtend("");
        }
    }

    /**
     * load the read-started status and start the counter
     */
    public void refreshStatus(@Nullable LoadCallback callback) {

        // Unlike loadConfig, this request is sent without checking whether a session is logged in.
        ApiClient.Companion.getInstance().getFreemiumApi().loadReadStartedStatus(
                StorageManager.folderName,
                StorageManager.settingName,
                getUserApi(),
                new RequestListener<FreemiumReadStartedResult>() {
                    @Override
                    public void onCachingBody(FreemiumReadStartedResult result) {

                    }

                    @Override
                    public void onComplete(FreemiumReadStartedResult result) {
                        // Freemium user has joined timer

                        if (result.getData().isJoined()) {
                            // The whole result is stored, and listeners receive its inner data
                            // only after the counter has been started.
                            freemiumData = result;
                            remainingTime = freemiumData.getData().getTimeRemain();
                            updateState(true);

                            // update availability
                            available = isExpiredTime(remainingTime);

                            // start counter
                            startCounter(remainingTime);

                            // notify listener
                            notifyDataChanged(result.getData());

                            if (null != callback)
                                callback.onLoaded(true);
                        } else {
                            if (null != callback)
                                callback.onLoaded(false);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }

                    @Override
                    public void onError(@NotNull ErrorInfo error) {
                        if (null != callback)
                            callback.onLoaded(false);
                    }
                });
    }

    /** The user's freemium state as the answer gives it: the whole minutes left, and whether reading has started today (count 1). */
    private void updateState(boolean started) {
        // Example: a parsed time of 01:30:45 gives 1*60 + 30 = 90 minutes, with the seconds
        // dropped. If parsing fails, the minutes keep their old value, but active and count are
        // still set.
        UserInfo.FreemiumState state = ObClientMeService.getInstance().getAccount().getUser().getFreemiumState();
        try {
            Calendar time = Calendar.getInstance();
            time.setTime(DateUtils2.parseTime(remainingTime));
            state.setRemainingMinutes(time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        state.setActive(started);
        state.setCount(started ? 1 : 0);
    }

    /**
     * The current account's auth session, passed to each freemium API call.
     */
    private AuthSession getUserApi() {
        return ObClientMeService.getInstance().getSession().getAccount().getAuthSession();
    }

    private ApiPaths2 getAccountService() {
        return ObClientMeService.getInstance().getApi().getApiPaths();
    }


    /**
     * False before any counter exists, after stop, and once a countdown has finished.
     */
    public boolean isCounterRunning() {
        return this.counter != null && this.counter.isRunning();
    }

    // API

    public boolean isAvailable() {
        return available;
    }

    public FreemiumReadStartedInfo getFreemiumData() {
        return freemiumData != null ? freemiumData.getData() : null;
    }

    public FreemiumConfig getConfig() {
        return config;
    }

    public FreemiumStatusInfo getCounterStatus() {
        return counterStatus;
    }

    private void resumeCounter() {
        // Resumes only when time is left (available is false), a config is loaded, and that config
        // says reading has started.
        if (!available &&
                null != config &&
                config.isStartedRead()) {
            startCounter(remainingTime);
        }
    }

    /**
     * Parses the time and starts a counter only when none is running; a running counter keeps its
     * own length and goes on overwriting remainingTime each tick. A parse failure is printed and
     * starts nothing.
     */
    private void startCounter(String time) {
        try {
            Date date = DateUtils2.parseTime(time);
            if (!isCounterRunning()) {
                startCounterAt(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any running counter is stopped before the new one replaces it, so two counters never write
     * remainingTime at once.
     */
    private void startCounterAt(Date date) {

        if (isCounterRunning()) {
            counter.stop();
        }

        counter = new FreemiumCounter() {
            @Override
            protected void onCountdownFinished() {
                // available is set before notifying, so listeners receive true together with the
                // empty time.
                available = true;
                remainingTime = "";

                notifyTimeChanged(remainingTime);

                Logger.debug(TAG, "");
            }
            @Override
            public void onTimeUpdate(String timeRemaining) {
                // Each tick replaces the API value with the counter's own HH:MM:SS text.
                remainingTime = timeRemaining;

                notifyTimeChanged(timeRemaining);

                Logger.debug(TAG, "onTimeUpdate: " + timeRemaining);
            }
        }.start(date);

    }

    private void stopCounter() {
        counter.stop();
    }

    // Subscriber Model

    private List<FreemiumListener> listeners = new ArrayList<>();

    /**
     * onTimeUpdated carries the manager's current available flag along with the time text, which
     * is empty when the countdown ends.
     */
    public interface FreemiumListener {
        void onDataChanged(FreemiumReadStartedInfo updatedData);

        void onConfigChanged(FreemiumConfig config);

        void onTimeUpdated(boolean available, String t);
    }


    /**
     * An exception from any listener ends the loop and is printed, so later listeners miss the
     * event. That includes a ConcurrentModificationException when a listener adds or removes one
     * during the loop, and the same holds for the two notifiers below.
     */
    private void notifyDataChanged(final FreemiumReadStartedInfo updatedData) {
        try {
            for (FreemiumListener listener : listeners) {
                listener.onDataChanged(updatedData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyConfigChanged(final FreemiumConfig config) {
        try {
            for (FreemiumListener listener : listeners) {
                listener.onConfigChanged(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the available field at call time, so callers set it before notifying.
     */
    private void notifyTimeChanged(final String t) {
        try {
            for (FreemiumListener listener : listeners) {
                listener.onTimeUpdated(available, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the time parses to zero; a parse failure prints the error and returns false.
     */
    private boolean isExpiredTime(String time) {
        try {
            Date date = DateUtils2.parseTime(time);
            return isExpiredDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isExpiredDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return isAtMidnight(calendar);
    }

    /**
     * All four fields are non-negative, so the sum is zero only when each one is zero:
     * 00:00:00.000 gives true and 00:00:01 gives false.
     */
    private boolean isAtMidnight(Calendar calendar) {
        int sum = calendar.get(Calendar.HOUR)
                + calendar.get(Calendar.MINUTE)
                + calendar.get(Calendar.SECOND)
                + calendar.get(Calendar.MILLISECOND);
        return sum == 0;
    }


    /**
     * Empties the current list, then swaps in a new empty one.
     */
    public void clearListeners() {
        this.listeners.clear();
        this.listeners = new ArrayList<>();
    }

    /**
     * Duplicates are found by reference (==), not equals, and ignored; the new count is logged
     * only when a listener is added.
     */
    public void addListener(FreemiumListener listener) {
        boolean found = false;
        for (FreemiumListener l : this.listeners) {
            if (l == listener) {
                found = true;
            }
        }
        if (!found) {
            this.listeners.add(listener);
            Logger.debug(TAG, "subscribe: " + this.listeners.size());
        }
    }

    /**
     * Removes the first listener that is the same object; a listener that is absent leaves the
     * list unchanged, and the count is logged either way.
     */
    public void removeListener(FreemiumListener listener) {
        FreemiumListener match = null;
        for (FreemiumListener l : this.listeners) {
            if (l == listener) {
                match = l;
                break;
            }
        }
        if (match != null)
            this.listeners.remove(match);
        Logger.debug(TAG, "subscribe: " + listeners.size());
    }

    /**
     * Empty until a load sets it, and empty again after a countdown finishes.
     */
    public String getRemainingTime() {
        return remainingTime;
    }

    /**
     * False until loadConfig stores a config; after that, it follows the config's extend display
     * flag and gates loadCounter.
     */
    public boolean isTimeExtendEnabled() {
        return config != null && config.isDisplayTimeExtend();
    }
}
