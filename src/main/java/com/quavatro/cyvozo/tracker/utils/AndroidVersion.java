package com.quavatro.cyvozo.tracker.utils;

import android.os.Build;

/**
 * Platform level checks of the tracker.
 */
public final class AndroidVersion {

    public static final boolean AT_LEAST_17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    private AndroidVersion() {
    }
}
