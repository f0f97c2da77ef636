/*
 * Reads the page list of an already downloaded PDF issue from "pagelist.ob" in the issue's
 * per-user directory, then hands it to a started PdfRenderTask. loadCachedPages prepares the
 * controller, reads the file, decodes the bytes, reads them as UTF-8 and parses them as a JSON
 * list of PageInfo. When the file is absent or any step fails, the result holds an empty list
 * rather than null.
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
import melnevex.lib.urls.BasePageListLoader;
import melnevex.lib.urls.JsonConvertException;
import melnevex.lib.urls.JsonConverter;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.LoadTask;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.prefs.IssueStorage;

/**
 * use to load cached pdf page list already downloaded.
 */
public class CachedPageListLoader extends BasePageListLoader {
    /**
     * Private here, so AltPageListCacheLoader keeps its own copy of the state.
     */
    private DownloadState source;

    public CachedPageListLoader(DownloadState state,PdfIssueController controller) {
        super(controller);
        source = state;
    }

    @Override
    public LoadResult<List<PageInfo>> loadCachedPages() {
        if(controller == null){
            return new LoadResult<>(new ArrayList<>());
        }

        // prepare() runs before getIssue() is read for the path, so the controller is set up
        // before the issue code is used.
        controller.prepare();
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
                    b = IoUtils.readBytes(fis);
                } finally {
                    fis.close();
                }
                // A null byte array returns early with the still-empty list, so decodeBytes is
                // never given null.
                if(b == null) {
                    System.out.println(" cannot read cache");
                    return new LoadResult<>(pageInfoList);
                }
                // The bytes are stored encoded, and decoding must happen before they are read as
                // UTF-8 text; skipping it would hand unreadable text to the JSON parser.
                b = IoUtils.decodeBytes(b, true);
                String newStr = new String(b, "UTF-8");
                JsonConverter converter = new JsonConverter();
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
        // PdfRenderTask receives the parsed pages together with the download state and controller,
        // and is started here before being returned.
        PdfRenderTask requestTask = new PdfRenderTask(pages,source,controller);
        requestTask.start();
        return requestTask;
    }
}
