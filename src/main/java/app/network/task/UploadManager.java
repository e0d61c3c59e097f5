/*
 * Starts an upload as an Rx stream. On subscription, work moves to the request scheduler. There it
 * builds an UploadTask, which queues the request and emits UploadResponse values through a
 * buffering emitter.
 */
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
     * The lock covers only building the chain; the upload itself runs later, when the returned
     * observable is subscribed.
     */
    public synchronized rx.Observable<UploadResponse> upload(final ReqUploadParam param, final UploadListener listener) {
        final TaskScheduler scheduler = NetworkService.getTaskScheduler();
        return rx.Observable.just(scheduler)
                .observeOn(NetworkSchedulers.requestScheduler())
                .concatMap(new rx.functions.Func1<TaskScheduler, rx.Observable<UploadResponse>>() {
                    @Override
                    public rx.Observable<UploadResponse> call(TaskScheduler taskScheduler) {
                        UploadTask task = new UploadTask(scheduler, param, listener);
                        return rx.Observable.create(task, Emitter.BackpressureMode.BUFFER);
                    }
                });
    }
}
