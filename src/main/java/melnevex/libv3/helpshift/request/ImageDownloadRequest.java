package melnevex.libv3.helpshift.request;

import h.af;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

/**
 * Image download request typed on af, holding only its target URL.
 */
public class ImageDownloadRequest extends BaseApiRequest<af> {

    private String url;

}
