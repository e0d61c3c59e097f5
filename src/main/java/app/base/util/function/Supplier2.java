package app.base.util.function;

/** Gives a value each time get is called. */
public interface Supplier2<T> {
    T get();
}
