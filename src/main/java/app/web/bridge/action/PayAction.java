/*
 * Created by the action factory for the exact, case-sensitive "jsPay" action; prepare deserializes
 * the JSON into an InkeJavaScriptPayModel, and perform has an empty body.
 */
package app.web.bridge.action;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;

import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class PayAction extends WebAction {

    public PayAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        InkeJavaScriptPayModel tmp = JsonUtils.fromJson(json, InkeJavaScriptPayModel.class);
    }

    @Override
    public void perform() {

    }
}
