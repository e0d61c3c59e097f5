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
}
