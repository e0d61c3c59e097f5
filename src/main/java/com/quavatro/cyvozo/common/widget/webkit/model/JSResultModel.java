package com.quavatro.cyvozo.common.widget.webkit.model;

/**
 * A result handed back to the page through sendInkeJsInfo.
 */
public class JSResultModel {
    public String action;
    public JSResultData data;

    public static class JSResultData {
        public int code;
        public String message;
    }
}
