/*
 * Maps a raw bridge JSON message to a WebAction: parseAction extracts the "action" string, and
 * resolve picks the concrete action class for it, handing each one the same JSON and callback to
 * parse on its own. Unrecognised, missing or unparsable actions yield null, so callers of create
 * must handle that.
 */
package app.web.bridge.action;

import org.json.JSONException;
import org.json.JSONObject;

import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class JsActionFactory {

    /**
     * A plain pass-through to resolve; the returned action may be null.
     */
    public WebAction create(String json, JsBridgeCallback callback) {
        WebAction webAction = resolve(json, callback);

        return webAction;
    }

    public final WebAction resolve(String json, JsBridgeCallback callback) {
        String action = parseAction(json);
        // The first five names are compared case-sensitively with equals, the rest with
        // equalsIgnoreCase: "SETTITLE" resolves to SetTitleAction, but "jspay" falls through to
        // null.
        if ("setTitleRightButton".equals(action)) {
            return new SetRightButtonAction(json, callback);
        } else if ("shareUrl".equals(action)) {
            return new ShareUrlAction(json, callback);
        } else if ("updatePreData".equals(action)) {
            return new UpdatePreDataAction(json, callback);
        } else if ("JSClosePage".equals(action)) {
            return new CloseePageAction(json, callback);
        } else if ("jsPay".equals(action)) {
            return new PayAction(json, callback);
        } else if ("followAnchor".equals(action)) {
            return new FollowAnchorAction(json, callback);
        } else if ("shareRedPocketImage".equalsIgnoreCase(action)) {
            return new ShareRedPocketAction(json, callback);
        } else if ("webNeedLogin".equalsIgnoreCase(action)) {
            return new JsLoginAction(json, callback);
        } else if ("bindPhone".equalsIgnoreCase(action)) {
            return new BindPhoneAction(json, callback);
        } else if ("isAlipayInstalled".equalsIgnoreCase(action)) {
            return new AlipayInstalledAction(json, callback);
        } else if ("performIdcertificationInfo".equalsIgnoreCase(action)) {
            return new IdCertificationInfoAction(json, callback);
        } else if ("zmcertification".equalsIgnoreCase(action)) {
            return new ZmCertificationAction(json, callback);
        } else if ("setTitle".equalsIgnoreCase(action)) {
            return new SetTitleAction(json, callback);
        } else if ("openlink".equalsIgnoreCase(action)) {
            return new OpenLinkAction(json, callback);
        } else if ("wxcertification".equalsIgnoreCase(action)) {
            return new WxCertificationAction(json, callback);
        }
        // Also reached for the empty string that parseAction returns on bad input.
        return null;
    }

    public static String parseAction(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" when the key is absent, so a message without "action" resolves
            // to null.
            return jsonObject.optString("action");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            return "";
        }
    }
}
