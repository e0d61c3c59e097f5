/*
 * Connects a WebView's page lifecycle and navigation to a softly held WebPageCallback. Page start
 * and finish drive the loading indicator, the share URL and the close button. For a
 * HomePageCallback they also report whether the URL's back parameter is homepage.
 * shouldOverrideUrlLoading sends tel:, scheme-matched and router-registered URLs to other screens,
 * and onReceivedSslError lets the user decide whether a load with a certificate error continues.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galleza.soulmatch.RouterComponent;

import app.uri.SchemeUtil;
import webview.UrlSchemeChecker;
import webview.WebViewHelper;
import app.log.Logger2;
import util.intent.IntentLauncher;

import java.lang.ref.SoftReference;

public class InkeWebViewClient extends WebViewClient {


    public SoftReference<WebPageCallback> callbackRef;
    public SoftReference<Context> contextRef;

    public InkeWebViewClient(Context context, WebPageCallback callback, String url) {
        this.contextRef = new SoftReference<>(context);
        this.callbackRef = new SoftReference<>(callback);
    }

    /**
     * One-shot flag set through setNeedClearHistory; the next history update clears the back list.
     */
    public boolean needClearHistory;


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        // The flag is reset when the history is cleared, so clearing happens once for each
        // setNeedClearHistory(true).
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        Logger2.d("onPageFinished>>url" + url + "\n view.canGoBack()=" + view.canGoBack() + " view.canGoBackOrForward(1)="
                + view.canGoBackOrForward(1)
        );

        super.onPageFinished(view, url);


        // The injected script passes the innerText of the ik_share_title, ik_share_img and
        // ik_share_url elements to window.bliveJs.getShareData. If any element is absent,
        // getElementById returns null and the script throws inside the page without reaching
        // getShareData.
        view.loadUrl("javascript:window.bliveJs.getShareData(document.getElementById('ik_share_title').innerText, document.getElementById('ik_share_img').innerText, document.getElementById('ik_share_url').innerText);");

        if (callbackRef != null) {
            WebPageCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onHideLoading();
                callback.onLoadShareUrl(url);
                callback.onShowCloseBtn();


                if (callback instanceof HomePageCallback) {
                    handleHomePageProtocol(url);
                }

            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // Runs before the callback hears of the new page and before the base class is called.
        WebViewHelper.removeJavascriptInterfaces(view);

        if (callbackRef != null) {
            WebPageCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onStartLoading();
                callback.onLoadShareUrl(url);

                if (callback instanceof HomePageCallback) {
                    handleHomePageProtocol(url);
                }
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * A load error only hides the loading indicator; no error details reach the callback.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callbackRef != null) {
            WebPageCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onHideLoading();
            }
        }
    }

    /**
     * With no handler there is nothing to answer, so the method returns. The positive button calls
     * proceed, while the negative button, a dialog cancel, or any failure to build or show the
     * dialog calls cancel.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (handler == null) {
            return;
        }

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("是否继续访问");
            builder.setPositiveButton("继续",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.proceed();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            handler.cancel();
        }
    }


    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Checks run in order and the first match wins: empty URL, tel:, missing scheme,
     * SchemeUtil.isHttpUrl, SchemeUtil.isAlipayScheme, then the router. Anything left goes to the
     * base class.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // tel: links open through an ACTION_VIEW intent started from the stored context, returning
        // true; with no context the WebView handles them.
        if (!UrlSchemeChecker.isEmpty(url) && url.startsWith("tel:")) {
            if (contextRef != null && contextRef.get() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                contextRef.get().startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        final Uri ingkeUri = Uri.parse(url);
        String scheme = ingkeUri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // These URLs stay in the WebView, and the callback gets onInitTitleBar before the base
        // class decides.
        if (SchemeUtil.isHttpUrl(url)) {
            WebPageCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.onInitTitleBar();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        if (SchemeUtil.isAlipayScheme(ingkeUri)) {

            if (contextRef == null || contextRef.get() == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            try {
                Context context = contextRef.get();
                Intent i = new Intent();
                i.setAction("android.intent.action.VIEW");
                i.setData(ingkeUri);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                IntentLauncher.launch(context, i);

                WebPageCallback callback = callbackRef.get();
                if (callback != null) {
                    // After a successful launch the callback gets killOnPause. A launch exception
                    // is printed, and the URL falls through to the router check.
                    callback.killOnPause();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registered URLs are routed only from an Activity context; otherwise they fall through to
        // the base class.
        if (RouterComponent.Companion.isRegistered(url)) {
            Context context = contextRef.get();
            if (context != null && context instanceof Activity) {
                RouterComponent.Companion.router((Activity) context, url, false);
                return true;
            }

        }

        return super.shouldOverrideUrlLoading(view, url);
    }


    private void handleHomePageProtocol(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return;
            }
            String from = uri.getQueryParameter("back");
            if ("homepage".equalsIgnoreCase(from)) {
                ((HomePageCallback) callbackRef.get()).onNeedBackHomePage(true);
            } else {
                ((HomePageCallback) callbackRef.get()).onNeedBackHomePage(false);
            }
        } catch (Throwable th) {
        }
    }
}
