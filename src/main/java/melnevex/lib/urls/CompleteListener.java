package melnevex.lib.urls;

/** Told when a DownloadRequest has answered (after its callback). */
public interface CompleteListener {
    void onComplete(DownloadRequest request);
}
