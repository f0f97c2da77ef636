package melnevex.libv3.buffet.loader;

import melnevex.lib.data.EpubInfo;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.LoadTask;

/**
 * The task EpubInfoLoader hands back for an EPUB issue: it holds the info kept on the device
 * (null when none) and the issue it belongs to. It is returned unstarted.
 */
public class EpubRequestTask extends LoadTask<EpubInfo> {
    private final LoadResult<EpubInfo> meta;
    private final DownloadState source;

    public EpubRequestTask(LoadResult<EpubInfo> meta, DownloadState source) {
        this.meta = meta;
        this.source = source;
    }
}
