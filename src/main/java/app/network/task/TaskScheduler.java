/*
 * Queue of request tasks with a shared instance. It holds a synchronized task list, one
 * ResultHandler for delivering results, and a provider of network policy. addTask wraps a request
 * in a task at state 0 and appends it to the list.
 */
package app.network.task;

import app.network.request.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskScheduler {

    /**
     * Created lazily with double-checked locking; volatile makes the constructed instance visible
     * to other threads.
     */
    public static volatile TaskScheduler instance;
    public List<RequestTask> tasks;
    public ResultHandler handler;
    public NetworkConfigProvider config;

    public TaskScheduler() {
        tasks = Collections.synchronizedList(new ArrayList<RequestTask>());
        // The no-argument Handler binds to the Looper of the thread that builds the scheduler, so
        // that thread needs a Looper.
        handler = new ResultHandler();
        config = new NetworkConfigProvider();
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public synchronized <T> void addTask(String taskTag, BaseRequest request, TaskListener<T> listener) {
        RequestTask task = new RequestTask();
        task.setError(taskTag);
        task.setState(0);
        task.setRequest(request);
        tasks.add(task);
        task.setWatcher(new TaskWatcher<>(task, listener));
    }

    public synchronized ResultHandler getHandler() {
        return handler;
    }

    public synchronized NetworkConfigProvider getConfig() {
        return config;
    }
}
