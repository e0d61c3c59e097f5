package com.quavatro.cyvozo.tracker.utils;

import app.log.Logger2;

/**
 * The tracker's log lines, written through the app's logger.
 */
public final class TrackerLogger {

    private TrackerLogger() {
    }

    public static void i(String msg) {
        Logger2.info("Tracker: " + msg);
    }

    public static void e(String msg) {
        Logger2.error("Tracker: " + msg);
    }
}
