package melnevex.lib.urls;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.urls.model.ServiceResult;

/**
 * The signed-in user's library on the user service, for callers on a background thread.
 */
public class UserLibraryService {

    /** The id the user's library records are kept under. */
    public String getUserId() {
        return ObClientMeService.getInstance().getSession().getUserId();
    }

    /**
     * The issue codes of the user's library of one content type, as the server lists them: the
     * response's data is a List<String> (null when the request failed, with its message). Waits
     * for the answer, so never call it on the main thread.
     */
    public ServiceResult getIssueCodes(final int contentType) {
        PaymentRequest<List<String>> request = new PaymentRequest<List<String>>() {
            @Override
            protected void onExecute() {
                ApiClient.Companion.getInstance().getMeClientUserAPI().requestLibrary(
                        ObClientMeService.getInstance().getAccount().getUser().getAuthSession(), contentType,
                        new RequestListener<LibraryCore>() {
                            @Override
                            public void onComplete(LibraryCore core) {
                                if (core == null || core.getData() == null) {
                                    deliverResult(new PaymentResponse<List<String>>(null, "No library", false));
                                    return;
                                }
                                List<String> codes = new ArrayList<>();
                                for (LibraryIssueInfo info : core.getData().getList()) {
                                    codes.add(info.getIssueCode());
                                }
                                deliverResult(PaymentResponse.of(codes, "Success"));
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                deliverResult(new PaymentResponse<List<String>>(null, error.getMessage(), false));
                            }

                            @Override
                            public void onTokenExpired(String message) {
                                deliverResult(new PaymentResponse<List<String>>(null, message, false));
                            }
                        });
            }
        };
        return new ServiceResult(request.runAndWait());
    }
}
