// Stand-in for the vivo push SDK's PushClient (not served): there is no vivo push service here,
// so the device is not supported, turning push on reports the SDK's "not supported" state (101)
// and there is no registration id (null).
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }
}
