/*
 * Reads and writes booleans in the private "config" preferences file, looking it up through the
 * given context on each call; writes use apply, which saves to disk in the background.
 */
package ui.zlz.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings that outlive a logout (e.g. "guide_showed").
 */
public class PrefUtils {
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
