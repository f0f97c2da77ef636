package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;
import java.util.List;

/**
 * A list of audio books.
 */
public class AudioListResponse extends ApiResponse<List<AudioBook>> {
}
