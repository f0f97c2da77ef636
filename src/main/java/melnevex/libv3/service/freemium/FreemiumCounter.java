/*
 * Counts down once per second for a length taken from the hour, minute and second fields of a
 * Date, reports each remaining time as an HH:MM:SS string, and signals when it reaches zero. start
 * works out the total and then queues one java.util.Timer task per second. Each task posts the
 * shared tickTask to a Handler, so the abstract callbacks run on the thread that built the counter
 * instead of the timer thread. tickTask and stop share remainingSeconds and running, and
 * subclasses supply onTimeUpdate and onCountdownFinished.
 */
package melnevex.libv3.service.freemium;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class FreemiumCounter {
    private static final String TAG = "FreemiumCounter";
    private Timer timer;

    private int hours;
    private int minutes;
    private int seconds;

    private long totalSeconds = 0;

    private SimpleDateFormat timeFormat;

    private boolean running = false;

    private Handler handler = new Handler();
    private long remainingSeconds;

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                onTimeUpdate(formatDuration(remainingSeconds * 1000));
                remainingSeconds--;
            } else {
                running = false;
                onCountdownFinished();
            }
        }
    };

    public FreemiumCounter() {
        timeFormat = (SimpleDateFormat) SimpleDateFormat.getTimeInstance();
        timeFormat.applyPattern("");
        this.running = false;
    }

    protected abstract void onCountdownFinished();

    public FreemiumCounter start(Date date) {
        this.timer = new Timer();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        hours = calendar.get(Calendar.HOUR);
        minutes = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);

        totalSeconds = 0;

        totalSeconds += seconds;
        totalSeconds += minutes * 60;
        // Example: 01:30:15 gives 15 + 30*60 + 1*3600 = 5415 seconds.
        totalSeconds += hours * 60 * 60;

        // Start counter
        running = true;
        remainingSeconds = totalSeconds;

        scheduleTicks();

        return this;
    }

    // schedules one tick per second for the whole countdown
    private void scheduleTicks() {
        // Queues totalSeconds + 1 tasks, at 0, 1, ... totalSeconds seconds. For a total of 3, the
        // ticks at 0, 1 and 2 s show 00:00:03, 00:00:02 and 00:00:01, and the tick at 3 s finds
        // zero, clears running and fires onCountdownFinished.
        for (int i = 0; i <= totalSeconds; i++) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(tickTask);
                }
            };

            timer.schedule(task, i * 1000);
        }
    }

    public boolean isRunning() {
        return running;
    }

    private String formatDuration(long millis) {
        // Example: 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, which
        // is 01:02:05.
        String hms = String.format(Locale.ROOT, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return hms;
    }

    public abstract void onTimeUpdate(String timeRemaining);

    public void stop() {
        if (timer != null) {
            timer.cancel();
            totalSeconds = 0;
            remainingSeconds = 0;
            handler.removeCallbacksAndMessages(null);
            running = false;
        }
    }
}
