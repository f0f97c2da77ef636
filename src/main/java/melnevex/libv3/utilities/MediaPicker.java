/*
 * Starts audio, image-picker, photo-capture and video-capture flows from an Activity and routes
 * their results to a MediaPickCallback. State is kept in static fields that each start call sets
 * and that onActivityResult and onPermissionResult read later, so one flow is tracked at a time
 * and a new call overwrites the previous callback. When storage permission is missing, the flow's
 * request code doubles as the permission request code, which lets onPermissionResult restart that
 * same flow. The host Activity must forward both of its result callbacks here for anything to
 * reach the callback.
 */
package melnevex.libv3.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaPicker {
    public static final int REQUEST_AUDIO = 1020;
    public static final int REQUEST_GALLERY = 1021;
    public static final int REQUEST_MATISSE = 1022;
    private static final int REQUEST_IMAGE_CAPTURE = 1023;
    private static final int REQUEST_VIDEO_CAPTURE = 1024;
    /**
     * Shared by every flow and overwritten by each start call, so only the latest caller receives
     * results.
     */
    private static MediaPickCallback callback;
    private static int maxSelectable;
    /**
     * Set when a capture starts and read back in onActivityResult to build the result Uri.
     */
    private static File captureFile;

    public static void pickAudio(Activity activity, int maxSelectable, MediaPickCallback callback) {
        // A zero limit returns without storing the callback or starting anything.
        if (maxSelectable == 0) {
            return;
        }
        MediaPicker.maxSelectable = maxSelectable;
        MediaPicker.callback = callback;

        if (hasStoragePermission(activity)) {
            // setType clears the data Uri passed to the constructor, and setAction replaces
            // ACTION_PICK, so the launched intent is ACTION_GET_CONTENT for any audio type.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, REQUEST_AUDIO);
        } else {
            requestStoragePermission(activity, REQUEST_AUDIO);
        }
    }

    public static void pickImages(Activity activity, int maxSelectable, MediaPickCallback callback) {
        if (maxSelectable == 0) {
            return;
        }
        MediaPicker.maxSelectable = maxSelectable;
        MediaPicker.callback = callback;

        if (hasStoragePermission(activity)) {
            // Images only, with numbered selection up to maxSelectable and thumbnails scaled to
            // 0.85 and drawn through GlideImageLoader; the selection comes back under
            // REQUEST_MATISSE.
            com.zhihu.matisse.Matisse.from(activity)
                    .choose(com.zhihu.matisse.MimeType.ofImage())
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(maxSelectable)
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideImageLoader())
                    .forResult(REQUEST_MATISSE);
        } else {
            requestStoragePermission(activity, REQUEST_MATISSE);
        }
    }

    /**
     * Does not touch maxSelectable. With no camera app or no usable target directory, it returns
     * silently and the callback is never called.
     */
    public static void captureImage(Activity activity, MediaPickCallback callback) {
        MediaPicker.callback = callback;
        if (hasStoragePermission(activity)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                // Create the File where the photo should go
                captureFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES, "Nimbus" + new Date().getTime() + ".jpg");

                // Continue only if the target directory exists
                if (captureFile.getParentFile().exists() || captureFile.getParentFile().mkdirs()) {
                    // The file name is "Nimbus" plus the current time in milliseconds. The camera
                    // app gets a content Uri from the FileProvider whose authority is the package
                    // name plus ".fileprovider", so that provider must be declared and must cover
                    // this directory.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile));
                    activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        } else {
            requestStoragePermission(activity, REQUEST_IMAGE_CAPTURE);
        }
    }

    public static void captureVideo(Activity activity, MediaPickCallback callback) {
        MediaPicker.callback = callback;
        if (hasStoragePermission(activity)) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {

                // Same scheme as captureImage, but with an .mp4 name under the Movies directory.
                captureFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES, "Nimbus" + new Date().getTime() + ".mp4");

                // Continue only if the target directory exists
                if (captureFile.getParentFile().exists() || captureFile.getParentFile().mkdirs()) {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile));
                    activity.startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
                }
            }
        } else {
            requestStoragePermission(activity, REQUEST_VIDEO_CAPTURE);
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is requested, even for the capture flows, and requestId comes
     * back as requestCode in onPermissionResult.
     */
    public static void requestStoragePermission(Activity activity, int requestId) {
        androidx.core.app.ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                requestId);
    }

    public static boolean hasStoragePermission(Activity activity) {
        int permissionCheck = androidx.core.app.ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Dispatches on requestCode. Picker and photo results go to onImagesSelected, and gallery and
     * video results go to onMediaSelected. A result other than RESULT_OK, or a null callback,
     * sends nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MATISSE) {

            if (resultCode == Activity.RESULT_OK && callback != null) {
                // Obtain the Uris for the results
                List<Uri> images = com.zhihu.matisse.Matisse.obtainResult(data);
                callback.onImagesSelected(images);
            }

        } else if (requestCode == REQUEST_AUDIO) {
            // Audio results are not handled.

        } else if (requestCode == REQUEST_GALLERY) {
            // Gallery results are parsed with Matisse.obtainResult, so that request must have been
            // launched through Matisse.
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> selectedUris = com.zhihu.matisse.Matisse.obtainResult(data);
                if (callback != null) {
                    callback.onMediaSelected(selectedUris);
                }
            }

        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {

            if (resultCode == Activity.RESULT_OK) {
                List<Uri> uriList = new ArrayList<>();
                // The result is a file Uri built from captureFile, not the content Uri that was
                // given to the camera app.
                uriList.add(Uri.fromFile(captureFile));

                if (callback != null) {
                    callback.onImagesSelected(uriList);
                }
            }

        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {

            if (resultCode == Activity.RESULT_OK) {
                List<Uri> uriList = new ArrayList<>();
                uriList.add(Uri.fromFile(captureFile));

                if (callback != null) {
                    callback.onMediaSelected(uriList);
                }
            }
        }
    }

    /**
     * Only the first grant result is checked. A grant restarts the flow matching requestCode with
     * the stored maxSelectable and callback, while a denial, or REQUEST_GALLERY, does nothing.
     */
    public static void onPermissionResult(Activity activity, int requestCode,
                                          String[] permissions, int[] grantResults) {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // The user has granted permission after being asked, we can continue to request resources
            if (requestCode == REQUEST_MATISSE) {
                pickImages(activity, maxSelectable, callback);

            } else if (requestCode == REQUEST_AUDIO) {
                pickAudio(activity, maxSelectable, callback);

            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                MediaPicker.captureImage(activity, callback);

            } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
                MediaPicker.captureVideo(activity, callback);

            }

        }
    }

    public interface MediaPickCallback {
        void onImagesSelected(List<Uri> uriList);

        void onFilesSelected(List<Uri> uriList);

        void onMediaSelected(List<Uri> resultUris);
    }
}
