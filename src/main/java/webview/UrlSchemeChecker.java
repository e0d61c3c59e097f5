package webview;

import android.text.TextUtils;

/**
 * Text checks callers make before using a piece of text.
 */
public final class UrlSchemeChecker {

    private UrlSchemeChecker() {
    }

    /**
     * A message is worth showing when it has any text.
     */
    public static boolean shouldShow(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
