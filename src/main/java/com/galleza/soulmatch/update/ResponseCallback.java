/*
 * Turns an OkHttp result into calls on the update library's HttpRequestService.Callback. An
 * IOException goes to onError, and any completed call goes to onSuccess with the body text. Both
 * calls are posted to the main looper rather than run on OkHttp's worker thread.
 */
package com.galleza.soulmatch.update;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.log.Logger2;
import lib.common.appupdate.core.service.HttpRequestService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Delivers the update request result to the callback on the main thread.
 */
public final class ResponseCallback implements Callback {

    private final HttpRequestService.Callback callBack;

    public ResponseCallback(HttpRequestService.Callback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Logger2.info("App Update onFailure：" + e);
        // A fresh Handler on the main looper is enough here, because each callback posts exactly
        // one task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        // The body is read on the worker thread, since string() blocks and consumes the body. A
        // null body gives a null result, and every HTTP status, 4xx and 5xx included, is reported
        // through onSuccess.
        final String result = responseBody != null ? responseBody.string() : null;
        Logger2.info("App Update onResponse：" + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }
}
