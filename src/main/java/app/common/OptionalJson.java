package app.common;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A value that may be absent, for chains over nullable results.
 */
public final class OptionalJson<T> {
    private static final OptionalJson<?> EMPTY = new OptionalJson<>(null);

    private final T value;

    private OptionalJson(T value) {
        this.value = value;
    }

    /**
     * Null gives the empty instance.
     */
    @SuppressWarnings("unchecked")
    public static <T> OptionalJson<T> of(T value) {
        return value == null ? (OptionalJson<T>) EMPTY : new OptionalJson<>(value);
    }

    /**
     * The mapped value, or empty when this is empty or the mapper returns null.
     */
    public <R> OptionalJson<R> map(Func1<? super T, ? extends R> mapper) {
        return value == null ? of(null) : of(mapper.call(value));
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public void ifPresent(Action1<? super T> action) {
        if (value != null) {
            action.call(value);
        }
    }
}
