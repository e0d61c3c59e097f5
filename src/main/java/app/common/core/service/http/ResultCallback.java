package app.common.core.service.http;

/**
 * Answer of a request that reports its start: onStart before it is sent, then onResult with the
 * result and the request's code.
 */
public interface ResultCallback<T> {

    void onStart();

    void onResult(T result, int code);
}
