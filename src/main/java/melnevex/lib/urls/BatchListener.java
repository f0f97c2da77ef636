package melnevex.lib.urls;

/** Hears a RequestBatch end (on the batch's worker thread). */
public interface BatchListener {
    void onAllFinished();
}
