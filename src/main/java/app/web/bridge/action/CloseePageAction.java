/*
 * Handles the "JSClosePage" bridge message by forwarding a close-page request to the bridge
 * callback; the payload is ignored and a null callback makes it a no-op.
 */
package app.web.bridge.action;

import app.web.JsBridgeCallback;
import app.web.bridge.base.WebAction;

public class CloseePageAction extends WebAction {

    public CloseePageAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void perform() {
        if (callback != null) {
            callback.jsClosePage();
        }
    }

    @Override
    public void prepare() {

    }
}
