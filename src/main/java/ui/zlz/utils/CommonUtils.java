package ui.zlz.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

public class CommonUtils {

    /**
     * Detaches the WebView from its parent before destroying it, so it does not leak the screen.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
