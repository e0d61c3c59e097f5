// Stand-in for the OPPO push SDK's PushManager (not served): there is no OPPO push service here,
// so push is not supported, a register call reaches no service (no callback) and there is no
// registration id (empty).
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushAdapter;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
    }

    public String getRegisterID() {
        return "";
    }
}
