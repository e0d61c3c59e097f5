/*
 * Supplies the tracker's settings: implementers must give the eight abstract getters, while each
 * of the seven default ones hands this config to TrackerConfigDefaults, so an implementer
 * overrides only the values it wants to change.
 */
package com.quavatro.cyvozo.tracker;

import java.util.HashMap;

import i.n.a.tracker.TrackerConfigDefaults;
import okhttp3.OkHttpClient;

/**
 * The identity, device and endpoint values the tracker reports with; unset ones fall back to
 * TrackerConfigDefaults.
 */
public interface TrackerConfig {
    String getCC();

    String getCv();

    String getDevi();

    String getLc();

    String getOaid();

    String getSmid();

    String getUid();

    String getUploadUrl();

    /**
     * Passing this lets the default helper read the other getters of the same config.
     */
    default String getBiz() {
        return TrackerConfigDefaults.getBizDefault(this);
    }

    default OkHttpClient getOkHttpClient() {
        return TrackerConfigDefaults.getOkHttpClientDefault(this);
    }

    default int getRetryInterval() {
        return TrackerConfigDefaults.getRetryIntervalDefault(this);
    }

    default HashMap<String, String> getExtras() {
        return TrackerConfigDefaults.getExtrasDefault(this);
    }

    default String getMdPath() {
        return TrackerConfigDefaults.getMdPathDefault(this);
    }

    default boolean isDebuggable() {
        return TrackerConfigDefaults.isDebuggableDefault(this);
    }

    default String getSourceInfo() {
        return TrackerConfigDefaults.getSourceInfoDefault(this);
    }
}
