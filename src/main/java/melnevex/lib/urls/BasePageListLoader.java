package melnevex.lib.urls;

import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.libv3.buffet.loader.PdfIssueController;

/**
 * Loads an issue's page list: first the pages cached on the device, then a render task that
 * brings the rest.
 */
public abstract class BasePageListLoader {
    protected PdfIssueController controller;
    private LoadTask<List<PageInfo>> task;

    public BasePageListLoader(PdfIssueController controller) {
        this.controller = controller;
    }

    public abstract LoadResult<List<PageInfo>> loadCachedPages();

    public abstract LoadTask<List<PageInfo>> createRenderTask(LoadResult<List<PageInfo>> pages);

    public LoadResult<List<PageInfo>> load() {
        return loadCachedPages();
    }

    /** The render task for the cached pages (built on first call). */
    public LoadTask<List<PageInfo>> createLoader(LoadRequest request) {
        if (task == null) {
            task = createRenderTask(loadCachedPages());
        }
        return task;
    }

    public void cancel() {
        task = null;
    }
}
