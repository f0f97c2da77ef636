package melnevex.libv3.helpshift.request;

import h.af;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

/**
 * Download request typed on af, holding only its target URL.
 */
public class FileDownloadRequest extends BaseApiRequest<af> {

    private String url;

}
