/*
 * Asks the fragment to play the same row position again; cancelLoading runs it on the UI thread.
 */
package melnevex.libv3.ui.base.audiodownload;

class RetryLoadRunnable implements Runnable {
    final PlayAudioCallback callback;

    RetryLoadRunnable(PlayAudioCallback playAudioCallback) {
        callback = playAudioCallback;
    }

    @Override
    public void run() {
        callback.fragment.playAudioAt(callback.position);
    }
}
