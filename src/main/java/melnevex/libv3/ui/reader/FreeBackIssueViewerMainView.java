/*
 * Reader activity that adds freemium rules from FreemiumManager's config on top of
 * ObViewerMainView. A registered InternetConnectionBroadcast closes the viewer when connectivity
 * is lost, and onStart closes it when no network is available. onStart then starts a shared
 * reading countdown if display-on-reading is enabled. Page changes are counted in swipeCount, and
 * reaching the configured swipe interval stops the countdown and resets the count. The swipe count
 * and current page survive recreation through the saved-instance Bundle.
 */
package melnevex.libv3.ui.reader;

import android.os.Bundle;

import java.text.ParseException;

import logging.Logger;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.service.InternetConnectionBroadcast;
import melnevex.libv3.service.freemium.FreemiumCounter;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;

public class FreeBackIssueViewerMainView extends ObViewerMainView implements InternetConnectionBroadcast.OnInternet {

    private static final String TAG2 = "FreemiumViewerMainView";

    /**
     * Static, so a single countdown is shared by every instance and outlives recreation.
     * loadSavePoint stops it and sets it back to null.
     */
    private static FreemiumCounter readingTimer;

    private static boolean isAdShown = false;

    private int swipeCount = 0;
    private int currentPage = 0;

    private FreemiumConfig freemiumConfig;

    private InternetConnectionBroadcast internetReceiver;

    private MessageDialogHelper dialog2;
    private boolean adsSaved;
    private static final String ADS_STATE_KEY = "ads_save_state";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        freemiumConfig = FreemiumManager.getInstance().getConfig();
        createAnimationThread();

        // Runs only on a fresh start, not when restoring from a Bundle or while isChangingLayout
        // is set.
        if (savedInstanceState == null && !isChangingLayout) {
            if (freemiumConfig != null && freemiumConfig.getDisplayOnOpen().getIsDisplay())
                refreshLimitVisibility();
        }

    }

    @Override
    public void recreate() {
        // Unregistered here because the recreated instance creates and registers its own receiver
        // in onCreate.
        if (internetReceiver != null) {
            internetReceiver.unregister(this);
        }
        super.recreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no network the viewer is closed through loadSavePoint, and saveSavePoint still runs
        // afterwards.
        if (!ActivityUtils.isNetworkAvailable(this))
            loadSavePoint();
        saveSavePoint();
    }

    @Override
    protected void onDestroy() {
        if (internetReceiver != null) {
            internetReceiver.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The close path runs only when handleBackPress returns true. With display-on-close
        // enabled, showScreenCaptureDialog is called in place of super.onBackPressed.
        if (handleBackPress()) {
            if (freemiumConfig != null && freemiumConfig.getDisplayOnClose().getIsDisplay()) {
                showScreenCaptureDialog();
            } else
                super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ADS_STATE_KEY, adsSaved);
        outState.putInt("CURRENT_SWIPE_COUNT", swipeCount);
        outState.putInt("CURRENT_PAGE", currentPage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        adsSaved = savedInstanceState.getBoolean(ADS_STATE_KEY);
        swipeCount = savedInstanceState.getInt("CURRENT_SWIPE_COUNT");
        currentPage = savedInstanceState.getInt("CURRENT_PAGE");
    }


    /**
     * Creates the connectivity receiver once, reuses it afterwards, and registers this activity
     * for its callbacks.
     */
    private void createAnimationThread() {
        if (internetReceiver == null)
            internetReceiver = new InternetConnectionBroadcast(this);
        internetReceiver.register(this);
    }

    @Override
    public void onInternetLost() {
        loadSavePoint();
    }

    @Override
    public void onInternetRestored() {
    }

    private void loadBookmarks() {
        swipeCount = 0;
    }

    /**
     * A stopped timer is restarted, not replaced. A ParseException from the configured interval is
     * printed and leaves the timer unstarted.
     */
    private void startReadingCounter(FreemiumConfig config) {
        try {
            if (readingTimer != null) {
                if (!readingTimer.isRunning())
                    readingTimer.start(DateUtils2.parseTime(config.getOccursEveryTime()));
            } else {
                readingTimer = new FreemiumCounter() {
                    @Override
                    public void onTimeUpdate(String remainingTime) {
                        Logger.debug(TAG2, "onTimeUpdate: on reading counting : " + remainingTime);
                    }

                    @Override
                    protected void onCountdownFinished() {
                    }
                }.start(DateUtils2.parseTime(config.getOccursEveryTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void loadSavePoint() {
        // Calls handleBackPress again until it returns true, logging each pass. It then stops and
        // clears the shared countdown and closes the activity.
        while (!handleBackPress()) {
            Logger.debug(TAG2, "forceCloseViewer: Loop to close viewer");
        }
        if (readingTimer != null) {
            readingTimer.stop();
            readingTimer = null;
        }
        super.onBackPressed();
        super.finish();
    }

    private void saveSavePoint() {
        if (freemiumConfig != null) {
            if (freemiumConfig.getDisplayOnReading().getIsDisplay()) {
                startReadingCounter(freemiumConfig);
            }
        }
    }

    @Override
    protected void onPageSelected(final int position) {
        super.onPageSelected(position);
        handlePageSwipe(position);
    }

    /**
     * Example with getOccursEveryPageSwipe() = 3 and display-on-reading on: selecting pages 1, 2
     * and 3 gives swipeCount 1, 2 and 3, and at 3 the countdown stops and the count resets to 0.
     * Reselecting the current page is not counted. If the interval is not reached, a stopped
     * countdown resets the count and a missing countdown is started.
     */
    private void handlePageSwipe(int position) {
        if (position != currentPage) {
            swipeCount++;
            currentPage = position;
        }

        Logger.info(TAG2, "mCurrentSwipeCount : " + swipeCount);
        if (freemiumConfig != null && freemiumConfig.getOccursEveryPageSwipe() > 0 && swipeCount == freemiumConfig.getOccursEveryPageSwipe()) {
            if (freemiumConfig != null && freemiumConfig.getDisplayOnReading().getIsDisplay()) {
                if (readingTimer != null && readingTimer.isRunning())
                    readingTimer.stop();

                loadBookmarks();
            }
        } else if (freemiumConfig != null && freemiumConfig.getDisplayOnReading().getIsDisplay()) {
            if (readingTimer != null) {
                if (!readingTimer.isRunning())
                    loadBookmarks();
            } else {
                saveSavePoint();
            }
        }
    }

    @Override
    public String getViewerSource() {
        // Corporate users get "Corporate/" followed by the corporate name, and all other users get
        // "Free-Backissue".
        if (ObClientMeService.getInstance().getUserService().getUserInfo().getCorporateInfo() != null)
            return "Corporate/" + ObClientMeService.getInstance().getUserService().getUserInfo().getCorporateInfo().getName();
        else
            return "Free-Backissue";
    }

    public void refreshLimitVisibility() {

    }

    private void showScreenCaptureDialog() {

    }

}
