package melnevex.libv3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import melnevex.lib.v3.audio.player.MusicService;

/**
 * Registered by FragmentTabs for ACTION_HEADSET_PLUG: when the headset is pulled out, audio that is
 * playing is paused, so it does not go on over the loudspeaker.
 */
public class HeadSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // "state" is 0 for unplugged, 1 for plugged; the sticky broadcast at registration is not a
        // change.
        if (isInitialStickyBroadcast() || intent.getIntExtra("state", -1) != 0) {
            return;
        }
        MusicService service = MusicService.getInstance();
        if (service != null && service.isPlaying()) {
            service.pause();
        }
    }
}
