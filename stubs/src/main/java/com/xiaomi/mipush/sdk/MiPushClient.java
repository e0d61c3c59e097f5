// Stand-in for the MiPush SDK's MiPushClient (not served): there is no MiPush service here, so
// registering reaches nothing and no registration id is handed out (null).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
