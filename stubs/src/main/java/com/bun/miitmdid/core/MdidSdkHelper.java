// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid, closed, not served). No device here offers
// the identifier service, so InitSdk answers "device not supported" and the listener is never called.
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return 1008612; // the SDK's "device not supported"
    }
}
