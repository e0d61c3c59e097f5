package app.core.base.common.utils;

/**
 * A mutable holder, so a value set in one callback can be read in a later one.
 */
public final class ResizeValue<T> {
    private volatile T value;

    private ResizeValue(T value) {
        this.value = value;
    }

    public static <T> ResizeValue<T> of(T value) {
        return new ResizeValue<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
