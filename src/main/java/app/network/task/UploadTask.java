/*
 * Performs one upload when subscribed. It turns ReqUploadParam into a PUT or POST body request
 * with headers and a byte or file body, then hands it to the task scheduler along with a
 * TaskListener adapter. The adapter converts the HTTP response into an UploadResponse and relays
 * start, finish, error and success to the caller's UploadListener on the main thread. On error or
 * success, it emits one UploadResponse and completes the Rx emitter.
 */
package app.network.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.network.request.BodyRequest;
import app.network.request.PostRequest;
import app.network.request.PutRequest;
import app.network.response.UploadResponse;

import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpHeaders;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import java.util.Map;

import okhttp3.Response;

import rx.Emitter;

public class UploadTask implements rx.functions.Action1<Emitter<UploadResponse>> {
    public ReqUploadParam param;
    public UploadListener listener;
    public TaskScheduler scheduler;

    public UploadTask(TaskScheduler scheduler, ReqUploadParam param, UploadListener listener) {
        this.scheduler = scheduler;
        this.param = param;
        this.listener = listener;
    }

    /**
     * A null map gives empty headers; otherwise each entry is copied with put.
     */
    public final HttpHeaders toHttpHeaders(Map<String, String> map) {
        HttpHeaders headers = new HttpHeaders();
        if (null != map) {
            for (String key : map.keySet()) {
                headers.put(key, map.get(key));
            }
        }
        return headers;
    }

    @Override
    public void call(final Emitter<UploadResponse> emitter) {
        BodyRequest request;
        // Only the exact string PUT selects PUT; any other value, including lower-case put, falls
        // back to POST.
        if (param.method.equals("PUT")) {
            request = new PutRequest(param.requestUrl);
        } else {
            request = new PostRequest(param.requestUrl);
        }
        request.headers(toHttpHeaders(param.headerMap));
        // Bytes take precedence over a file; when neither is present, no body is set.
        if (param.bytes != null) {
            request.upBytes(param.bytes);
        } else if (param.file != null) {
            request.upFile(param.file);
        }
        TaskListener<UploadResponse> upLoadListener = new TaskListener<UploadResponse>() {
            @Override
            public void onStart(RequestTask task) {
                // Each relay is posted to the main looper, so the caller's listener always runs on
                // the main thread.
                if (null != listener) {
                    final RequestTask finalTask = task;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(finalTask);
                        }
                    });
                }
            }

            @Override
            public void onError(RequestTask task, final String errorMessage, final Exception error) {
                if (null != listener) {
                    final RequestTask finalTask = task;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(finalTask, errorMessage, error);
                        }
                    });
                }
                // The failure response keeps code at -1 and uses the error message passed in; it
                // is emitted before the log line and completion.
                UploadResponse response = new UploadResponse();
                response.setSuccess(false);
                response.setMessage(errorMessage);
                response.setUploadParam(param);
                emitter.onNext(response);
                Log.e("UploadTask", Log.getStackTraceString(error));
                emitter.onCompleted();
            }

            @Override
            public void onFinish(RequestTask task) {
                if (null != listener) {
                    final RequestTask finalTask = task;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(finalTask);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final UploadResponse object) {
                if (null != listener) {
                    // Because of subscribeOn, doOnNext runs on the main thread, so the caller gets
                    // the success there. Meanwhile the emitter is fed straight away on the current
                    // thread.
                    rx.Observable.just(object)
                            .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnNext(new rx.functions.Action1<UploadResponse>() {
                                @Override
                                public void call(UploadResponse upLoadParmResult) {
                                    listener.onSuccess(object);
                                }
                            })
                            .subscribe(new DefaultSubscriber<>("UploadAfterRequestOnSubscribe UploadListener<RspUpLoad> listener  onFinish"));
                }
                emitter.onNext(object);
                emitter.onCompleted();
            }

            @Override
            public UploadResponse convert(Response response) throws Exception {
                UploadResponse uploadResponse = new UploadResponse();
                uploadResponse.setUploadParam(param);
                if (response.isSuccessful()) {
                    // The body can be read only once, so result holds the only copy of the text.
                    String result = response.body().string();
                    uploadResponse.onHeaders(response.headers());
                    // An empty 2xx body counts as success with code 0, without parsing. A
                    // non-empty body is handed to parseResponse, which sets success from
                    // checkResult.
                    if (TextUtils.isEmpty(result)) {
                        uploadResponse.setSuccess(true);
                        uploadResponse.setCode(0);
                    } else {
                        uploadResponse.parseResponse(result);
                    }
                } else {
                    // Non-2xx replies are failures that carry the HTTP status message.
                    uploadResponse.setSuccess(false);
                    uploadResponse.setMessage(response.message());
                }
                return uploadResponse;
            }
        };

        // 设置取消请求的回调
        emitter.setCancellation(new rx.functions.Cancellable() {
            @Override
            public void cancel() throws Exception {
            }
        });
        // Queues the request; the adapter's callbacks, not this call, feed the emitter.
        scheduler.addTask(param.taskTag, request, upLoadListener);
    }
}
