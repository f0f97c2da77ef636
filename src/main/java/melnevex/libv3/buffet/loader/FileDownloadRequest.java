/*
 * Downloads the files that a file-list response names and puts each one into place. onExecute
 * subscribes to the response Observable and builds one FileRequest per listed FileInfo. Those
 * requests run as a RequestBatch on the inherited executor. Each successful download is renamed
 * into targetFile, or into a page file inside it in page mode. Results go through deliverResult,
 * and completion is reported to the RequestCallback by requestId. The setters must run before
 * execution: setCallback on any path that notifies it, and setInfoListener in page mode, since
 * both are called there without a null check.
 */
package melnevex.libv3.buffet.loader;

import android.os.Handler;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import logging.Logger;
import melnevex.lib.IoUtils;
import melnevex.lib.data.newmodel.FileInfo;
import melnevex.lib.ookbeeme.dispatch.errors.ErrorConsumer;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.FileListResponse;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.interactive.FileInfoListener;
import melnevex.lib.urls.BatchListener;
import melnevex.lib.urls.FileRequest;
import melnevex.lib.urls.LatchedResponse;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.RequestBatch;
import melnevex.lib.urls.RequestCallback;
import melnevex.lib.urls.cache.CacheKeeper;
import melnevex.lib.urls.progress.ProgressCallback;

public class FileDownloadRequest extends PaymentRequest<List<FileInfo>> {

    private String tag;
    private List<String> fileIds;

    /**
     * In page mode this is the directory that receives "page_<id>.ob" files. Otherwise it is the
     * destination file itself, and its parent is the download folder.
     */
    private File targetFile;

    private String folderName;
    private RequestCallback callback;
    private boolean pageMode;
    private Observable<FileListResponse> responseSource;
    private CacheKeeper cacheKeeper;
    // notified when a page file has been saved.
    private FileInfoListener infoListener;
    private RequestBatch batchTask;
    private int requestId;
    private DownloadState source;
    /**
     * Starts true and is set back to true whenever a run ends, through a failure or the batch
     * finishing.
     */
    private boolean idle = true;
    private boolean cancelled;
    private boolean responded;
    private ProgressCallback progressCallback;
    /**
     * Starts true and is cleared by any failure; after a batch it holds whether every file request
     * succeeded.
     */
    private boolean complete = true;
    /**
     * Given at construction and only compared by matchesIndex; it is also passed to
     * IoUtils.resolveFile when naming files whose id has an extension.
     */
    private int index;
    protected AuthSession apiService;
    private Handler handler;

    public FileDownloadRequest(Observable<FileListResponse> requestSource,
                               File targetFile,int index) {
        this.responseSource = requestSource;
        this.targetFile = targetFile;
        this.index = index;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setPageMode() {
        pageMode = true;
    }

    public void setInfoListener(FileInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    public void setSource(DownloadState source) {
        this.source = source;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setFolderName(String folder) {
        this.folderName = folder;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setApiService(AuthSession apiService) {
        this.apiService = apiService;
    }

    public void setCacheKeeper(CacheKeeper cacheKeeper) {
        this.cacheKeeper = cacheKeeper;
    }

    public boolean hasResponded() {
        return responded;
    }

    @Override
    protected void onExecute() {
        // onStart is reported before the list is even requested, so progress listeners see the
        // start even if the list request then fails.
        if(progressCallback != null) {
            progressCallback.onStart();
        }
        Logger.log("filerequest","start ");
        RequestListener<FileListResponse> listener = new RequestListener<FileListResponse>() {

            @Override
            public void onCachingBody(FileListResponse value) {
                handleCaching(value);
            }

            @Override
            public void onComplete(FileListResponse value) {
                handleResult(value);
            }

            // A failed list request ends the run with a null-data, unsuccessful response.
            // callback.onRequestFinished is called right after, so callback must already be set.
            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                Logger.log("filerequest","error "+ error.getMessage());
                idle = true;
                complete = false;
                PaymentResponse r = new PaymentResponse(null, "", false);
                deliverResult(r);
                callback.onRequestFinished(requestId);
            }

            // An expired token is handled exactly like any other error, using a new empty
            // ErrorInfo.
            @Override
            public void onTokenExpired(String message) {
                onError(new ErrorInfo());
            }

            public void handleResult(FileListResponse result) {
                // responded is set only for a successful list, so hasResponded() stays false after
                // errors.
                if (result.isSuccess()) {
                    responded = true;
                    List<FileInfo> body = result.getData().getList();
                    //generate download requests.
                    List<FileRequest> fileRequests = new ArrayList<>();
                    List<FileInfo> metaDatas = new ArrayList<>();
                    for(int i = 0, len = body.size();i < len;i++) {
                        FileInfo info = body.get(i);
                        fileRequests.add(createRequest(body.get(i),handler));
                    }

                    //launch all file requests
                    if(fileRequests.size() > 0) {
                        Logger.log("filerequest","listitemRequest"+fileRequests.size());
                        batchTask = new RequestBatch(fileRequests);
                        batchTask.setListener(new BatchListener() {
                            @Override
                            public void onAllFinished() {
                                idle = true;
                                // isAllSuccessful is read after every request has finished, so a
                                // single failed file makes the whole run incomplete.
                                complete = batchTask.isAllSuccessful();
                                // The latch travels with the response, and await blocks this batch
                                // thread until the response's receiver counts it down. This delays
                                // the onRequestFinished call until the results have been consumed.
                                // An interrupt ends the wait early, and the callback is still
                                // notified.
                                CountDownLatch latch = new CountDownLatch(1);
                                deliverResult(new LatchedResponse<>(body, "", true, latch));
                                try {
                                    latch.await();
                                } catch (InterruptedException e) {

                                }

                                Logger.log("filerequest","callback [] id "+ requestId);
                                // all request completed.
                                if(callback != null) {
                                    callback.onRequestFinished(requestId);
                                }
                            }
                        });
                        batchTask.start(executor);
                    } else {
                        // For an empty list there is no batch: the empty body is delivered as a
                        // result directly, and neither idle nor the callback is touched.
                        deliverResult(PaymentResponse.of(body, ""));
                    }
                } else {
                    // An unsuccessful response follows the same path as onError, a failed delivery
                    // plus onRequestFinished.
                    idle = true;
                    complete = false;
                    PaymentResponse r = new PaymentResponse(null, "", false);
                    deliverResult(r);
                    callback.onRequestFinished(requestId);
                }
            }

            public void handleCaching(FileListResponse data) {
            }

        };

        // Each emitted response goes to onComplete; errors reach the listener through
        // ErrorConsumer.
        responseSource.subscribe(result -> listener.onComplete(result), new ErrorConsumer(listener));
    }

    /**
     * cancelBatch calls cancel on the batch and onCancel calls stop; both do nothing before a
     * non-empty list has created the batch.
     */
    public void cancelBatch() {
        if(batchTask != null) {
            batchTask.cancel();
        }
    }

    @Override
    protected void onCancel() {
        if(batchTask != null) {
            batchTask.stop();
        }
    }

    public void setCallback(RequestCallback callback,int requestId) {
        this.requestId = requestId;
        this.callback = callback;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * The folder choice matches the layout used by moveDownloadedFile. The last FileRequest
     * argument is true when the file id contains no dot, for example "abc" but not "cover.jpg".
     */
    private FileRequest createRequest(FileInfo info,Handler receiverHandler) {
        File targetDir = targetFile;
        File folderFile = null;
        if(!pageMode) {
            //make sure to download to right parent file path
            folderFile = targetFile.getParentFile();
        } else {
            folderFile = targetDir;
        }

        FileRequest request = new FileRequest(info.getPrimaryUrl(),
                folderFile,
                info.getFileId(),
                cacheKeeper,
                hasNoExtension(info));
        request.setCallback(new PaymentCallback<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(PaymentResponse<File> response) {
                // A failed download is not moved, but it is still counted through
                // onFileFinished(false), so progress totals include failures.
                if(response.isSuccess()) {
                    //move downloaded file to its target location.
                    moveDownloadedFile(info,response.getData());
                }
                if(progressCallback!= null) {
                    progressCallback.onFileFinished(response.isSuccess());
                }
            }
        });
        return request;
    }
    /**
     * move and recognise target file.
     * @param info
     * @param downloadedFile
     */
    private void moveDownloadedFile(FileInfo info,File downloadedFile) {
        //target check
        String id = info.getFileId();
        // For page mode, id "12" becomes targetFile/page_12.ob; the listener is told only when the
        // rename succeeds, with the new path already recorded in info.
        if(pageMode) {
            //move to page cache
            String pageName = "page_"+id+".ob";
            //move to support .ob.
            File newPageLocation = new File(targetFile,pageName);
            boolean success = downloadedFile.renameTo(newPageLocation);
            if(success) {
                //save info
                info.setFilePath(newPageLocation.getPath());
                infoListener.onFileSaved(info);
            }
        } else {
            // An id with a dot is placed at the location IoUtils.resolveFile derives from
            // targetFile, the id and index. The result of that rename is not checked, and info's
            // path is not updated. An id without a dot is renamed onto targetFile itself.
            if(id.indexOf('.') > -1) {
                //file has some extension.
                //saved as ob file.
                File dest = IoUtils.resolveFile(targetFile, id,index);
                //move file to ob-extension
                downloadedFile.renameTo(dest);
            } else {
                //remain id only.
                boolean success = downloadedFile.renameTo(targetFile);
                if(success) {
                    info.setFilePath(targetFile.getPath());
                }
            }
        }
    }

    private boolean hasNoExtension(FileInfo info) {
        // True only when the id has no dot anywhere; a single dot, even at the start, counts as an
        // extension.
        return info.getFileId().indexOf('.') <= -1;
    }
    /**
     * writes downloaded bytes to the target location.
     * @param info
     * @param data
     */
    private void saveBytes(FileInfo info,byte[] data) {
        // Same split as moveDownloadedFile, but ids with a dot are resolved against targetFile's
        // parent rather than targetFile. Only the no-dot branch records the path, and only when
        // the write succeeds.
        String id = info.getFileId();

        if(id.indexOf('.') > -1) {
            File dest = IoUtils.resolveFile(targetFile.getParentFile(), id,index);
            //write file to ob-extension
            IoUtils.writeFile(dest, data,true);
        } else {
            //no extension, target file is overwritten.
            boolean success = IoUtils.writeFile(targetFile, data, false);
            if(success) {
                info.setFilePath(targetFile.getPath());
            }
        }
    }

    public boolean matchesIndex(int index) {
        return this.index == index;
    }
}
