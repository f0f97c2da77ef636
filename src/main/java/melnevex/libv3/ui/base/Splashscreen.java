/*
 * Shows a splash layout and, after 200 ms, starts FragmentTabs and finishes with no transition
 * animation. An intent carrying a "melnevex" scheme link is kept so its data and extras reach
 * FragmentTabs. All scheduling goes through one Handler: showSplash and onStart each reset the
 * pending launch and onStop removes it, so leaving early cancels the launch and returning restarts
 * the full delay.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Window;
import android.widget.Toast;

import melnevex.libv3.AppResources;

/**
 * Splash screen that opens FragmentTabs after 200 ms and forwards an "melnevex" deep link to it.
 */
public class Splashscreen extends Activity {

    private String defaultLink;
    /**
     * Holds at most one pending launch, since every post clears the previous ones first.
     */
    final Handler handler = new Handler();
    private Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Hide title bar
		 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isAppLink(getIntent())) {
            // Only "melnevex" intents are kept. The copy in openMain keeps their data and extras but
            // targets FragmentTabs.
            pendingIntent = getIntent();
        }
        // showSplash calls setContentView, which must follow requestWindowFeature.
        showSplash();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already posted a launch; scheduleMain clears it first, so only one openMain
        // stays pending.
        scheduleMain(200);
    }

    @Override
    protected void onStop() {
        // Leaving the screen before the delay ends cancels the launch.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void showSplash() {
        if (!FragmentTabs.isTabletLayout(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(AppResources.LayoutIds.splash_screen);
        scheduleMain(200);
    }

    private void scheduleMain(int delay) {
        // Clearing first means the back-to-back posts from onCreate and onStart give a single
        // openMain.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        }, delay);
    }

    private void openMain() {
        Intent mainIntent;
        if (pendingIntent != null) {
            // The copy keeps the saved intent's action, data and extras, and setClass redirects it
            // to FragmentTabs.
            mainIntent = new Intent(pendingIntent);
            mainIntent.setClass(getApplicationContext(), FragmentTabs.class);
        } else {
            mainIntent = new Intent(getApplicationContext(), FragmentTabs.class);
        }
        startActivity(mainIntent);
        finish();
        // Called right after finish with zero animations, so the switch shows no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 69, RESULT_OK launches FragmentTabs the same way as openMain; any other
        // result shows a toast and, 5 seconds later, finishes and kills the process.
        if (69 == requestCode) {
            if (resultCode == RESULT_OK) {
                Intent mainIntent;
                if (pendingIntent != null) {
                    mainIntent = new Intent(pendingIntent);
                    mainIntent.setClass(getApplicationContext(), FragmentTabs.class);
                } else {
                    mainIntent = new Intent(getApplicationContext(), FragmentTabs.class);
                }
                startActivity(mainIntent);
                finish();

            } else {
                Toast.makeText(getApplication(), "error screen checker will close in 5 sec", Toast.LENGTH_SHORT).show();
                // Close the app once the message has been shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Process.killProcess(Process.myPid());
                    }
                }, 5000L);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent changes; pendingIntent was taken in onCreate and keeps the first
        // link.
        setIntent(intent);
    }

    /**
     * Checks each step for null before comparing, so an intent with no data or scheme is not kept.
     */
    private boolean isAppLink(Intent intent) {
        return intent != null && intent.getData() != null && intent.getData().getScheme() != null
                && intent.getData().getScheme().equals("melnevex");
    }

    @Override
    public void onBackPressed() {
    }
}
