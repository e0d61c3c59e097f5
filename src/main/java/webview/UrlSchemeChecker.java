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

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * No text, or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
