package app.callback;

/**
 * Answer of a request: onSuccess with the parsed response, or onFailure with the error code and
 * message.
 */
public interface Callback2<T> {
    void onSuccess(T t);

    void onFailure(int errorCode, String errorMessage);
}
