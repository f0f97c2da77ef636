package melnevex.libv3.helpshift.request;

import okhttp3.ResponseBody;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

/**
 * Download request typed on ResponseBody, holding only its target URL.
 */
public class FileDownloadRequest extends BaseApiRequest<ResponseBody> {

    private String url;

}
