package com.quavatro.cyvozo.common.widget.webkit.bridge;

/**
 * The "webNeedLogin" bridge message: data.url is the page to reload after login (URL-encoded).
 */
public class InkeJsLoginModel {
    public String action;
    public InkeJsLoginData data;

    public static class InkeJsLoginData {
        public String url;
    }
}
