/*
 * Runs one RequestTask as soon as the watcher is built. The constructor marks the task started,
 * tells the listener, and enqueues the request on a client that uses the scheduler's timeouts. The
 * watcher serves both as the OkHttp callback and as the progress callback of the wrapped body, and
 * it writes progress into the task. Success and failure both end in deliver, which drops the task
 * from the scheduler and posts a ResultMessage to the scheduler's handler.
 */
package app.network.task;

import android.os.Message;

import com.cynorex.network.RetrofitManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.common.config.NetworkPolicy;
import app.network.ProgressCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs one task: starts its request at once, keeps its progress, and hands the result (state 3,
 * converted by the listener) or the error (state 4) to the scheduler's result handler.
 */
public class TaskWatcher<T> implements Callback, ProgressCallback {
    public final RequestTask task;
    public final TaskListener<T> listener;
    private final TaskScheduler scheduler = TaskScheduler.getInstance();

    public TaskWatcher(RequestTask task, TaskListener<T> listener) {
        this.task = task;
        this.listener = listener;
        task.setListener(listener);
        NetworkPolicy policy = scheduler.getConfig().getPolicy();
        // Builds a copy of the shared client that carries the scheduler policy's timeouts, in
        // milliseconds.
        OkHttpClient client = RetrofitManager.INSTANCE.okHttpClient().newBuilder()
                .connectTimeout(policy.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(policy.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(policy.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        // The state and onStart are set before enqueue, so the listener learns of the start before
        // any OkHttp callback can fire.
        task.setState(1);
        listener.onStart(task);
        client.newCall(task.getRequest().toRequest(this)).enqueue(this);
    }

    @Override
    public void onProgress(long bytes, long total, float fraction, long speed) {
        task.setSentBytes(bytes);
        task.setTotalBytes(total);
        task.setProgress(fraction);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            deliver(3, listener.convert(response), null, null);
        } catch (Exception e) {
            deliver(4, null, e.getMessage(), e);
        } finally {
            // Closing in finally releases the response whether convert succeeds or throws. An
            // exception from convert is reported as state 4, like a network failure.
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(4, null, e.getMessage(), e);
    }

    private void deliver(int state, T data, String message, Exception error) {
        scheduler.tasks.remove(task);
        ResultHandler.ResultMessage<T> result = new ResultHandler.ResultMessage<>();
        result.state = state;
        result.data = data;
        result.message = message;
        result.error = error;
        result.task = task;
        Message.obtain(scheduler.getHandler(), 0, result).sendToTarget();
    }
}
