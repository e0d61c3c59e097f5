/*
 * Abstract merger whose single method folds a wrapper into a stamp-typed value.
 */
package app.model.base;

public abstract class Combiner<M extends Stamp, N extends Wrapper<?>> {
    public abstract M merge(M prev, N next);
}
