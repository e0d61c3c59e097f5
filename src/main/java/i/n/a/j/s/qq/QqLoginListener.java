/*
 * Adapts the QQ SDK login callback. Cancellation and errors each show a toast. A completed login
 * with a non-empty JSON response goes to the subclass's onLoginSuccess; a null or empty response
 * shows the empty-result failure toast instead.
 */
package i.n.a.j.s.qq;

import com.quavatro.cyvozo.common.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.context.AppContext;
import app.global.ToastUtil;

import org.json.JSONObject;

public abstract class QqLoginListener implements IUiListener {

    @Override
    public void onCancel() {
        ToastUtil.show(AppContext.getString(R.string.login_cancel));
    }

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            ToastUtil.show(AppContext.getString(R.string.login_fail_empty));
            return;
        }

        final JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.length() == 0) {

            ToastUtil.show(AppContext.getString(R.string.login_fail_empty));
            return;
        }

        onLoginSuccess(jsonResponse);

    }

    @Override
    public void onError(UiError e) {
        ToastUtil.show(AppContext.getString(R.string.login_fail));
    }

    public abstract void onLoginSuccess(JSONObject o);
}
