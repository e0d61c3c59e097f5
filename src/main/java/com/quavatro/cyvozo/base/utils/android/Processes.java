/*
 * Finds the current process's name, and whether a named process of the app is in the foreground,
 * through the system's list of running app processes. On Android 9 and later, getProcessName asks
 * the platform directly; before that it matches this process id in the list.
 */
package com.quavatro.cyvozo.base.utils.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

import app.context.AppContext;

/** This process and the app's other processes. */
public final class Processes {

    private Processes() {
    }

    /** The name of the process this code runs in. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The entry whose pid equals this process's id carries its name.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Null when the service or the list is missing or has no entry for this pid.
        return null;
    }

    /** Whether the named process of this app is running in the foreground. */
    public static boolean isProcessShowing(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The first entry with this name decides. It counts as showing only at foreground
            // importance, so a visible but background process gives false.
            if (info.processName.equals(processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // A process that is not in the list is treated as not showing.
        return false;
    }
}
