/*
 * Wraps a request body so that writing it reports upload progress to the given callback.
 */
package app.network.task;

import app.network.ProgressCallback;

import okhttp3.RequestBody;

public class RequestBodyFactory {
    public static ProgressRequestBody create(RequestBody requestBody, ProgressCallback listener) {
        return new ProgressRequestBody(requestBody, listener);
    }
}
