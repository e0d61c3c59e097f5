package app.network.task;

import com.quavatro.cyvozo.network.download.NetworkService;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import app.network.NetworkSchedulers;
import app.network.response.UploadResponse;

import rx.Emitter;

public class UploadManager {
    public static UploadManager create() {
        return new UploadManager();
    }

    /**
     * Synchronized, so concurrent calls build their chains one at a time. Each task is created
     * with BUFFER backpressure mode.
     */
    public synchronized r.e_2<UploadResponse> upload(final ReqUploadParam param, final UploadListener listener) {
        final TaskScheduler scheduler = NetworkService.getTaskScheduler();
        return r.e_2.D(scheduler)
                .M(NetworkSchedulers.requestScheduler())
                .e(new r.m.g_2<TaskScheduler, r.e_2<UploadResponse>>() {
                    @Override
                    public r.e_2<UploadResponse> call(TaskScheduler taskScheduler) {
                        // The taskScheduler argument is ignored. The scheduler captured from
                        // NetworkService is used.
                        UploadTask task = new UploadTask(scheduler, param, listener);
                        return r.e_2.z(task, Emitter.BackpressureMode.BUFFER);
                    }
                });
    }
}
