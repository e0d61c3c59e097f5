// Stand-in for the Weibo SDK (4.x, not served): no Weibo client is installed here, so the SDK
// installs with nothing to reach and reports Weibo as not installed.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
