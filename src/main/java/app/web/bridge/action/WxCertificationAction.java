/*
 * Handles "wxcertification": prepare parses a WXEmpowerModel from the JSON, and perform passes it
 * to setWXEmpowerModel. Only the callback is checked for null, so a null model is still delivered.
 */
package app.web.bridge.action;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.action.model.WXEmpowerModel;

public class WxCertificationAction extends WebAction {

    public WXEmpowerModel wxEmpowerModel;

    public WxCertificationAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (callback != null) {
            callback.setWXEmpowerModel(wxEmpowerModel);
        }
    }

    @Override
    public void prepare() {
        wxEmpowerModel = JsonUtils.fromJson(json, WXEmpowerModel.class);
    }
}
