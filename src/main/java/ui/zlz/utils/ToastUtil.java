package ui.zlz.utils;

import android.widget.Toast;

import ui.zlz.activity.account.Zlzapplication;

/**
 * Short toasts from anywhere, on the application context.
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(Zlzapplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
