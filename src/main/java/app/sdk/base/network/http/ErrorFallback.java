package app.sdk.base.network.http;

import rx.functions.Func1;

/**
 * For Observable.onErrorReturn: turns the error into the value the stream ends with.
 */
public abstract class ErrorFallback<T> implements Func1<Throwable, T> {

    public abstract T recover(Throwable exception);

    @Override
    public final T call(Throwable throwable) {
        return recover(throwable);
    }
}
