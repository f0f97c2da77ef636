package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * A signed URL of the Me-user service (the reply of SignedUrlRequest).
 */
public class AppResources extends ApiResponse<StringValue> {
}
