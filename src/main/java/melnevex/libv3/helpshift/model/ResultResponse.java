/*
 * Types the shared ApiResponse wrapper so it carries a ResultData payload.
 */
package melnevex.libv3.helpshift.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ResultResponse extends ApiResponse<ResultData> {
}
