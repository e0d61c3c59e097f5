/*
 * Bridge object exposed to page JavaScript. Its annotated methods let a page finish the hosting
 * activity, go back in the WebView history, open the image picker, or send a message that becomes
 * a native action. The WebView and context are held through soft references, so each method first
 * checks that the referent still exists and does nothing otherwise. A message goes through an
 * RxJava chain that builds and prepares a WebAction on the computation scheduler and then executes
 * it on the main thread, using the callback that setJsListener last stored.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import lib.app.base.async.subscriber.ActionSubscriber;
import app.web.JsBridgeCallback;
import app.web.bridge.action.JsActionFactory;
import app.web.bridge.base.WebAction;
import webview.UrlSchemeChecker;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.lang.ref.SoftReference;

public class InKeJavaScript {

    /**
     * Passed to each action the factory creates. It is read when a message is mapped, so it should
     * be set before the page sends messages.
     */
    public JsBridgeCallback jsListener;

    @JavascriptInterface
    public void getShareData(String title, String desc, String pic_url) {

    }

    public SoftReference<WebView> jsContextRef;

    public SoftReference<Context> activityRef;

    public InKeJavaScript(WebView context, Context mContext) {
        this.jsContextRef = new SoftReference(context);
        this.activityRef = new SoftReference(mContext);
    }

    @JavascriptInterface
    public void finish() {
        // Only an Activity context can be finished, and any other context is ignored.
        if (this.activityRef != null && this.activityRef.get() != null && (this.activityRef.get() instanceof Activity)) {
            ((Activity) this.activityRef.get()).finish();
        }
    }

    @JavascriptInterface
    public boolean goBackToBeforePage() {
        // Returns true only when the WebView still exists and had history to go back to.
        if (this.jsContextRef != null && this.jsContextRef.get() != null && this.jsContextRef.get().canGoBack()) {
            this.jsContextRef.get().goBack();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void openGallery() {
        if (this.activityRef == null || this.activityRef.get() == null || !(this.activityRef.get() instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picked image comes back to the activity's onActivityResult under request code 4.
        intent.setType("image/*");
        ((Activity) this.activityRef.get()).startActivityForResult(intent, 4);
    }

    @JavascriptInterface
    public void sendInkeNativeInfo(String message) {
        // The lock covers only building and subscribing the chain. The map, prepare and execute
        // steps run afterwards on their own schedulers.
        synchronized (this) {
            // Turn the message into an action, prepare it, then execute it.
            Observable.just(message).filter(new Func1<String, Boolean>() {
                @Override
                public  Boolean call(String message) {
                    // Messages that UrlSchemeChecker reports as empty are dropped before any
                    // action is built.
                    return !UrlSchemeChecker.isEmpty(message);
                }
            }).observeOn(rx.schedulers.Schedulers.computation()).map(new Func1<String, WebAction>() {
                @Override
                public  WebAction call(String message) {
                    return new JsActionFactory().create(message, jsListener);
                }
            }).filter(new Func1<WebAction, Boolean>() {
                @Override
                public  Boolean call(WebAction action) {
                    // The factory can return null for a message it does not map, and such messages
                    // end here.
                    return action != null;
                }
            }).doOnNext(new Action1<WebAction>() {
                @Override
                public  void call(WebAction action) {
                    // prepare runs off the main thread, and execute then runs on it after the
                    // observeOn switch.
                    action.prepare();
                }
            }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ActionSubscriber<WebAction>() {
                @Override
                public void onNext(WebAction action) {
                    action.execute();
                }
                @Override
                public void onFinished() {

                }
            });
        }
    }

    public void setJsListener(JsBridgeCallback jsListener) {
        this.jsListener = jsListener;
    }
}
