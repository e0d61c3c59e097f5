/*
 * Counts null or zero-length text as empty.
 */
package app.platform.base.core.util.text;

public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
