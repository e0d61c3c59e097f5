package com.quavatro.cyvozo.common.widget.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.web.JsBridgeCallback;

/**
 * The app's WebView: JavaScript on, and the native bridge ({@link InKeJavaScript}) reachable from
 * the page as window.bliveJs; the page's bridge messages go to the listener set with setJsListener.
 */
public class InKeWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "bliveJs";

    private InKeJavaScript javaScript;

    public InKeWebView(Context context) {
        super(context);
        init(context);
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InKeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        javaScript = new InKeJavaScript(this, context);
        addJavascriptInterface(javaScript, JS_INTERFACE_NAME);
    }

    public InKeJavaScript getJavaScript() {
        return javaScript;
    }

    public void setJsListener(JsBridgeCallback listener) {
        javaScript.setJsListener(listener);
    }
}
