/*
 * Weibo single sign-on handler for an activity. The create factory first installs the SDK on the
 * application context with the given auth info, then builds the handler.
 */
package i.n.a.j.s.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.context.AppContext;

public class WeiboSsoHandler extends SsoHandler {

    public static WeiboSsoHandler create(Activity activity, AuthInfo authInfo) {
        WbSdk.install(AppContext.getContext(), authInfo);
        return new WeiboSsoHandler(activity);
    }

    public WeiboSsoHandler(Activity activity) {
        super(activity);
    }
}
