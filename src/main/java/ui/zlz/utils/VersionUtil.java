/*
 * Looks up this app's own versionCode through the package manager.
 */
package ui.zlz.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class VersionUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reports 0 when the package manager cannot find this package.
            return 0;
        }
    }
}
