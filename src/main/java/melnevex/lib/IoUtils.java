package melnevex.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.audioapi.ShareCore;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.NetworkUtils;

/**
 * File and stream helpers for downloaded content, plus small lookups the screens share. Content
 * is stored as downloaded: the "encoded" flags mark files that would be encoded when
 * StorageManager.isEncrypted() is on, which no build of this app turns on.
 */
public class IoUtils {
    private static final int BUFFER_SIZE = 8192;

    // ---- streams and files ----

    /**
     * Everything the stream holds, or null when it cannot be read. The stream is left open.
     */
    public static byte[] readBytes(InputStream in) {
        try {
            return toByteArray(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * The file's bytes (decoded when stored encoded), or null when it cannot be read.
     */
    public static byte[] readFile(File file, boolean encoded) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = toByteArray(in);
            return decodeBytes(data, encoded);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static byte[] decodeBytes(byte[] data, boolean encoded) {
        return data;
    }

    /**
     * Writes the bytes, making the parent directory when needed. True when all were written.
     */
    public static boolean writeFile(File file, byte[] data, boolean encoded) {
        return writeBytes(file, data, encoded);
    }

    public static boolean writeBytes(File file, byte[] data, boolean encoded) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Where content named by a file id is kept: the id without its extension, the page index when
     * there is one, and ".ob"; e.g. ("intro.mp3", 4) gives "intro_4.ob".
     */
    public static File resolveFile(File directory, String fileId, int index) {
        String name = fileId;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (index >= 0) {
            name = name + "_" + index;
        }
        return new File(directory, name + ".ob");
    }

    /**
     * A copy of the file in the app's cache directory, or null when it cannot be made. The caller
     * deletes the copy.
     */
    public static File copyToCache(File source, Context context, boolean encoded) {
        FileInputStream in = null;
        try {
            File copy = File.createTempFile("content", ".tmp", context.getCacheDir());
            in = new FileInputStream(source);
            if (writeBytes(copy, decodeBytes(toByteArray(in), encoded), false)) {
                return copy;
            }
            copy.delete();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Deletes the file or the directory with all it holds.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- storage ----

    /**
     * Sets up the content directories, on the storage the user chose earlier if any.
     */
    public static void prepareStorage(Context context) {
        StorageManager.loadStorageRecord(context);
    }

    /**
     * A cached response kept under its ETag key, or the default.
     */
    public static String getString(String key, String defaultValue) {
        Context context = MelnevexConfig.getInstance().getContext();
        if (context == null || key == null) {
            return defaultValue;
        }
        return AppPreferences.getETagPrefs(context).getString(key, defaultValue);
    }

    // ---- device ----

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    public static String getMachineId() {
        return DeviceUtils.getDeviceId();
    }

    public static String getUniqueId() {
        return DeviceUtils.getDeviceId();
    }

    public static boolean isOnMobileNetwork(Context context) {
        return NetworkUtils.getConnectionType(context, -1) == ConnectivityManager.TYPE_MOBILE;
    }

    // ---- text ----

    /**
     * A Thai mobile number: ten digits starting with 06, 08 or 09 (spaces and dashes ignored).
     */
    public static boolean isValidMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return number.replaceAll("[\\s-]", "").matches("0[689]\\d{8}");
    }

    /**
     * The label of a server item kind, e.g. 1 gives "Book".
     */
    public static String toTypeName(int itemType) {
        return ContentType.parseType(itemType).getLabel();
    }

    /**
     * The label of a category given by kind name or number, or the text itself when unknown.
     */
    public static String getCategoryName(String category) {
        ContentType type = ContentType.parseType(category);
        return type == ContentType.NONE ? category : type.getLabel();
    }

    // ---- tab strips ----

    /**
     * The text views of the strip's tabs (its first child holds one view per page).
     */
    private static TextView tabAt(PagerSlidingTabStrip tabStrip, int index) {
        if (tabStrip.getChildCount() == 0 || !(tabStrip.getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup tabs = (ViewGroup) tabStrip.getChildAt(0);
        View tab = index < tabs.getChildCount() ? tabs.getChildAt(index) : null;
        return tab instanceof TextView ? (TextView) tab : null;
    }

    /**
     * Joins the strip to the pager and names the tabs in order with titles.
     */
    public static void setupTabs(ViewPager viewPager, List<String> titles, PagerSlidingTabStrip tabStrip) {
        tabStrip.setViewPager(viewPager);
        for (int i = 0; titles != null && i < titles.size(); i++) {
            TextView tab = tabAt(tabStrip, i);
            if (tab != null) {
                tab.setText(titles.get(i));
            }
        }
    }

    /**
     * Puts each page's subtitle (by index) under its title on the strip's tabs.
     */
    public static void setupTabSubtitles(ViewPager viewPager, List<String> subtitles, PagerSlidingTabStrip tabStrip) {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && subtitles != null && i < subtitles.size() && i < adapter.getCount(); i++) {
            TextView tab = tabAt(tabStrip, i);
            if (tab != null && !TextUtils.isEmpty(subtitles.get(i))) {
                tab.setText(adapter.getPageTitle(i) + "\n" + subtitles.get(i));
            }
        }
    }

    // ---- share links ----

    /**
     * Told the share link of an item (the answer's data, getLinkUrl()) or why there is none.
     */
    public interface RequestCallback {
        void onSuccess(ShareCore response);

        void onError(ErrorInfo errorInfo);
    }

    /**
     * Asks the share service (ApiClient.getShareApi()) for the link that shares the item with this
     * code; the callback comes on the main thread.
     */
    public static void requestShareLink(Context context, String code, int contentType, final RequestCallback callback) {
        ApiClient.Companion.getInstance().getShareApi().getShareLink(code, MelnevexConfig.getInstance().getAppCode(),
                new RequestListener<ShareCore>() {
                    @Override
                    public void onComplete(ShareCore result) {
                        if (result.getData() == null || TextUtils.isEmpty(result.getData().getLinkUrl())) {
                            callback.onError(ErrorInfo.Companion.getUnknowServerError());
                        } else {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }
}
