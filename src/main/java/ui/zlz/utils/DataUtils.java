/*
 * Static helpers. The cache pair walks the app's internal cache folder, plus the external one when
 * storage is mounted, either summing file sizes recursively or deleting the contents while keeping
 * the top folders. formatSize divides by 1024 until the value is under 1024 and picks K, M or G.
 * The remaining methods wrap system services for running processes and the active network, format
 * a seconds timestamp and parse HTML text.
 */
package ui.zlz.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Cache size and clearing, app and network state, and text formatting.
 */
public class DataUtils {

    /**
     * Size of the app's internal and external cache folders, e.g. "0K", "12.50K", "2.30M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The external folder is added only when storage is mounted, so an unmounted card counts
        // as nothing.
        long size = folderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing folder counts as 0, so a missing external cache folder adds nothing.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the folder cannot be read, which is counted as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Removes only what is inside dir; the cache folder itself remains.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children go first so a directory is already empty when it is deleted.
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * 500 bytes gives "0K", 1536 bytes gives 1.5 KB, shown as "1.50K", and 3145728 bytes gives
     * "3.00M".
     */
    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", gb);
    }

    /**
     * Whether a process of the given package is running.
     */
    public static boolean isAppaLive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches the full process name exactly, so a process with a ":suffix" name does
                // not count.
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A Unix time in seconds as "yyyy-MM-dd HH:mm".
     */
    public static String timedate(String time) {
        // Seconds are multiplied by 1000 for Date's milliseconds; a non-numeric time makes
        // parseLong throw.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(Long.parseLong(time) * 1000));
    }

    public static CharSequence convertText(String html) {
        return Html.fromHtml(html);
    }
}
