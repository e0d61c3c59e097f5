package webview;

import android.webkit.WebView;

/**
 * WebView helpers.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * Removes the JavaScript interfaces older system WebViews add on their own, which pages could
     * otherwise reach.
     */
    public static void removeJavascriptInterfaces(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
