package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Where an image upload goes (post URL and upload key).
 */
public class ImageUploadResult extends ApiResponse<UploadInfo> {
}
