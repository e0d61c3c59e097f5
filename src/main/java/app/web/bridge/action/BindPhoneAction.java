/*
 * Handles the "bindPhone" bridge message by asking the LoginRouter service to start phone binding
 * with the application context; prepare has nothing to parse, and the JSON payload is never read.
 */
package app.web.bridge.action;

import app.context.AppContext;
import app.lib.common.service.router.login.LoginRouter;
import lib.base.kit.business.router.ServiceProvider;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class BindPhoneAction extends WebAction {

    public BindPhoneAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void perform() {
        ServiceProvider.getService(LoginRouter.class).delegatePhoneBind(AppContext.getContext(),
                "JS_AUTHENTICATION", "");
    }
}
