/*
 * Caller-side upload callbacks that receive the final UploadResponse on success; onStart is
 * optional and does nothing by default.
 */
package app.network.task;

import app.network.response.UploadResponse;

public abstract class UploadListener {
    public void onStart(RequestTask task) {}

    public abstract void onFinish(RequestTask task);

    public abstract void onError(RequestTask task, String errorMessage, Exception error);

    public abstract void onSuccess(UploadResponse object);
}
