/*
 * Collects a support report from form fields and attached images. Each picked image goes through
 * upload, then requestGetUploadUrl, then a background PUT in putImage, then requestPostSubmitUrl.
 * Only when the service confirms the submit is its URL added to mPickedFilesWithUrl and the
 * preview. Any failure on that path shows one toast and drops that image. send checks the required
 * fields, stamps contactDate and hands the subject and the list to HelpShiftFragment, which reads
 * the rest through the public getters. The views must therefore be inflated in onCreate before any
 * getter runs.
 */
package melnevex.libv3.helpshift;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.R;
import melnevex.libv3.helpshift.model.PreSignedCore;
import melnevex.libv3.helpshift.model.SubmitImageCore;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.utilities.MediaPicker;
import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.view.MediaPreviewView;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * "Report a problem": the user fills in contact, subject and message and may attach up to
 * MAX_IMAGES images (each uploaded to a pre-signed target and submitted, so the report carries its
 * URL). Send opens HelpShiftFragment, which shows the report and posts it
 * (HelpShiftAPI.requestReport reads the fields through the getters below); ContactFragment then
 * shows the service's answer.
 */
public class HelpShiftActivity extends ObAppCompatActivity implements MediaPicker.MediaPickCallback {

    /**
     * Platform code the report requests carry for this Android app.
     */
    public static final int PLATFORM_ANDROID = 2;
    public static final int MAX_IMAGES = 3;

    private EditText contactNameEdit;
    private EditText contactEmailEdit;
    private EditText telEdit;
    private EditText subjectEdit;
    private EditText messageEdit;
    private TextView statusView;
    private MediaPreviewView mediaPreview;
    /**
     * Holds only images whose submit succeeded. The same instance is given to mediaPreview and to
     * HelpShiftFragment, so all three see one list.
     */
    private final ArrayList<MediaPreviewModel> mPickedFilesWithUrl = new ArrayList<>();
    /**
     * Starts as the activity's creation time; send replaces it with the moment the report is sent.
     */
    private Date contactDate = new Date();

    @Override
    protected void restoreCore() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_shift);
        // Must follow setContentView, because every findViewById in initViews reads the layout set
        // just above.
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.help_shift_toolbar);
        contactNameEdit = (EditText) findViewById(R.id.help_shift_contact_name);
        contactEmailEdit = (EditText) findViewById(R.id.help_shift_contact_email);
        telEdit = (EditText) findViewById(R.id.help_shift_tel);
        subjectEdit = (EditText) findViewById(R.id.help_shift_subject);
        messageEdit = (EditText) findViewById(R.id.help_shift_message);
        statusView = (TextView) findViewById(R.id.help_shift_status);
        mediaPreview = (MediaPreviewView) findViewById(R.id.help_shift_media_preview);
        // The preview gets the list itself; submitImage calls setInfo again after each add so the
        // preview redraws.
        mediaPreview.setInfo(mPickedFilesWithUrl);
        mediaPreview.setMode(MediaPreviewView.MODE_EDIT);

        toolbar.setOnNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.help_shift_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is asked for the remaining room. For example, with 1 image attached
                // it may return at most 2. Uploads still in flight are not counted, since the list
                // grows only after a submit succeeds.
                MediaPicker.pickImages(HelpShiftActivity.this, MAX_IMAGES - mPickedFilesWithUrl.size(), HelpShiftActivity.this);
            }
        });
        findViewById(R.id.help_shift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Subject, e-mail and message are required; the report itself is posted from the fragment.
     */
    private void send() {
        // The getters trim, so a field holding only spaces counts as empty. Name and phone are
        // optional.
        if (TextUtils.isEmpty(getSubject()) || TextUtils.isEmpty(getContactEmail()) || TextUtils.isEmpty(getBody())) {
            Toast.makeText(this, getString(R.string.help_shift_fill_required), Toast.LENGTH_LONG).show();
            return;
        }
        // Restamped here so getDateText and getContactDate report when the report was sent, not
        // when the screen opened.
        contactDate = new Date();
        statusView.setText(getString(R.string.help_shift_status_new));
        HelpShiftFragment fragment = new HelpShiftFragment();
        fragment.setSubject(getSubject());
        fragment.setMediaList(mPickedFilesWithUrl);
        fragment.show(getSupportFragmentManager(), HelpShiftFragment.class.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so MediaPicker can act on the result of the pick it started.
        MediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so MediaPicker can continue a pick that was waiting for a permission.
        MediaPicker.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onImagesSelected(List<Uri> images) {
        // Each image is uploaded on its own and at the same time as the others. Images join the
        // list in the order their submits finish, not in the order they were picked.
        for (Uri image : images) {
            upload(image);
        }
    }

    @Override
    public void onMediaSelected(List<Uri> media) {
        // Media and files take the image path as well, so they are PUT with the image/jpeg type.
        onImagesSelected(media);
    }

    @Override
    public void onFilesSelected(List<Uri> files) {
        onImagesSelected(files);
    }

    /**
     * Asks for an upload target, puts the image there, submits its URL and then adds it to the
     * report.
     */
    private void upload(final Uri image) {
        NewObService.Companion.getInstance().getHelpShiftAPI().requestGetUploadUrl(new RequestListener<PreSignedCore>() {
            @Override
            public void onComplete(PreSignedCore result) {
                // A missing result, missing data or empty target counts as a failure. The image is
                // dropped with a toast and is not retried.
                if (result == null || result.getData() == null || TextUtils.isEmpty(result.getData().getValue())) {
                    showUploadFailed();
                    return;
                }
                putImage(result.getData().getValue(), image);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showUploadFailed();
            }
        });
    }

    private void putImage(final String target, final Uri image) {
        // OkHttp's execute blocks, and Android rejects network calls on the main thread, so the
        // read and the PUT run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean uploaded = false;
                // The stream is closed by try-with-resources. If openInputStream returns null,
                // readAll throws IOException, so this is reported as a failed upload.
                try (InputStream in = getContentResolver().openInputStream(image)) {
                    byte[] bytes = readAll(in);
                    Request request = new Request.Builder().url(target)
                            .put(RequestBody.create(MediaType.parse("image/jpeg"), bytes)).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        uploaded = response.isSuccessful();
                    }
                } catch (IOException | RuntimeException e) {
                    uploaded = false;
                }
                final boolean done = uploaded;
                // Toasts, view updates and the next request go back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            submitImage(target);
                        } else {
                            showUploadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private void submitImage(String target) {
        // The uploaded object's URL is the target without its signature query.
        final String url = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        NewObService.Companion.getInstance().getHelpShiftAPI().requestPostSubmitUrl(url, new RequestListener<SubmitImageCore>() {
            @Override
            public void onComplete(SubmitImageCore result) {
                if (result != null && result.getData() != null && result.getData().isSuccess()) {
                    // The stored URL is the stripped one that was submitted, not the signed
                    // target.
                    mPickedFilesWithUrl.add(new MediaPreviewModel(MediaPreviewModel.MediaType.IMAGE, url));
                    mediaPreview.setInfo(mPickedFilesWithUrl);
                } else {
                    showUploadFailed();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showUploadFailed();
            }
        });
    }

    private void showUploadFailed() {
        Toast.makeText(this, getString(R.string.help_shift_upload_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads in 8192-byte chunks until read returns -1 at the end of the stream, then returns all
     * the bytes in one array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no input");
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Each getter returns the trimmed current text of its view, read again on every call.
     */
    public String getContactName() {
        return contactNameEdit.getText().toString().trim();
    }

    public String getContactEmail() {
        return contactEmailEdit.getText().toString().trim();
    }

    /**
     * Same value as getContactEmail.
     */
    public String getEmail() {
        return getContactEmail();
    }

    public String getTel() {
        return telEdit.getText().toString().trim();
    }

    public String getSubject() {
        return subjectEdit.getText().toString().trim();
    }

    public String getBody() {
        return messageEdit.getText().toString().trim();
    }

    /**
     * Both this and getContactTitle return the subject.
     */
    public String getTitleText() {
        return getSubject();
    }

    public String getContactTitle() {
        return getSubject();
    }

    /**
     * How the user can be reached: the e-mail, and the phone number when given.
     */
    public String getInfoText() {
        // For example, email E and an empty phone give "E", while email E and phone T give "E, T".
        return TextUtils.isEmpty(getTel()) ? getContactEmail() : getContactEmail() + ", " + getTel();
    }

    public TextView getMessageView() {
        return messageEdit;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public String getDateText() {
        // Medium-length date with a short time, in the device's default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(contactDate);
    }

    public String getContactDate() {
        return getDateText();
    }

    public int getPlatform() {
        return PLATFORM_ANDROID;
    }

    public int getPickedFilesCount() {
        return mPickedFilesWithUrl.size();
    }

    /**
     * Returns the live list, not a copy. Changes made through it alter the count and what the
     * preview holds.
     */
    public ArrayList<MediaPreviewModel> getPickedFilesWithUrl() {
        return mPickedFilesWithUrl;
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }
}
