/*
 * Handles "setTitleRightButton": prepare turns the JSON into a RightButtonModel, and perform
 * passes it to the callback's setRightButton, skipping the call when either the model or the
 * callback is null, including when prepare never ran.
 */
package app.web.bridge.action;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.action.model.RightButtonModel;

public class SetRightButtonAction extends WebAction {

    public RightButtonModel rightButton;

    public SetRightButtonAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (rightButton != null && callback != null) {
            callback.setRightButton(rightButton);
        }
    }

    @Override
    public void prepare() {
        rightButton = JsonUtils.fromJson(json, RightButtonModel.class);
    }

}
