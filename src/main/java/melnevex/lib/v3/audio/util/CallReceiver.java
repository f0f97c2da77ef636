package melnevex.lib.v3.audio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import melnevex.lib.v3.audio.player.MusicService;

/**
 * Registered by FragmentTabs for NEW_OUTGOING_CALL and PHONE_STATE: audio that is playing is paused
 * while a call rings or is going on, and resumed when the phone is idle again if the call paused
 * it.
 */
public class CallReceiver extends BroadcastReceiver {

    private boolean pausedByCall;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        MusicService service = MusicService.getInstance();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            pauseForCall(service);
            return;
        }
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            pauseForCall(service);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (pausedByCall && service != null) {
                service.play();
            }
            pausedByCall = false;
        }
    }

    private void pauseForCall(MusicService service) {
        if (service != null && service.isPlaying()) {
            service.pause();
            pausedByCall = true;
        }
    }
}
