package melnevex.lib.urls.loading;

/** Hears a reader start loading and its loading indicator turn on or off. */
public interface LoadingListener {
    void onStarted();

    void onToggled(boolean isLoading);
}
