package melnevex.lib.v3.audio;

/**
 * Told how loading an audiobook goes (AudioBookLoader): loaded from the audio service, saved (its
 * chapters all on the device), ready to open; or failed. Callbacks come on the main thread.
 */
public interface AudioBookLoadListener {
    void onAudioBookLoaded(AudioBook audioBook);

    void onAudioBookSaved(AudioBook audioBook);

    void onAudioBookOpen(AudioBook audioBook);

    /**
     * The request's response code, or AudioBookLoader.ERROR_NO_CHAPTERS / ERROR_NOT_SAVED.
     */
    void onError(int code);

    /**
     * Asked between the steps; true stops the loading without further callbacks.
     */
    boolean isCancelled();
}
