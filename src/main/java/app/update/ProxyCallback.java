package app.update;

import lib.update.callback.UpdateCallback;
import lib.update.proxy.UpdateProxy;

/**
 * Callback handed to the update proxy for asynchronous parsing.
 */
public final class ProxyCallback implements UpdateCallback {
    public ProxyCallback(String result, UpdateProxy updateProxy) {
    }
}
