package backend;

import melnevex.libv3.MelnevexApplication;

/**
 * The app's Application, started against the backend stand-in: before the app builds its clients
 * (MelnevexApplication.onCreate), the stand-in runs on a loopback port (-Dbackend.port, else a free
 * one) and the app's service-URL setting points every service at it. Use it with
 * {@code @Config(application = StandInApplication.class)}.
 */
public class StandInApplication extends MelnevexApplication {

    @Override
    public void onCreate() {
        StandIn.startFor(this, Integer.getInteger("backend.port", 0));
        super.onCreate();
    }
}
