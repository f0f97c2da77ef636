/*
 * Streams a URL into a .tmp file and checks for cancellation between chunks. An HTTP error, an I/O
 * or runtime failure, or a cancellation each answer an unsuccessful PaymentResponse with null
 * data. The last two also delete the partly written file, and a cache hit skips the network
 * entirely.
 */
package melnevex.lib.urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import melnevex.lib.urls.cache.CacheKeeper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file into the folder (as "<fileId>.tmp") and answers the downloaded File; a file
 * the CacheKeeper already holds is answered without downloading.
 */
public class FileRequest extends PaymentRequest<File> {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final File folder;
    private final String fileId;
    private final CacheKeeper cacheKeeper;
    private final boolean noExtension;

    public FileRequest(String url, File folder, String fileId, CacheKeeper cacheKeeper, boolean noExtension) {
        this.url = url;
        this.folder = folder;
        this.fileId = fileId;
        this.cacheKeeper = cacheKeeper;
        this.noExtension = noExtension;
    }

    public String getFileId() {
        return fileId;
    }

    /** The id names the whole target file (it has no extension of its own). */
    public boolean hasNoExtension() {
        return noExtension;
    }

    @Override
    protected void onExecute() {
        File kept = cacheKeeper == null ? null : cacheKeeper.find(fileId);
        // A kept entry counts only while its file still exists on disk; otherwise the file is
        // downloaded again.
        if (kept != null && kept.exists()) {
            deliverResult(PaymentResponse.of(kept, ""));
            return;
        }
        // mkdirs also creates missing parent folders; with a null folder the target becomes a
        // relative path of just the file name.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // For example, fileId "p12" writes p12.tmp, and FileOutputStream overwrites any earlier
        // file of that name.
        File target = new File(folder, fileId + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                deliverResult(new PaymentResponse<>(null, "HTTP " + response.code(), false));
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // Reads 8 KB at a time and checks cancellation before writing each chunk, so at
                // most one read is wasted after a cancel.
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            }
            // Checked again after the streams close, because the loop's break alone cannot tell a
            // full download from a cancelled one.
            if (isCancelled()) {
                target.delete();
                deliverResult(new PaymentResponse<>(null, "cancelled", false));
            } else {
                deliverResult(PaymentResponse.of(target, ""));
            }
        } catch (IOException | RuntimeException e) {
            target.delete();
            deliverResult(new PaymentResponse<>(null, String.valueOf(e.getMessage()), false));
        }
    }
}
