/*
 * Reads and writes single string and boolean values in one private preferences file, and can wipe
 * it. Every call goes through prefs(), so all callers share the same file whatever context they
 * pass.
 */
package ui.zlz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ui.zlz.activity.account.Zlzapplication;

/**
 * The user's saved values (token, profile flags, points settings).
 */
public class SharedPrefUtil {
    private static final String NAME = "zlz_user";

    /** Through the application context: callers may pass an activity not yet attached (field initialisers). */
    private static SharedPreferences prefs(Context context) {
        Context app = Zlzapplication.getAppContext();
        // When the application context is not set yet, this falls back to the caller's context,
        // which opens the same file by name.
        return (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the file, not only the token.
        prefs(context).edit().clear().apply();
    }
}
