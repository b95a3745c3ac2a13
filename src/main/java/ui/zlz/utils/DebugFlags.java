/*
 * Writes debug messages to logcat, all under the fixed tag "zlz".
 */
package ui.zlz.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class DebugFlags {
    private static final String TAG = "zlz";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }
}
