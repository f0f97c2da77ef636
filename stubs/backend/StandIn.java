// Stand-in for the app's backend services, as the app's runs and tests use it: starts the local
// stand-in server (Server) and points the app's own service-URL setting (AppPrefs /
// DebugUrlSetting, environment 2 = custom URL) at it, before the app's clients are built.
package backend;

import android.content.Context;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.v3.prefs.AppPrefs;

public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in (port 0 = a free one; a running one is reused) and answers its port. */
    public static int start(int port) {
        return Server.start(port);
    }

    public static void stop() {
        Server.stop();
    }

    /** The service-URL setting that sends every service key to the stand-in on this port. */
    public static Map<String, DebugUrlSetting> settings(int port) {
        Map<String, DebugUrlSetting> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : Server.serviceUrls(port).entrySet()) {
            DebugUrlSetting s = new DebugUrlSetting(e.getKey(), e.getKey().substring("key_debug_url_".length()));
            s.setEnvironment(2);
            s.setHttps(false);
            s.setCustomUrl(e.getValue());
            map.put(e.getKey(), s);
        }
        return map;
    }

    /**
     * Points every service the app's setting can switch at the stand-in on this port. Call it before
     * the app's clients are built: they read their base URL when constructed.
     */
    public static void pointAppAt(Context context, int port) {
        AppPrefs.Writer.saveDebugUrls(context, new Gson().toJson(settings(port)));
    }

    /** For tests only: whether the stand-in took no request since it had taken this many (see requestsTaken) and answers none now. */
    public static boolean quietSince(long taken) {
        return HttpFront.ANSWERING.get() == 0 && HttpFront.TAKEN.get() == taken;
    }

    /** For tests only: the requests the stand-in (of this process) has taken so far. */
    public static long requestsTaken() {
        return HttpFront.TAKEN.get();
    }

    /**
     * For tests only: the registered user with this e-mail holds these catalogue plans (codes of
     * catalogue.json "plans") for the next 30 days, as a completed purchase would leave them; the
     * stand-in's own billing never grants one. The user's permission level is then the highest plan's.
     */
    public static void grantPlans(String email, String... codes) {
        Server.running().grantPlans(email, codes);
    }

    /**
     * For tests only: the registered user with this e-mail is a member of this company (an id of
     * catalogue.json "corporates"), whose corporate info the user's item answer then carries.
     */
    public static void joinCorporate(String email, int corporateId) {
        Server.running().joinCorporate(email, corporateId);
    }

    /** For tests only: how many corporate updates the app sent for the user with this e-mail. */
    public static int corporateUpdates(String email) {
        Accounts.User user = Server.running().accounts.byEmail(email);
        synchronized (user) {
            return user.corporateUpdates;
        }
    }

    /**
     * For tests only: the registered user with this e-mail owns these catalogue items (codes of
     * catalogue.json items or issues) in their library, as a completed purchase leaves them; the
     * stand-in's own payments never add one.
     */
    public static void grantItems(String email, String... codes) {
        Server.running().grantItems(email, codes);
    }

    /** For tests only: whether the user with this e-mail has this catalogue item in their library (not removed). */
    public static boolean owns(String email, String code) {
        return Server.running().accounts.byEmail(email).owns(code);
    }

    /** For tests only: whether the user with this e-mail has this book (or course, or audiobook) code on their wish list. */
    public static boolean wishes(String email, String code) {
        Accounts.User user = Server.running().accounts.byEmail(email);
        synchronized (user) {
            return user.wishBooks.contains(code) || user.wishAudio.contains(code);
        }
    }

    /**
     * For tests only: the reader with this e-mail has read today's free (freemium) time to its end, as
     * reading since that long ago today leaves it.
     */
    public static void spendFreemiumTime(String email) {
        Accounts.User user = Server.running().accounts.byEmail(email);
        synchronized (user) {
            user.freemiumStartedDay = ContentService.day(System.currentTimeMillis());
            user.freemiumStartedAt = System.currentTimeMillis() - ContentService.FREEMIUM_SECONDS * 1000L;
        }
    }

    /** Starts the stand-in (on this port, 0 = a free one) and points the app at it; answers the port. */
    public static int startFor(Context context, int port) {
        int bound = start(port);
        pointAppAt(context, bound);
        return bound;
    }
}
