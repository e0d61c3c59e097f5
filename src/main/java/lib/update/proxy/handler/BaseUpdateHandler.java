package lib.update.proxy.handler;

import lib.update.proxy.UpdateProxy;

/** Takes the update check's answer and decides, through the proxy, what follows. */
public abstract class BaseUpdateHandler {
    public abstract void checkUpdate(String result, UpdateProxy updateProxy);
}
