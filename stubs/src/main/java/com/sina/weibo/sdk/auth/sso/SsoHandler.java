// Stand-in for the Weibo SDK (4.x, not served): single sign-on through the Weibo client, which is
// never installed here, so a login fails and an authorisation result never arrives.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    /** No Weibo client or web login is reachable here: the login fails at once. */
    public void authorize(com.sina.weibo.sdk.auth.WbAuthListener listener) {
        listener.onFailure(new com.sina.weibo.sdk.auth.WbConnectErrorMessage("-1", "Weibo is not installed"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
