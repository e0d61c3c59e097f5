/*
 * Handles "setTitle": prepare parses the JSON into a TitleModel, and perform forwards it to
 * setTopTitle. Only the callback is null-checked, so a null title is forwarded as is.
 */
package app.web.bridge.action;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.action.model.TitleModel;

public class SetTitleAction extends WebAction {

    public TitleModel title;

    public SetTitleAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (callback != null) {
            callback.setTopTitle(title);
        }
    }

    @Override
    public void prepare() {
        title = JsonUtils.fromJson(json, TitleModel.class);
    }
}
