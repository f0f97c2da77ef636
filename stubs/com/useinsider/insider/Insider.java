// Stand-in for the Insider marketing SDK, which no registry serves: it keeps what it is told in
// memory (settings, tagged events, the data of the last push message handed to it) and answers
// getDeepLinkData from that push data; nothing is sent anywhere.
package com.useinsider.insider;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Insider {
    Instance;

    private String partnerName;
    private Class<?> splashActivity;
    private boolean gdprConsent;
    private final List<String> taggedEvents = new ArrayList<>();
    private final Map<String, String> lastPushData = new HashMap<>();

    public synchronized void init(Application application, String partnerName, String senderId,
                                  Class<?> launcherActivity, boolean geofenceEnabled, int sessionTimeoutSeconds) {
        this.partnerName = partnerName;
    }

    public synchronized void setSplashActivity(Class<?> splashActivity) {
        this.splashActivity = splashActivity;
    }

    public synchronized void setGDPRConsent(boolean consent) {
        this.gdprConsent = consent;
    }

    public synchronized void tagEvent(Context context, String eventName) {
        taggedEvents.add(eventName);
    }

    public synchronized void handleNotification(Context context, RemoteMessage message) {
        lastPushData.clear();
        if (message != null) {
            lastPushData.putAll(message.getData());
        }
    }

    /** The value under key in the data of the last push message handled, or null. */
    public synchronized Object getDeepLinkData(String key) {
        return lastPushData.get(key);
    }
}
