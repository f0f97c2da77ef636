/*
 * Response envelope whose data is an ApiStatus, a concrete type Gson can fill.
 */
package melnevex.lib.ookbeeme.service;

public class ApiStatusResponse extends ApiResponse<ApiStatus> {
}
