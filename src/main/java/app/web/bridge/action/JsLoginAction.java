/*
 * Handles the "webNeedLogin" bridge message: prepare deserializes the whole JSON into an
 * InkeJsLoginModel, and perform hands it to the callback's jsLogin, which receives null if prepare
 * has not run.
 */
package app.web.bridge.action;

import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class JsLoginAction extends WebAction {

    public InkeJsLoginModel loginModel;

    public JsLoginAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (callback != null) {
            callback.jsLogin(loginModel);
        }
    }

    @Override
    public void prepare() {
        loginModel = JsonUtils.fromJson(json, InkeJsLoginModel.class);
    }
}
