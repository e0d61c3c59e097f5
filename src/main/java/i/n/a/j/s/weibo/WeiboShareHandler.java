/*
 * Wraps the Weibo SDK share handler for an activity. handleIntent routes a returned result intent
 * to the given callback, and a separate check reports whether Weibo is installed on the device.
 */
package i.n.a.j.s.weibo;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import app.context.AppContext;

public class WeiboShareHandler extends WbShareHandler {

    public WeiboShareHandler(Activity activity) {
        super(activity);
    }

    public void handleIntent(Intent intent, WbShareCallback listener) {
        doResultIntent(intent, listener);
    }

    public boolean isWeiboInstalled() {
        return WbSdk.isWbInstall(AppContext.getContext());
    }
}
