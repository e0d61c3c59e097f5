/*
 * Wraps a list and runs each map or filter step at once, walking every item in order and returning
 * a new RxObservable. The receiver is left unchanged, so steps chain from left to right. The
 * constructor keeps the caller's list as it is, and toList returns a new copy of the current
 * items.
 */
package app.rx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A sequence run through map and filter steps at once, on the calling thread.
 */
public final class RxObservable<T> {
    public final List<T> items;

    public RxObservable(List<T> items) {
        this.items = items;
    }

    public static <T> RxObservable<T> from(T[] items) {
        // Arrays.asList is backed by the array, so later writes to the array show up in items.
        return new RxObservable<>(Arrays.asList(items));
    }

    public <R> RxObservable<R> map(Function<? super T, ? extends R> mapper) {
        List<R> mapped = new ArrayList<>(items.size());
        for (T item : items) {
            mapped.add(mapper.apply(item));
        }
        return new RxObservable<>(mapped);
    }

    public RxObservable<T> filter(Predicate<? super T> predicate) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                kept.add(item);
            }
        }
        return new RxObservable<>(kept);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }
}
