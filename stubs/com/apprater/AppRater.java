// Stand-in for an unidentified app-rating prompt library the code names only in shrunk form
// (com.i.a.f): it counts the app's launches and, from the set launch count on, asks once whether
// to rate the app in the store (Rate opens the store page, "No thanks" stops asking, Later asks
// again at a later launch).
package com.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private static final String PREFS = "app_rater";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DONE = "done";

    private static Activity activity;
    private static int iconRes;
    private static int launchTimes = 3;

    /** Counts one launch of the app for the given activity. */
    public AppRater(Activity activity) {
        AppRater.activity = activity;
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static void setIcon(int drawableRes) {
        iconRes = drawableRes;
    }

    public static void setLaunchTimes(int times) {
        launchTimes = times;
    }

    public static void showIfNeeded() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences prefs = prefs();
        if (prefs.getBoolean(KEY_DONE, false) || prefs.getInt(KEY_LAUNCHES, 0) < launchTimes) {
            return;
        }
        final Activity host = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setTitle(host.getApplicationInfo().loadLabel(host.getPackageManager()))
                .setMessage("Enjoying the app? Please rate it in the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        Uri market = Uri.parse("market://details?id=" + host.getPackageName());
                        try {
                            host.startActivity(new Intent(Intent.ACTION_VIEW, market));
                        } catch (ActivityNotFoundException e) {
                            // no store app on this device
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(KEY_LAUNCHES, 0).apply();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                    }
                });
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.show();
    }

    private static SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }
}
