/*
 * Request typed to an ImageUploadResult that declares fields for an image byte array and a file
 * input stream.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

import java.io.FileInputStream;

public class ImageUploadRequest extends BaseApiRequest<ImageUploadResult> {

    private FileInputStream inputStream;
    private byte[]          data;

    public ImageUploadRequest(String url, String accessToken, AuthSession mSession, byte[] data) {
    }

}
