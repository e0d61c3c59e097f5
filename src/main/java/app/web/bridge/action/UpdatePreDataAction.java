/*
 * Handles the case-sensitive "updatePreData" action: prepare parses a LivePreInfoModel from the
 * JSON, and perform hands it to updateLivePreInfo on the callback, skipping the call if the model
 * or callback is null.
 */
package app.web.bridge.action;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.action.model.LivePreInfoModel;

public class UpdatePreDataAction extends WebAction {

    public LivePreInfoModel livePreInfo;

    public UpdatePreDataAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (livePreInfo != null && callback != null) {
            callback.updateLivePreInfo(livePreInfo);
        }
    }

    @Override
    public void prepare() {
        livePreInfo = JsonUtils.fromJson(json, LivePreInfoModel.class);
    }
}
