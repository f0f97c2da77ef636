/*
 * Loads locally stored EPUB metadata for one issue and creates the request task that follows.
 * loadLocalInfo returns a result only when both the metadata file "epInfo.ob" in the user's issue
 * directory and the book file "base/book.ob" exist. If either is missing it returns null.
 */
package melnevex.libv3.buffet.loader;

import java.io.File;

import melnevex.lib.IoUtils;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.urls.BaseEpubLoader;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.LoadTask;
import melnevex.lib.v3.prefs.IssueStorage;

public class EpubInfoLoader extends BaseEpubLoader {
    /**
     * The state supplies the issue code for both file paths and is passed on to EpubRequestTask.
     */
    private DownloadState source;

    public EpubInfoLoader(DownloadState state) {
        super(state);
        source = state;
    }

    @Override
    protected LoadResult<EpubInfo> loadLocalInfo() {
        File file = IssueStorage.getIssueDir(ActiveFormat.Epub, source.getIssueCode(),
                ObClientMeService.getInstance().getUserService().getAccount().getUserId());

        File metaFile = new File(file, "epInfo.ob");
        boolean hasMetaFile = false;
        // Both files must exist: metadata alone, without the downloaded book, counts the same as
        // nothing stored, and null is returned.
        if(metaFile.exists()) {
            hasMetaFile = true;
            File epubFile = new File(AppUtils.getEpubDir(source.getIssueCode()), "base/book.ob");
            if(!epubFile.exists()) {
                return null;
            }
        } else {
            return null;
        }

        EpubInfo epubInfo = null;
        if(hasMetaFile) {
            byte[] b = IoUtils.readFile(metaFile, false);
            // The bytes are read into a String with the platform default charset, with no charset
            // named.
            String metaInfo = new String(b);

            epubInfo = new EpubInfo(metaInfo);

        }
        return new LoadResult<>(epubInfo);
    }

    @Override
    public LoadTask<EpubInfo> createRequestTask(LoadResult<EpubInfo> meta) {
        // Unlike the page list loaders, the task is returned without being started here.
        return new EpubRequestTask(meta,source);
    }
}
