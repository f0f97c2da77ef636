package melnevex.libv3.helpshift.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Pre-signed upload target for a report image: data.value is the URL to upload the image to.
 */
public class PreSignedCore extends ApiResponse<ValueModel> {
}
