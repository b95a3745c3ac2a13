/*
 * Each call enqueues one download into the app's own external Downloads folder as zlz.apk. It then
 * registers a receiver for download-complete broadcasts that ignores other ids and unregisters
 * itself on its own id, whether or not the download succeeded. It starts the installer only when a
 * file URI comes back. The singleton holds no state, so calls share nothing.
 */
package ui.zlz.downloadapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the new APK with the system's DownloadManager and, once it is complete, hands it to
 * the package installer.
 */
public class DownloadApk {
    private static DownloadApk instance;

    public static DownloadApk getInstance() {
        if (instance == null) {
            instance = new DownloadApk();
        }
        return instance;
    }

    public void downLoadApk(Context context, String url) {
        // The application context serves the service lookup, the receiver and the install start,
        // so none of them depend on the calling screen.
        final Context appContext = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("zlz.apk");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, "zlz.apk");
        final long downloadId = manager.enqueue(request);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // -1 is the fallback when the extra is absent; completions of other downloads
                // leave this receiver registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                appContext.unregisterReceiver(this);
                // Without a URI, which includes a failed download, no installer is started.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is needed to start an activity from a non-activity context, and the
                    // read grant lets the installer open the download's content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    appContext.startActivity(install);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
