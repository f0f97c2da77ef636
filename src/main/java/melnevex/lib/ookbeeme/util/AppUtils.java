/*
 * Static helpers for the app: a network check, a display name for the device, the signed-in user's
 * id, a dialog showing the bundled terms text, and paths for downloaded issues. The main layout is
 * primary storage dir/books_buffet/issueCode/ with one subfolder per format: pdf, epub, audio or
 * greelane. Each *Opt method builds on getOrCreateIssueDir and creates its format folder only when
 * asked. A second, format-first layout, storageDirectory/pdf|epub/issueCode, is built by
 * getIssueDirs and getFormatDir. stripCategoryPrefix cuts a category marker off the front of a
 * topic key.
 */
package melnevex.lib.ookbeeme.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.v3.config.MelnevexConfig;

public class AppUtils {
    public static final String SAMPLE_AUDIO_URL = "https://sample-audio.example/audio/4188/sample.mp4";
    private static final String SEPARATOR = "/";
    private static final String BOOKS_DIR = "books";
    private static final String MAGAZINES_DIR = "magazines";
    private static final String AUDIOS_DIR = "audios";
    private static final String NEWSPAPERS_DIR = "newspapers";

    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the configured global context; if that is null too, the
        // result is false.
        if (context == null) {
            context = MelnevexConfig.getInstance().getContext();
            if (context == null) {
                return false;
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network entry exists, not whether it is actually connected.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    public static String getDeviceName() {
        String manufacturer = Build.BRAND;
        try {
            // Upper-cases the first letter of the brand, so brand "abc" with model "X1" gives "Abc
            // X1"; an empty brand makes charAt throw, and the brand is then used unchanged.
            manufacturer = Character.toString(manufacturer.charAt(0)).toUpperCase() + manufacturer.substring(1);
        } catch (Exception e) {
        }
        return manufacturer + " " + android.os.Build.MODEL;
    }

    public static String getUserId() {
        return String.valueOf(ObClientMeService.getInstance().getSession().getAccount().getProfile().getUserId());
    }

    public static void showTermsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("TERMS OF SERVICES");
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        // The raw resource is copied byte by byte into a buffer and decoded with the platform
        // default charset; if reading fails, the dialog still opens with empty text.
        InputStream inputStream = context.getResources().openRawResource(AppResources.raw.terms_of_service);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
            textView.setText(byteArrayOutputStream.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        textView.setTextColor(Color.BLACK);
        textView.setPadding(10, 10, 10, 10);
        scrollView.addView(textView);
        builder.setView(scrollView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static File getIssueDir(DownloadState state) {
        return getOrCreateIssueDir(state.getIssueCode());
    }

    public static File getOrCreateIssueDir(String issueCode) {
        // mkdir creates one level only, so the primary dir must already exist; results of mkdir
        // are not checked.
        File rootDir = new File(StorageManager.getPrimaryDir(), "books_buffet");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        // The issue code is used directly as a folder name under books_buffet.
        File orCreateIssueDir = new File(rootDir, issueCode);
        if (!orCreateIssueDir.exists()) {
            orCreateIssueDir.mkdir();
        }
        return orCreateIssueDir;
    }

    @Deprecated
    private static File getIssueDirLegacy(DownloadState state) {
        return getEpubDir(state.getIssueCode());
    }

    public static File getPdfDir(String issueCode) {
        return getPdfDirOpt(issueCode, true);
    }

    public static File getPdfDirOpt(String issueCode, boolean create) {
        // The root and issue folders are always created here, even when create is false; the flag
        // only governs the format subfolder. The same holds for the other *Opt methods.
        File orCreateIssueDir = getOrCreateIssueDir(issueCode);
        File pdfDir = new File(orCreateIssueDir, "pdf");
        if (!pdfDir.exists() && create) {
            pdfDir.mkdir();
        }

        return pdfDir;
    }
    public static File getEpubDir(String issueCode) {
        return getEpubDirOpt(issueCode, true);
    }

    public static File getEpubDirOpt(String issueCode, boolean create) {
        File orCreateIssueDir = getOrCreateIssueDir(issueCode);
        File epubDir = new File(orCreateIssueDir, "epub");
        if (!epubDir.exists() && create) {
            epubDir.mkdir();
        }
        return epubDir;
    }

    public static File getAudioDir(String issueCode) {
        return getAudioDirOpt(issueCode, true);
    }

    public static File getAudioDirOpt(String issueCode, boolean create) {
        File orCreateIssueDir = getOrCreateIssueDir(issueCode);
        File audioDir = new File(orCreateIssueDir, "audio");
        if (!audioDir.exists() && create) {
            audioDir.mkdir();
        }
        return audioDir;
    }


    public static File getGreelaneDir(String issueCode) {
        return getGreelaneDirOpt(issueCode, true);
    }

    public static File getGreelaneDirOpt(String issueCode, boolean create) {
        File orCreateIssueDir = getOrCreateIssueDir(issueCode);
        File greelaneDir = new File(orCreateIssueDir, "greelane");
        if (!greelaneDir.exists() && create) {
            greelaneDir.mkdir();
        }
        return greelaneDir;
    }

    public static File getDirByFormat(ActiveFormat format, String issueCode) {
        // A null or unlisted format falls through to the pdf folder.
        if (format == ActiveFormat.PDF) return getPdfDir(issueCode);
        if (format == ActiveFormat.GREELANE) return getGreelaneDir(issueCode);
        if (format == ActiveFormat.Epub) return getEpubDir(issueCode);
        if (format == ActiveFormat.Audio) return getAudioDir(issueCode);
        return getPdfDir(issueCode);
    }

    /**
     * Returns existing format folders in the order pdf, epub, audio, greelane; the call still
     * creates the issue folder itself as a side effect.
     */
    public static List<File> listExistingDirs(String issueCode) {
        List<File> files = new ArrayList<>();
        if (getPdfDirOpt(issueCode, false).exists()) {
            files.add(getPdfDirOpt(issueCode, false));
        }
        if (getEpubDirOpt(issueCode, false).exists()) {
            files.add(getEpubDirOpt(issueCode, false));
        }
        if (getAudioDirOpt(issueCode, false).exists()) {
            files.add(getAudioDirOpt(issueCode, false));
        }
        if (getGreelaneDirOpt(issueCode, false).exists()) {
            files.add(getGreelaneDirOpt(issueCode, false));
        }
        return files;
    }


    @Deprecated
    private static File placeholderFile(DownloadState state, int pdfAllPagesNum) {
        return null;
    }

    /**
     * Returns exactly three folders in this order: storageDirectory/issueCode, then the pdf and
     * epub folders for the issue in the format-first layout, creating any that are missing.
     */
    public static File[] getIssueDirs(File storageDirectory, String issueCode) {
        File issueFolder = getIssueFolder(storageDirectory, issueCode, null);
        File pdfFolder = getFormatDir(storageDirectory, issueCode, ActiveFormat.PDF);
        File epubFolder = getFormatDir(storageDirectory, issueCode, ActiveFormat.Epub);
        List<File> list = new ArrayList<>();
        list.add(issueFolder);
        list.add(pdfFolder);
        list.add(epubFolder);
        return list.toArray(new File[list.size()]);
    }

    public static File getIssueFolder(File storageDirectory, String issueCode, ActiveFormat format) {
        // Creates storageDirectory/issueCode; the format argument does not affect the path.
        File parent = new File(storageDirectory, issueCode);
        if (!parent.exists()) {
            parent.mkdir();
        }
        return parent;
    }

    public static File getFormatDir(File storageDirectory, String issueCode, ActiveFormat format) {
        File pdfParentFolder;
        // Epub uses storageDirectory/epub/issueCode and every other format, including null, uses
        // storageDirectory/pdf/issueCode, the reverse nesting of getPdfDirOpt's issue/pdf.
        if (format == ActiveFormat.Epub) {
            pdfParentFolder = new File(storageDirectory, "epub");
        } else {
            pdfParentFolder = new File(storageDirectory, "pdf");
        }
        if (!pdfParentFolder.exists()) {
            pdfParentFolder.mkdir();
        }
        File pdfFolder = new File(pdfParentFolder, issueCode);
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir();
        }
        return pdfFolder;
    }

    public static String stripCategoryPrefix(String topicKey) {
        int removeLength = 0;
        // Markers are tried in the order "mi/", "b/", "au/", and the first one found anywhere
        // wins. Everything up to and including its first occurrence is removed, e.g.
        // "topics/b/123" has "b/" at index 7, giving a remove length of 9 and the result "123". A
        // key with no marker is returned whole.
        if (topicKey.contains("mi" + SEPARATOR)) {
            removeLength = topicKey.indexOf("mi" + SEPARATOR) + "mi".length() + SEPARATOR.length();
        } else if (topicKey.contains("b" + SEPARATOR)) {
            removeLength = topicKey.indexOf("b" + SEPARATOR) + "b".length() + SEPARATOR.length();
        } else if (topicKey.contains("au" + SEPARATOR)) {
            removeLength = topicKey.indexOf("au" + SEPARATOR) + "au".length() + SEPARATOR.length();
        }
        return topicKey.substring(removeLength);
    }

}
