/*
 * Bridge action returned for "performIdcertificationInfo", matched case-insensitively; both its
 * prepare and perform bodies are empty.
 */
package app.web.bridge.action;

import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class IdCertificationInfoAction extends WebAction {

    public IdCertificationInfoAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void perform() {

    }
}
