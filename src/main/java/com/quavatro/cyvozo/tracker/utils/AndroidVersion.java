package com.quavatro.cyvozo.tracker.utils;

import android.os.Build;

/**
 * Platform level checks of the tracker.
 */
public final class AndroidVersion {

    public static final boolean AT_LEASET_17 = Build.VERSION.SDK_INT >= 17;

    private AndroidVersion() {
    }
}
