package com.quavatro.cyvozo.network.download;

import android.content.Context;

import com.quavatro.cyvozo.mechanism.network.Network;

import app.network.task.TaskScheduler;

/**
 * Entry to the transfer tasks (uploads) of the app.
 */
public final class NetworkService {
    public static TaskScheduler getTaskScheduler() {
        return TaskScheduler.getInstance();
    }

    public static boolean isNetworkAvailable(Context context) {
        return Network.isNetworkAvailable(context);
    }

    /** Drops the transfer tasks still queued in the scheduler. */
    public static void stop() {
        getTaskScheduler().tasks.clear();
    }

    /** The scheduler's tasks cannot be resumed, so pausing ends the queued ones as stop does. */
    public static void pause() {
        stop();
    }
}
