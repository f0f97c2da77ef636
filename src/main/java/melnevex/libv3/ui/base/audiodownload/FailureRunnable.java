/*
 * Deferred call to cancelLoading on the given PlayAudioCallback, posted by its onError after the
 * offline or error handling has run.
 */
package melnevex.libv3.ui.base.audiodownload;

class FailureRunnable implements Runnable {
    final PlayAudioCallback callback;

    FailureRunnable(final PlayAudioCallback playAudioCallback) {
        callback = playAudioCallback;
    }

    @Override
    public void run() {
        callback.cancelLoading();
    }
}
