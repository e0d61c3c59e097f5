package com.quavatro.cyvozo.autotrack;

import android.app.Application;

/**
 * Holds the auto-track config once the app has initialised auto-tracking; later refreshes
 * replace it.
 */
public class AutoTrackManager {
    private static final AutoTrackManager INSTANCE = new AutoTrackManager();

    private volatile AutoTrackConfig config;

    private AutoTrackManager() {
    }

    public static AutoTrackManager getInstance() {
        return INSTANCE;
    }

    public void initAutoTrack(Application app, AutoTrackConfig config) {
        this.config = config;
    }

    /** The config given at init or at the last refresh; null before init. */
    public AutoTrackConfig getAutoTrackConfig() {
        return config;
    }

    public void refreshAutoTrackConfig(AutoTrackConfig config) {
        this.config = config;
    }
}
