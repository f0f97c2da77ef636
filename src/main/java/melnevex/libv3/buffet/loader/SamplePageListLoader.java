/*
 * Loads the page list of a sample issue in two network steps. requestSampleData asks the user API
 * for the issue's sample pages and stores the response. On success it calls downloadPageList,
 * which fetches the plist from the response's metadata URL, parses it, adds and collects the
 * pages, saves the account token, and calls onPagesReady. A failure at any step ends in sendResult
 * with an unsuccessful PaymentResponse. Later, createTask uses the saved token to build
 * sample-file download requests.
 */
package melnevex.libv3.buffet.loader;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.PageListInfo;
import melnevex.lib.ookbeeme.service.userapi.ShelfResponse;
import melnevex.lib.ookbeeme.service.userapi.FileListResponse;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.urls.CompleteListener;
import melnevex.lib.urls.DownloadRequest;
import melnevex.lib.urls.ListOperation;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.PListParser;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.ResponseCallback;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.IssueStorage;

public class SamplePageListLoader extends PdfRenderTask {

    public static final String SAMPLE_FILE_NAME = "pagelist_sample.ob";

    /**
     * Null until the sample request completes; hasData and downloadPageList both read it.
     */
    private ShelfResponse response;

    private List<PageInfo> pages = new ArrayList<>();

    /**
     * Taken from the controller at construction; receives both the raw bytes and the parsed info.
     */
    private PListParser pListParser;

    private int[] pageSizes;

    public SamplePageListLoader(LoadResult<List<PageInfo>> cached, DownloadState issueInfo, PdfIssueController controller) {
        super(cached, issueInfo, controller);
        this.pListParser = controller.getParser();
        fullIssue = false;
    }

    @Override
    protected void requestSampleData() {
        // Keyed by the issue code and the reader id from the global config.
        ApiClient.Companion.getInstance()
                .getUserApi().getSamplePages(issueInfo.getIssueCode(), MelnevexConfig.getInstance().getReaderId(),
                new RequestListener<ShelfResponse>() {

                    @Override
                    public void onCachingBody(ShelfResponse shelfResponse) {

                    }

                    @Override
                    public void onComplete(ShelfResponse response) {

                        // Stored even when the call failed, so hasData can still inspect it.
                        SamplePageListLoader.this.response = response;

                        if (response.isSuccess()) {
                            // Assumes the response data is a PageListInfo; a different type would
                            // fail the cast here.
                            pageInfoList = ((PageListInfo) response.getData()).getList();
                            downloadPageList();
                        } else {

                            // send error
                            sendResult(new PaymentResponse<>(pageInfoList, "", false));
                        }

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        // Unlike a failed onComplete, this reports a fresh empty list instead of
                        // the inherited pageInfoList.
                        PaymentResponse response = new PaymentResponse<>(new ArrayList<>(), "error request sample", false);
                        sendResult(response);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String errorMessage) {
                        // An expired token is handled like any request failure, with a blank
                        // ErrorInfo.
                        onError(new ErrorInfo());
                    }
                });
    }

    @Override
    protected void onStop() {

    }

    /**
     * False until a response has been stored; after that, it mirrors the viewer-enabled flag in
     * the response data.
     */
    public boolean hasData() {
        if (response != null) {
            return response.getData().isViewerEnabled();
        }
        return false;
    }

    private void downloadPageList() {
        // Relies on response having been set by onComplete just before this call.
        DownloadRequest listRequest = new DownloadRequest(response.getData().getMetadataUrl(), false);
        listRequest.setCallback(new PaymentCallback<byte[]>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onResponse(PaymentResponse<byte[]> byteResponse) {

                // A missing response and missing bytes produce the same failure, carrying the
                // current pageInfoList.
                if (byteResponse == null) {
                    sendResult(new PaymentResponse<>(pageInfoList, "Error in connection. Please try again later.", false));
                    return;
                }

                byte[] data = byteResponse.getData();
                if (data == null) {
                    sendResult( new PaymentResponse<>(pageInfoList, "Error in connection. Please try again later.", false));
                    return;
                }

                // The bytes are decoded with the platform default charset for parse, while the
                // parser also keeps the raw bytes.
                String strResponse = new String(data);
                pListParser.setRawData(byteResponse.getData());
                PListInfo pListInfo = pListParser.parse(strResponse);

                // If the task stopped during the download, the parsed result is dropped and
                // nothing is sent.
                if (!isRunning()) {
                    return;
                }
                // A plist that fails to parse is reported with the PLIST_ERROR code.
                if (pListInfo == null) {
                    sendResult(new PaymentResponse<>(pageInfoList, "This magazine have a problem please contact support, error code : " + ErrorCodes.PLIST_ERROR, false));
                    return;
                }

                pListParser.setInfo(pListInfo);
                // The pages are added through the update step before collectPages builds the list
                // passed on.
                updatePages(pageInfoList, ListOperation.Action.Add);

                List<PageInfo> pages = collectPages(pageInfoList);

                // Saved for the sample-file requests that createTask builds later.
                userToken = ObClientMeService.getInstance().getAccountManager().getAccount().getToken();
                onPagesReady(pageInfoList, pages);
            }

        });
        listRequest.setCompleteListener(new CompleteListener() {

            @Override
            public void onComplete(DownloadRequest request) {

            }

        });

        // Runs with the inherited handler; the complete listener above does nothing.
        listRequest.start(handler);
    }

    @Override
    protected File getPageListFile() {
        // The sample's page list file, in the folder keyed by the issue code.
        return new File(IssueStorage.getIssueDir(ActiveFormat.PDF, issueInfo.getIssueCode(), null), SAMPLE_FILE_NAME);
    }

    @Override
    protected FileDownloadRequest createTask(int requestCode, File downloadFile, int width, int height) {
        // Any code other than 8898 gets a request, for example code 5 gives a FileDownloadRequest
        // with code 5; code 8898 gets null.
        if (requestCode != 8898) {
            String productId = MelnevexConfig.getInstance().getProductId();
            String readerId = MelnevexConfig.getInstance().getReaderId();
            // Uses the userToken saved in downloadPageList together with the configured product
            // and reader ids.
            Observable<FileListResponse> single = ApiClient.Companion.getInstance().getUserApi().getSampleFile(userToken, productId, readerId, issueInfo.getIssueCode());
            return new FileDownloadRequest(single, downloadFile, requestCode);
        }
        return null;
    }
}
