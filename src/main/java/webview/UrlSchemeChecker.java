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

    /**
     * Text that carries nothing to use: none, only whitespace, or the literal "null" a page or
     * server sends for a missing value.
     */
    public static boolean isInvalid(CharSequence text) {
        return isBlank(text) || "null".equals(text.toString().trim());
    }

    /**
     * A url that must not be opened: one with no text.
     */
    public static boolean isBlockedUrl(CharSequence url) {
        return isBlank(url);
    }
}
