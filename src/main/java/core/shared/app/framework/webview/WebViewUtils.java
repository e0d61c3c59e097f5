package core.shared.app.framework.webview;

import core.shared.app.base.util.config.SystemUiConfig;

/**
 * Web page display helpers.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Pages are shown fullscreen while the app runs immersive.
     */
    public static boolean needsFullscreen() {
        return SystemUiConfig.immersive;
    }
}
