// Stand-in for the Weibo SDK (4.x, not served): single sign-on through the Weibo client, which is
// never installed here, so an authorisation result never arrives.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
