package app.web.bridge.base;

import app.web.JsBridgeCallback;

/**
 * One bridge message from a web page: prepare parses it (off the main thread), execute then
 * performs it on the main thread.
 */
public abstract class WebAction {
    public final String json;
    public final JsBridgeCallback callback;

    public WebAction(String json, JsBridgeCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    public abstract void prepare();

    public abstract void perform();

    public void execute() {
        perform();
    }
}
