/*
 * ApiResponse parameterized with AudioBook as its item type.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AudioBookResponse extends ApiResponse<AudioBook> {
}
