package backend;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.libv3.MelnevexApplication;

/**
 * The app's Application, started against the backend stand-in: before the app builds its clients
 * (MelnevexApplication.onCreate), the app's service-URL setting points every service at the
 * stand-in: the one started by the README command when -Dbackend.port=PORT is given, else one this
 * process starts on a free loopback port. The Robolectric device gets an ANDROID_ID, as a real one
 * has (the clients send it as the device id). As at a process start, no answer to a test's request that
 * comes after the test ended (still in flight then) reaches a later test, and the service clients are built anew
 * (none keeps an earlier test's session).
 * Use it with {@code @Config(application = StandInApplication.class)}.
 */
public class StandInApplication extends MelnevexApplication {

    /** The tests of this process started or ended so far: a test's answers are delivered while it runs. */
    private static int turn;

    @Override
    public void onCreate() {
        int test = ++turn;
        Handler main = new Handler(Looper.getMainLooper());
        Scheduler mainThread = Schedulers.from(task -> main.post(() -> {
            if (test == turn) {
                task.run();
            }
        }));
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> mainThread);
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "standin0device01");
        }
        Integer running = Integer.getInteger("backend.port");
        StandIn.pointAppAt(this, running != null ? running : StandIn.start(0));
        ApiClient.Companion.getInstance().reset();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        turn++;
        RxAndroidPlugins.reset();
        super.onTerminate();
    }
}
