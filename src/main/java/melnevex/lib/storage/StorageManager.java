/*
 * Holds process-wide static state: many settings and flags used by other code, the storage
 * directories, and helpers for network status and external storage paths. Directory setup runs in
 * order. initialize records folderName, passes any non-empty service URLs to ServiceUrls, and
 * builds the primary root with its app folder. loadStorageRecord can later move the primary root
 * to a path saved by saveStorageRecord, keeping the previous root as secondary. Each root is a
 * "melnevex" folder holding a .nomedia file and an "App" subfolder, and the folder named after
 * folderName sits inside that.
 */
package melnevex.lib.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import melnevex.lib.AppResources;
import melnevex.lib.IoUtils;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.v3.config.MelnevexConfig;

public class StorageManager {

    public static MountInfo[] mountInfos;
    private static final String STORAGE_FILE_NAME = "storage";

    /**
     * Shared settings held for other code; this class only declares them and never reads them
     * itself.
     */
    public static int settingIntA;
    public static int settingIntB;
    public static int settingIntC;
    public static int settingIntD;
    public static String settingTextJ;
    public static boolean settingSwitchK;
    public static boolean settingSwitchL;
    public static String appPackageName = "melnevex.ais";
    public static int settingIntS;
    public static int settingIntT;

    public static int mode = 0;

    /**
     * Mode 2 also forces dataVersion to 1. Other modes leave dataVersion as it was.
     */
    public static void setMode(int mode) {
        if (mode == 2) {
            dataVersion = 1;
        }
        StorageManager.mode = mode;
    }

    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        StorageManager.active = active;
    }

    public static String language;

    public static void setLanguage(String language) {
        StorageManager.language = language;
    }

    public static String folderName;

    /**
     * Sets only the folder name. Every URL argument is null, so ServiceUrls keeps its current
     * values.
     */
    public static void initializeWithAppName(String appName) {
        initialize(appName, null, null, null, null, null);
    }

    /**
     * folderName must be set before initDirectories, since the app folders are named after it.
     * Null or empty URLs are skipped rather than clearing what ServiceUrls holds.
     */
    public static void initialize(String appName
            , String appUrl1
            , String appUrl2
            , String appUrl3
            , String appUrl4
            , String appUrl5) {
        StorageManager.folderName = appName;

        if (!TextUtils.isEmpty(appUrl1)) {
            ServiceUrls.setBookServiceUrl(appUrl1);
        }
        if (!TextUtils.isEmpty(appUrl2)) {
            ServiceUrls.setBookServiceDevUrl(appUrl2);
        }
        if (!TextUtils.isEmpty(appUrl3)) {
            ServiceUrls.setSecondaryServiceUrl(appUrl3);
        }
        if (!TextUtils.isEmpty(appUrl4)) {
            ServiceUrls.setStoreJsonUrl(appUrl4);
        }
        if (!TextUtils.isEmpty(appUrl5)) {
            ServiceUrls.setStoreJsonAltUrl(appUrl5);
        }

        initDirectories();
    }

    /**
     * secondaryDir is non-null here only after loadStorageRecord has run, in which case both app
     * folders are rebuilt.
     */
    private static void initDirectories() {
        primaryDir = prepareRootDirectory(null);
        File appDir = prepareAppDirectory(primaryDir);
        // Only builds the File. The folder itself is created on first use by getPrimaryAppDir.
        primaryAppDir = new File(appDir, folderName);

        if (secondaryDir != null) {
            appDir = prepareAppDirectory(secondaryDir);
            secondaryAppDir = new File(appDir, folderName);
        }
    }

    /**
     * Stays 0 unless setMode(2) sets it to 1 or other code writes it.
     */
    public static int dataVersion;

    /**
     * Computed once, when the class loads.
     */
    public static final boolean isHoneycomb = detectHoneycomb();

    public static String settingU = "";
    public static String settingV = "";
    public static String settingW = "";
    public static String settingX = "";
    public static String settingY = "";
    public static String settingZ = "";
    public static String settingA = "";
    public static boolean settingFlagB = false;
    public static String settingC = "";
    public static String settingD = "";
    public static String settingE = "";
    public static String settingF = "";
    public static String settingG = "";
    public static boolean settingFlagH = false;
    public static String settingI = "";
    public static String settingJ = "";
    public static String settingK = "";
    public static boolean settingFlagL = false;


    public static boolean settingFlagM = false;
    public static boolean settingFlagN = true;
    public static boolean settingFlagO = false;
    public static String userToken = "";

    /*
     * App settings the start-up code fills in (the Application class); the defaults are those of a
     * build with none of them set.
     */
    public static String appCode = "";
    public static String appId = "";
    public static String clientId = "";
    public static String clientName = "";
    public static String settingName = "";
    public static String recordName = "";
    public static String uniqueId = "";
    public static String analyticsKey = "";
    public static String analyticsSource = "";
    public static String trackingKey = "";
    public static String newRelicToken = "";
    public static String pendingRequestKey = "";
    public static final String PURCHASE_EVENT = "purchase";
    public static boolean compactMode = false;
    public static boolean lockedMode = false;
    public static boolean inAppSupport = false;
    public static boolean issueInfoConfigurable = false;
    public static boolean wifiWarningEnabled = true;
    public static boolean simpleRestoreMessage = false;
    public static boolean showPaymentChannels = false;
    public static boolean showFooterMessage = false;
    public static boolean settingFlag = false;
    public static boolean rateDialogDisabled = false;
    public static boolean pendingRequestEnabled = false;
    /**
     * Whether restored downloads start on their own (set by the queue restore).
     */
    public static boolean autoStartQueue = false;

    /**
     * A payment channel as the payment screens list it.
     */
    public static class PaymentChannelItem {
        private final int type;
        private final String name;
        private final String imageUrl;
        private final String code;

        public PaymentChannelItem(int type, String name, String imageUrl, String code) {
            this.type = type;
            this.name = name;
            this.imageUrl = imageUrl;
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Writes the path to app-private storage, replacing any earlier record. It prints the stack
     * trace and returns false when opening or writing fails.
     */
    public static boolean saveStorageRecord(Context context, String path) {
        try {
            FileOutputStream fos = context.openFileOutput(STORAGE_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(path.getBytes());
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing without storage permission or when no record exists. A missing file lands in
     * the FileNotFoundException branch and leaves the directories unchanged.
     */
    public static void loadStorageRecord(Context context) {
        try {
            if (hasStoragePermission(context)) {
                FileInputStream fos = context.openFileInput(STORAGE_FILE_NAME);
                byte[] data = IoUtils.readBytes(fos);
                fos.close();
                // A null result from readBytes means no data, so the directories stay as they
                // were.
                if (data == null) return;
                String path = new String(data);
                // The current primary becomes the secondary before the saved path replaces it, so
                // content under the old root can still be reached. Example: after initialize,
                // primary is the default external root. After this step, secondary is that root,
                // and primary is the melnevex folder under the saved path.
                secondaryDir = primaryDir;
                primaryDir = prepareRootDirectory(new File(path));
                File appDir = prepareAppDirectory(primaryDir);
                primaryAppDir = new File(appDir, folderName);
                if (secondaryDir != null) {
                    appDir = prepareAppDirectory(secondaryDir);
                    secondaryAppDir = new File(appDir, folderName);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, such as one from building the directories, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns whether a newly built checker reports the storage permissions as granted; a fresh
     * checker is made on each call.
     */
    public static boolean hasStoragePermission(final Context context) {
        PermissionChecker permissionChecker = new PermissionChecker(
                context, context.getString(AppResources.string.storage_permission_rationale), PermissionChecker.STORAGE_PERMISSIONS
        );

        return permissionChecker.isGranted();
    }

    /**
     * With a null path, the root sits in the app's external files folder on Android 10 (Q) and
     * later, and in the shared external storage root before that. Either way it returns
     * path/melnevex, creating that folder and an empty .nomedia file inside it if they are
     * missing. The .nomedia marker asks media scanners to skip the folder.
     */
    private static File prepareRootDirectory(File path) {
        // On Q and later this needs MelnevexConfig to already hold a context.
        File externalRootDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MelnevexConfig.getInstance().getContext().getExternalFilesDir(null) :  Environment.getExternalStorageDirectory();

        if (path == null) {
            path = externalRootDir;
        }
        File rootDir = new File(path, "melnevex");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }

        File nomedia = new File(rootDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                // A failure to create the marker is printed, and the root is still returned.
                e.printStackTrace();
            }
        }

        return rootDir;
    }

    private static File primaryDir;

    public static File getPrimaryDir() {
        return primaryDir;
    }

    private static File secondaryDir;

    public static File getSecondaryDir() {
        return secondaryDir;
    }

    /**
     * Returns rootDir/App, creating it if absent. mkdir creates only the last level, so rootDir
     * must already exist.
     */
    private static File prepareAppDirectory(File rootDir) {
        File appDir = new File(rootDir, "App");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        return appDir;
    }

    private static File primaryAppDir;
    private static File secondaryAppDir;

    /**
     * Creates the folder on first access. initialize must have run first so that primaryAppDir is
     * set.
     */
    public static File getPrimaryAppDir() {
        if (!primaryAppDir.exists()) {
            primaryAppDir.mkdir();
        }

        return primaryAppDir;
    }

    /**
     * Creates this folder on first access the same way. secondaryAppDir is set only once a stored
     * root has pushed the old primary into secondaryDir.
     */
    public static File getSecondaryAppDir() {
        if (!secondaryAppDir.exists()) {
            secondaryAppDir.mkdir();
        }

        return secondaryAppDir;
    }

    private static boolean encrypted;

    public static void setEncrypted(boolean encrypted) {
        StorageManager.encrypted = encrypted;
    }

    public static boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public static void setCacheEnabled(boolean cacheEnabled) {
        StorageManager.cacheEnabled = cacheEnabled;
    }

    public static boolean getSyncEnabled() {
        return syncEnabled;
    }

    public static void setSyncEnabled(boolean readEnabled) {
        StorageManager.syncEnabled = readEnabled;
    }

    public static boolean getReadEnabled() {
        return readEnabled;
    }

    public static void setReadEnabled(boolean syncEnabled) {
        StorageManager.readEnabled = syncEnabled;
    }

    public static boolean getWriteEnabled() {
        return writeEnabled;
    }

    public static void setWriteEnabled(boolean writeEnabled) {
        StorageManager.writeEnabled = writeEnabled;
    }

    public static boolean isEncrypted() {
        return encrypted;
    }

    /**
     * readEnabled and writeEnabled start true; cacheEnabled and syncEnabled start false.
     */
    private static boolean cacheEnabled;
    private static boolean readEnabled = true;
    private static boolean writeEnabled = true;
    private static boolean syncEnabled;

    /* For check internet connection. */

    public static boolean isNetworkAvailable(Context context, boolean checkMode) {
        // Returns checkMode only when there is no context or no ConnectivityManager. Otherwise the
        // answer comes from the active network, and no active network means false.
        if (context != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                return ((info != null) && info.isConnectedOrConnecting());
            }

        }
        return checkMode;
    }
    /**
     * True only for API levels 11 to 13, the range above Gingerbread MR1 (10) and below Ice Cream
     * Sandwich (14). Either result is also printed to standard output.
     */
    private final static boolean detectHoneycomb() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            System.out.println("HoneyComb");
            return true;
        } else {
            System.out.println("mobile");
            return false;
        }
    }

    /**
     * A storage entry with an id, label, description and path. toString gives the label, so
     * anything that prints the entry shows it.
     */
    public static class StorageVolume {
        private final String label;
        private final String description;
        private final String path;
        private final int storageId;

        public StorageVolume(int storageId, String label, String description, String path) {
            super();
            this.label = label;
            this.description = description;
            this.path = path;
            this.storageId = storageId;
        }

        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }

        public int getStorageId() {
            return storageId;
        }

        @Override
        public String toString() {
            return label;
        }

        public String getPath() {
            return path;
        }

    }

    /**
     * A mount entry with flags, path, index and name, whose toString gives the mount path. The
     * Integer index is unboxed in the constructor, so a null index throws NullPointerException.
     */
    public static class MountInfo {

        final public int flags;

        final public String mountPath;
        final public int index;
        final public String name;

        public MountInfo(int flags, String mountPath, Integer index, String name) {
            this.mountPath = mountPath;
            this.index = index;
            this.name = name;
            this.flags = flags;

        }

        @Override
        public String toString() {
            return mountPath;
        }

        public String getName() {
            return name;
        }

    }

    /*
     * Parse /proc/mounts for external storage mount points. Returns an array of
     * available external storage mount points.
     */

    public static String[] readMountPoints() {
        // When parsing succeeds, the first entry is the primary external path. A /proc/mounts line
        // mentioning vfat or /mnt then adds its mount point if it is a vold block device, differs
        // from the primary path, and is not a secure, asec, obb, device-mapper or tmpfs mount.
        BufferedReader reader = null;
        String[] result = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));

            ArrayList<String> mMounts = new ArrayList<String>(10);

            String primaryExternalStoragePath;
            // On Q and later the app's external files folder is used in place of the shared
            // external root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                primaryExternalStoragePath = MelnevexConfig.getInstance().getContext().getExternalFilesDir(null).getPath();
            } else {
                primaryExternalStoragePath = Environment.getExternalStorageDirectory().getPath();
            }
            mMounts.add(primaryExternalStoragePath);

            String line;
            while ((line = reader.readLine()) != null) {
                if ((line.contains("vfat") || line.contains("/mnt"))) {
                    // Fields are split on spaces; a /proc/mounts line reads device, mount point,
                    // type, options and so on. Example: "/dev/block/vold/179:1 /mnt/sdcard2 vfat
                    // rw 0 0" gives the mount point /mnt/sdcard2, which passes every filter and is
                    // added.
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    /* unused */
                    String device = tokens.nextToken();
                    // mountPoint stores the mount points in the order they
                    // appear
                    // in th mount table.
                    String mountPoint = tokens.nextToken();

                    if (!mountPoint.equals(primaryExternalStoragePath) && line.contains("/dev/block/vold")
                            && !line.contains("/mnt/secure") && !line.contains("/mnt/asec")
                            && !line.contains("/mnt/obb") && !line.contains("/dev/mapper")
                            && !line.contains("tmpfs")) {
                        mMounts.add(mountPoint);
                    }

                }
            }
            // The list is copied out only after the whole file is read. Any exception, including
            // one from a malformed line, is swallowed and leaves result null, so callers must
            // handle a null array.
            result = new String[mMounts.size()];
            for (int i = 0; i < mMounts.size(); i++)
                result[i] = mMounts.get(i);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
        } catch (Throwable e) {
        } finally {
            // Closing in finally releases the file whether or not parsing succeeded.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExternalDirectories() {
        // Always returns exactly one entry, the primary external path, which on Q and later is the
        // app's external files folder.
        String[] mMounts;
        mMounts = new String[1];
        String primaryExternalStoragePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            primaryExternalStoragePath = MelnevexConfig.getInstance().getContext().getExternalFilesDir(null).toString();
        } else {
            primaryExternalStoragePath = Environment.getExternalStorageDirectory().toString();
        }

        mMounts[0] = primaryExternalStoragePath;
        return mMounts;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String[] getExternalDirectoriesWithSdCard() {
        String[] mMounts;
        String primaryExternalStoragePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            primaryExternalStoragePath = MelnevexConfig.getInstance().getContext().getExternalFilesDir(null).toString();
        } else {
            primaryExternalStoragePath = Environment.getExternalStorageDirectory().toString();
        }

        // The second entry is added only when this fixed folder can be listed and is not empty.
        // For a missing or unreadable folder, list() returns null and the resulting exception is
        // caught, so such cases yield the primary path alone.
        File file = new File("/storage/extSdCard");

        String secondaryExternalStoragePath = null;
        try {
            if (file.list().length > 0) {
                secondaryExternalStoragePath = "/storage/extSdCard";
            }
        } catch (Exception e) {
        }
        if (secondaryExternalStoragePath == null) {

            mMounts = new String[1];

            mMounts[0] = primaryExternalStoragePath;
        } else {
            mMounts = new String[2];

            mMounts[0] = primaryExternalStoragePath;
            mMounts[1] = secondaryExternalStoragePath;
        }
        return mMounts;
    }

    public static String[] getAllStorageDirs() {
        // Chooses by API level. KitKat (19) and later return only the primary path, Jelly Bean
        // (16) to 18 also probe the fixed SD card path, and older versions parse /proc/mounts,
        // which can return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getExternalDirectories();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return getExternalDirectoriesWithSdCard();
            } else {
                return readMountPoints();
            }
        }

    }

}
