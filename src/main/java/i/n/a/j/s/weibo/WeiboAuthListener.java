/*
 * Turns Weibo SDK auth callbacks into three abstract hooks. Cancel goes to onAuthCancel, and
 * success passes the token's Bundle form to onAuthSuccess. A connection failure is wrapped as a
 * WeiboException whose message is the error code, a colon and the error text.
 */
package i.n.a.j.s.weibo;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.exception.WeiboException;

public abstract class WeiboAuthListener implements WbAuthListener {

    @Override
    public void cancel() {
        onAuthCancel();
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        onAuthFailure(new WeiboException(errorMessage.getErrorCode() +
                ": " + errorMessage.getErrorMessage()));
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        onAuthSuccess(token.getBundle());
    }

    public abstract void onAuthCancel();

    public abstract void onAuthSuccess(Bundle values);

    public abstract void onAuthFailure(WeiboException e);
}
