package com.quavatro.cyvozo.common.widget.webkit.bridge.model;

/**
 * The "jsPay" bridge message.
 */
public class InkeJavaScriptPayModel {
    public String action;
}
