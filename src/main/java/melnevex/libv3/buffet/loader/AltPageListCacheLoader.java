/*
 * Loads a PDF issue's cached page list from a file under the user's issue directory, then starts a
 * sample page list task on the result. It repeats the parent's cache read but does not call
 * controller.prepare() first. A missing file, null bytes or any failure while reading or parsing
 * all produce a LoadResult holding an empty list.
 */
package melnevex.libv3.buffet.loader;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.IoUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.urls.JsonConvertException;
import melnevex.lib.urls.JsonConverter;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.LoadTask;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.prefs.IssueStorage;

public class AltPageListCacheLoader extends CachedPageListLoader {

    /**
     * Kept here as well because the parent's source field is private, and createRenderTask needs
     * the state to build the sample loader.
     */
    private DownloadState source;

    public AltPageListCacheLoader(DownloadState state, PdfIssueController controller) {
        super(state, controller);
        source = state;
    }

    @Override
    public LoadResult<List<PageInfo>> loadCachedPages() {
        // With no controller there is no issue code to build a path from, so an empty result is
        // returned at once.
        if(controller == null){
            return new LoadResult<>(new ArrayList<>());
        }

        File file = new File(IssueStorage.getIssueDir(ActiveFormat.PDF, controller.getIssue().getIssueCode(), PayRequestProvider.getInstance().getAccount().getUserId()),
                "/pagelist.ob");

        boolean hasMetaFile = false;
        List<PageInfo> pageInfoList = new ArrayList<>();

        if(file.exists()){
            hasMetaFile = true;
        }
        if(hasMetaFile) {
            //load cached page info.
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] b;
                try {
                    // The stream is closed in the finally block even if reading throws; the
                    // exception still reaches the outer catch blocks.
                    b = IoUtils.readBytes(fis);
                } finally {
                    fis.close();
                }
                if(b == null) {
                    System.out.println(" cannot read cache");
                    return new LoadResult<>(pageInfoList);
                }
                b = IoUtils.decodeBytes(b, true);
                String newStr = new String(b, "UTF-8");
                JsonConverter converter = new JsonConverter();
                // pageInfoList is replaced only when parsing succeeds, so every catch branch below
                // leaves it as the empty list created above.
                pageInfoList = (List<PageInfo>) converter.listConverter().parse(newStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonConvertException e) {
                Log.e("JsonConvertException","convert json error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new LoadResult<>(pageInfoList);
    }

    @Override
    public LoadTask<List<PageInfo>> createRenderTask(LoadResult<List<PageInfo>> pages) {
        // The task is started before it is returned, so callers receive a task that is already
        // running.
        SamplePageListLoader requestTask = new SamplePageListLoader(pages,source,controller);
        requestTask.start();
        return requestTask;
    }
}
