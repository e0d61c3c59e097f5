/*
 * Public running count; increment pre-increments and returns the new total, so 0 gives 1.
 */
package app.model.base;

public abstract class Counter<S extends Stamp, A extends Combiner<S, ? extends Wrapper<?>>> {
    public long count;

    public final long increment() {
        return ++count;
    }
}
