/*
 * Routes a tapped push notification: it reads a JSON payload from the launch extras, takes its
 * link and either opens the home screen for links in the app's own scheme, saving the link in
 * shared preferences, or hands the link to ACTION_VIEW. When no app can open a partner or "me"
 * scheme link, the matching store page is opened instead. A stored willRead flag set to true stops
 * all routing; in that case, with no extras, or after a NullPointerException while parsing, the
 * activity does not finish itself.
 */
package melnevex.libv3.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened from a push notification. It reads a "link" from the JSON in the "com.parse.Data" extra
 * and routes it: "melnevex" links go to the home screen, everything else goes to ACTION_VIEW.
 */
public class NotificationActivity extends FragmentActivity {

    /**
     * Checked only in openLink's fallback: both partner schemes lead to PLAY_URL_MAIN_APP,
     * SCHEME_ME to PLAY_URL_ME.
     */
    private static final String SCHEME_PARTNER = "ais";
    private static final String SCHEME_APP_PARTNER = "melnevex.ais";
    private static final String SCHEME_ME = "me";
    private static final String SCHEME_APP = "melnevex";
    private static final String PLAY_URL_MAIN_APP = "https://play.google.com/store/apps/details?id=com.melnevex&hl=en";
    private static final String PLAY_URL_IDOL_APP = "https://play.google.com/store/apps/details?id=com.melnevex.elleidol&hl=en";
    private static final String PLAY_URL_ME = "https://play.google.com/store/apps/details?id=com.melnevex.me&hl=en";
    public static final String PREFS_NAME = "my_prefs";
    /**
     * Stays empty when the extra is missing or parsing fails, which then takes the empty-link exit
     * below.
     */
    private String link = "";
    private Uri linkUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("gcm", "json receive ");

        SharedPreferences logIn = getSharedPreferences(PREFS_NAME, 0);

        // A true flag skips everything; the app-link branch below writes it back as false.
        if (logIn.getBoolean("willRead", false)) {
            return;
        }
        if (getIntent().getExtras() != null) {
            // Get the JSON data
            String message = getIntent().getExtras().getString("com.parse.Data");
            JSONObject json;
            if (message != null) {

                try {
                    json = new JSONObject(message);
                    Logger.log("gcmactivity", "json " + json);
                    // getString throws JSONException when "link" is absent; that is logged and
                    // link keeps its previous value.
                    link = json.getString("link");
                } catch (JSONException e) {
                    Logger.log("gcm", "jsoncovert error");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    Logger.log("gcm", "NullPointerException: " + e.getMessage());
                    return;
                }
            }
            // One exit for a missing extra, bad JSON and an empty link alike.
            if (link == null || (link != null && link.isEmpty())) {
                finish();
                return;
            }

            linkUri = Uri.parse(link);

            if (SCHEME_APP.equals(linkUri.getScheme())) {// got link to my app
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
                Logger.log("gcmactivity", "link " + link);
                editor.putString("SCHEME_HISTORY", link);
                editor.putBoolean("willRead", false);
                // commit writes synchronously, so the saved link and flag are stored before the
                // home screen starts.
                editor.commit(); // data saved.
                openHome();
            } else {
                openLink();
            }
            // openHome already calls finish; a second call has no further effect.
            finish();
        }
    }

    private void openLink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(linkUri);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Logger.log("gcm", "No application can handle this request.  Please install a webbrowser");
            e.printStackTrace();
            // No app handles the link, so open the store page of the matching app
            if (SCHEME_APP_PARTNER.equals(linkUri.getScheme()) || SCHEME_PARTNER.equals(linkUri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PLAY_URL_MAIN_APP));
                startActivity(intent);
            } else if (SCHEME_ME.equals(linkUri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PLAY_URL_ME));
                startActivity(intent);
            }
        }
    }

    private void openHome() {
        startActivity(new Intent(getApplicationContext(), FragmentTabs.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
