package melnevex.libv3.helpshift.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of submitting an uploaded image URL to a report.
 */
public class SubmitImageCore extends ApiResponse<ResultData> {
}
