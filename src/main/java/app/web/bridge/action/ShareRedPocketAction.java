/*
 * Handles "shareRedPocketImage", matched case-insensitively: prepare parses a RedPocketImageModel
 * from the JSON, and perform passes it to setShareRedPocketImageInfo only when both the model and
 * the callback are non-null.
 */
package app.web.bridge.action;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.action.model.RedPocketImageModel;

public class ShareRedPocketAction extends WebAction {

    public RedPocketImageModel redPocketImage;

    public ShareRedPocketAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (redPocketImage != null && callback != null) {
            callback.setShareRedPocketImageInfo(redPocketImage);
        }
    }

    @Override
    public void prepare() {
        redPocketImage = JsonUtils.fromJson(json, RedPocketImageModel.class);
    }
}
