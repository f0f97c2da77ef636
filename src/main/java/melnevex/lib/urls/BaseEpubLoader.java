package melnevex.lib.urls;

import melnevex.lib.data.EpubInfo;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * Loads an epub issue's info: the copy saved on the device, else a task that fetches it.
 */
public abstract class BaseEpubLoader {
    protected final DownloadState state;

    public BaseEpubLoader(DownloadState state) {
        this.state = state;
    }

    /** The saved info; null when the issue has none on the device. */
    protected abstract LoadResult<EpubInfo> loadLocalInfo();

    public abstract LoadTask<EpubInfo> createRequestTask(LoadResult<EpubInfo> meta);

    public LoadResult<EpubInfo> load() {
        return loadLocalInfo();
    }

    /** The task that brings the info (given what is saved, possibly null). */
    public LoadTask<EpubInfo> createLoader() {
        return createRequestTask(loadLocalInfo());
    }
}
