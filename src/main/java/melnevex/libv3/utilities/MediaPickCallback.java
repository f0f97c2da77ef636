package melnevex.libv3.utilities;

import android.net.Uri;

import java.util.List;

/**
 * Receives what MediaPicker picked: images from the gallery or camera, other media otherwise.
 */
public interface MediaPickCallback {

    void onImagesSelected(List<Uri> images);

    void onMediaSelected(List<Uri> media);
}
