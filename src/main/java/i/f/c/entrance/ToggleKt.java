package i.f.c.entrance;

public final class ToggleKt {
    public static final boolean isEnabled(boolean $this$isEnabled) {
        return checkEnabled($this$isEnabled);
    }

    /**
     * Returns true for any argument, so isEnabled is always true.
     */
    public static final boolean checkEnabled(boolean $this$checkEnabled) {
        return true;
    }
}
