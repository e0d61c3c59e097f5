// Stand-in for the Weibo SDK (4.x, not served): there is no Weibo client to share through, so a
// result intent always reports a failed share.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    /** There is no Weibo client to hand the message to; its result never comes back. */
    public void shareMessage(com.sina.weibo.sdk.api.WeiboMultiMessage message, boolean onlyClient) {
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null) {
            callback.onWbShareFail();
        }
    }
}
