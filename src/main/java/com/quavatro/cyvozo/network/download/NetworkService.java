package com.quavatro.cyvozo.network.download;

import app.network.task.TaskScheduler;

/**
 * Entry to the transfer tasks (uploads) of the app.
 */
public final class NetworkService {
    public static TaskScheduler getTaskScheduler() {
        return TaskScheduler.getInstance();
    }
}
