/*
 * Handles the case-sensitive "shareUrl" action: prepare parses a ShareInfoModel from the JSON, and
 * perform passes it to the callback's setShareInfo, doing nothing when either the model or the
 * callback is null.
 */
package app.web.bridge.action;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.action.model.ShareInfoModel;

public class ShareUrlAction extends WebAction {

    public ShareInfoModel shareInfo;

    public ShareUrlAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (shareInfo != null && callback != null) {
            callback.setShareInfo(shareInfo);
        }
    }

    @Override
    public void prepare() {
        shareInfo = JsonUtils.fromJson(json, ShareInfoModel.class);
    }
}
