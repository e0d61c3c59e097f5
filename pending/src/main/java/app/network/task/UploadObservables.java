package app.network.task;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import app.network.response.UploadResponse;

public class UploadObservables {
    /**
     * Starts one upload through a fresh UploadManager for the given param.
     */
    public static r.e_2<UploadResponse> uploadWithRetry(final UploadListener listener, final ReqUploadParam param) {
        return r.e_2.D(param)
                .e(new r.m.g_2<ReqUploadParam, r.e_2<UploadResponse>>() {
                    @Override
                    public r.e_2<UploadResponse> call(ReqUploadParam reqUploadParam) {
                        return UploadManager.create().upload(reqUploadParam, listener);
                    }
                })
                .U(new r.m.g_2<Throwable, UploadResponse>() {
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
