/*
 * Handles "zmcertification": prepare parses a ZmCertificationModel, and perform opens its data.url
 * in the in-app web activity. The page is opened directly with the application context rather than
 * through the callback.
 */
package app.web.bridge.action;

import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import app.context.AppContext;
import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.model.ZmCertificationModel;

public class ZmCertificationAction extends WebAction {

    public ZmCertificationModel certification;

    public ZmCertificationAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        // Opening requires a parsed model, a non-null callback and non-null data; if any of them
        // is missing, nothing is opened.
        if (certification != null && callback != null) {
            ZmCertificationModel.ZmCertificationData data = certification.data;
            if (data != null) {
                WebKitParam param = new WebKitParam(data.url, false);
                InKeWebActivity.openLink(AppContext.getContext(), param);
            }
        }
    }

    @Override
    public void prepare() {
        certification = JsonUtils.fromJson(json, ZmCertificationModel.class);
    }
}
