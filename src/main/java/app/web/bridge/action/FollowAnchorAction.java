/*
 * Handles the "followAnchor" bridge message by calling followAnchor on the bridge callback, doing
 * nothing when the callback is null; the JSON payload is not parsed.
 */
package app.web.bridge.action;

import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class FollowAnchorAction extends WebAction {

    public FollowAnchorAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (callback != null) {
            callback.followAnchor();
        }
    }

    @Override
    public void prepare() {

    }
}
