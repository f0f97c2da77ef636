/*
 * ApiResponse whose data is a StringValue, the same data type as StringValueResponse.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ValueResponse extends ApiResponse<StringValue> {
}
