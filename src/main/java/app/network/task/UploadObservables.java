/*
 * Runs one upload through UploadManager and never ends with an error, because any failure becomes
 * a fallback response.
 */
package app.network.task;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import app.network.response.UploadResponse;

public class UploadObservables {
    public static rx.Observable<UploadResponse> uploadWithRetry(final UploadListener listener, final ReqUploadParam param) {
        return rx.Observable.just(param)
                .concatMap(new rx.functions.Func1<ReqUploadParam, rx.Observable<UploadResponse>>() {
                    @Override
                    public rx.Observable<UploadResponse> call(ReqUploadParam reqUploadParam) {
                        // A new UploadManager is built for each upload, when the parameter is
                        // emitted.
                        return UploadManager.create().upload(reqUploadParam, listener);
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, UploadResponse>() {
                    // The fallback carries the original parameters but keeps the ResponseBase
                    // defaults, so it reads success false, code -1 and a null message; the
                    // throwable is not passed on.
                    @Override
                    public UploadResponse call(Throwable throwable) {
                        String error = "call: throwable:" + throwable;
                        UploadResponse uploadResponse = new UploadResponse();
                        uploadResponse.setUploadParam(param);
                        return uploadResponse;
                    }
                });
    }
}
