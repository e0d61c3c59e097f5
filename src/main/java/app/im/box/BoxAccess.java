package app.im.box;

import java.util.List;

/**
 * Helpers for the stored ObjectBox entities.
 */
public final class BoxAccess {
    private BoxAccess() {
    }

    /**
     * True when both lists hold equal elements in the same order (both null counts as equal).
     */
    public static boolean contentEquals(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }
}
