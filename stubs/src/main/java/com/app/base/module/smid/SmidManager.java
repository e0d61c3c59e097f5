// Stand-in for the device-fingerprint service's id holder (the service is not served here): there is
// no fingerprint, so the smid stays empty and never changes.
package com.app.base.module.smid;

public final class SmidManager {

    private static final SmidManager INSTANCE = new SmidManager();

    private OnSmidChangeListener listener;

    public interface OnSmidChangeListener {
        void onChange();
    }

    public static SmidManager getInstance() {
        return INSTANCE;
    }

    public String getSmid() {
        return "";
    }

    public void setOnSmidChangeListener(OnSmidChangeListener listener) {
        this.listener = listener;
    }

    public void clearOnSmidChangeListener() {
        listener = null;
    }
}
