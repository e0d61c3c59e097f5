package com.quavatro.meelivevideo;

import android.content.Context;
import android.util.Log;

/** The SDK's debug log: lines added here go to logcat under the SDK's tag. */
public class LogcatHelper {
    private static volatile LogcatHelper sInstance;

    private LogcatHelper() {
    }

    public static LogcatHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LogcatHelper.class) {
                if (sInstance == null) {
                    sInstance = new LogcatHelper();
                }
            }
        }
        return sInstance;
    }

    public void addLogString(String line) {
        Log.i("meelivevideo", line);
    }
}
