package backend;

import android.provider.Settings;

import melnevex.libv3.MelnevexApplication;

/**
 * The app's Application, started against the backend stand-in: before the app builds its clients
 * (MelnevexApplication.onCreate), the app's service-URL setting points every service at the
 * stand-in: the one started by the README command when -Dbackend.port=PORT is given, else one this
 * process starts on a free loopback port. The Robolectric device gets an ANDROID_ID, as a real one
 * has (the clients send it as the device id). Use it with
 * {@code @Config(application = StandInApplication.class)}.
 */
public class StandInApplication extends MelnevexApplication {

    @Override
    public void onCreate() {
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "standin0device01");
        }
        Integer running = Integer.getInteger("backend.port");
        StandIn.pointAppAt(this, running != null ? running : StandIn.start(0));
        super.onCreate();
    }
}
