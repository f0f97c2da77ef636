/*
 * ApiResponse whose data is a StringValue; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class StringValueResponse extends ApiResponse<StringValue> {
}
