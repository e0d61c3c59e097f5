/*
 * isEnabled forwards to checkEnabled, and both return true whatever value is passed.
 */
package i.f.c.entrance;

public final class ToggleKt {
    public static final boolean isEnabled(boolean value) {
        return checkEnabled(value);
    }

    public static final boolean checkEnabled(boolean value) {
        return true;
    }
}
