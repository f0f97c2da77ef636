/*
 * Types the shared ApiResponse wrapper so it carries a single ValueModel payload.
 */
package melnevex.libv3.helpshift.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ValueListResponse extends ApiResponse<ValueModel> {
}
