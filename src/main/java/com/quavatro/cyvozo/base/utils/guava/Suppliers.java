package com.quavatro.cyvozo.base.utils.guava;

import app.base.util.function.Supplier2;

/** Suppliers built from other suppliers. */
public final class Suppliers {

    private Suppliers() {
    }

    /** Asks the delegate once, on the first get, and gives that value from then on. */
    public static <T> Supplier2<T> memoize(final Supplier2<T> delegate) {
        return new Supplier2<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    /** Lets one thread at a time ask the delegate. */
    public static <T> Supplier2<T> synchronizedSupplier(final Supplier2<T> delegate) {
        return new Supplier2<T>() {
            @Override
            public T get() {
                synchronized (this) {
                    return delegate.get();
                }
            }
        };
    }

    /** Always gives the same instance. */
    public static <T> Supplier2<T> ofInstance(final T instance) {
        return new Supplier2<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }
}
