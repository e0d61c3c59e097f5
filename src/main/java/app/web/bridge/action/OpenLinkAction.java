/*
 * Handles the "openlink" bridge message: prepare parses an OpenLinkModel, and perform opens
 * params.url either in an external app or in the in-app web activity, depending on
 * params.openInBrowser. Nothing happens when the model, its params or the URL is missing or empty.
 */
package app.web.bridge.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import app.context.AppContext;
import app.global.ToastUtil;
import app.json.JsonUtils;
import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;
import app.web.bridge.model.OpenLinkModel;

public class OpenLinkAction extends WebAction {

    public OpenLinkModel openLinkModel;

    public OpenLinkAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        openLinkModel = JsonUtils.fromJson(json, OpenLinkModel.class);
    }

    @Override
    public void perform() {
        if (openLinkModel != null && openLinkModel.params != null &&
                !TextUtils.isEmpty(openLinkModel.params.url)) {
            OpenLinkModel.OpenLinkParams p = openLinkModel.params;
            if (p.openInBrowser) {
                try {
                    Uri uri = Uri.parse(p.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Clearing component and selector leaves resolution to the system, limited to
                    // activities that accept BROWSABLE VIEW intents for this URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Starting an activity from a non-Activity context requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show("跳转到浏览器失败");
                    e.printStackTrace();
                }
            } else {
                WebKitParam param = new WebKitParam(p.url, false);
                param.setFrom("js_openlink");
                InKeWebActivity.openLink(AppContext.getContext(), param);
            }
        }
    }
}
