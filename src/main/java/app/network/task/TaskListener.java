/*
 * Callbacks for a request task: start, error, finish and success. It also has convert, which turns
 * the raw OkHttp response into the typed result.
 */
package app.network.task;

import okhttp3.Response;

public abstract class TaskListener<T> {
    public abstract void onStart(RequestTask task);

    public abstract void onError(RequestTask task, String errorMessage, Exception error);

    public abstract void onFinish(RequestTask task);

    public abstract void onSuccess(T object);

    public abstract T convert(Response response) throws Exception;
}
