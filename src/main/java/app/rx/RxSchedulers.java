/*
 * Supplies a predicate that keeps only non-null items, for RxObservable.filter.
 */
package app.rx;

import java.util.function.Predicate;

/**
 * Filters for RxObservable.
 */
public final class RxSchedulers {
    public static <T> Predicate<T> notNull() {
        return item -> item != null;
    }
}
