/*
 * ApiResponse whose payload type is ValidationResult, a single validity flag.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ValidationResponse extends ApiResponse<ValidationResult> {
}
