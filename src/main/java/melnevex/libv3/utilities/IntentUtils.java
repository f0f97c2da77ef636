package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.Intent;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Intents of the library's item screens.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the audiobook player (AudioPlayerActivity) on the library item.
     */
    public static Intent createReaderIntent(Activity activity, UserLibraryInfo libraryInfo) {
        return new Intent(activity, AudioPlayerActivity.class).putExtra(AudioPlayerActivity.EXTRA_LIBRARY_INFO, libraryInfo);
    }
}
