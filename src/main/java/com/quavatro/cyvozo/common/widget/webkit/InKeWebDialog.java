/*
 * Bottom-anchored dialog that hosts an InKeWebView, loads a page described by WebKitParam, and
 * reacts to page events and JavaScript bridge calls. The web view is built once in the constructor
 * from the softly held context. The web clients report loading, progress, title and finish through
 * the WebPageCallback methods, which post messages to WebDialogHandler so that UI changes run on
 * that handler's looper. A download started by the page is handed to a service, and the dialog
 * then closes. onStop tears down the web view, so a stopped dialog cannot load another page.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.sina.weibo.sdk.auth.AuthInfo;

import app.context.AppContext;
import app.log.Logger2;
import i.n.a.j.s.weibo.ShareResult;
import i.n.a.j.s.weibo.WeiboShareCallback;
import i.n.a.j.s.weibo.WeiboShareHandler;
import i.n.a.j.s.weibo.WeiboShareResults;
import i.n.a.j.s.weibo.WeiboSsoHandler;
import app.web.InkeWebChromeClient;
import app.web.InkeWebViewClient;
import app.web.JsBridgeCallback;
import app.web.JsBridgeStubs;
import app.web.WebPageCallback;
import app.web.bridge.action.model.LivePreInfoModel;
import app.web.bridge.action.model.RedPocketImageModel;
import app.web.bridge.action.model.RightButtonModel;
import app.web.bridge.action.model.ShareInfoModel;
import app.web.bridge.action.model.TitleModel;
import app.web.bridge.action.model.WXEmpowerModel;
import webview.UrlSchemeChecker;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class InKeWebDialog extends CommonDialog implements View.OnClickListener, WebPageCallback, WeiboShareCallback, JsBridgeCallback {

    public static final String WX_WEBKIT = "dmwebkit";

    public static final String TAG = InKeWebDialog.class.getSimpleName();

    public InkeWebChromeClient mInKeWebChromeClient;
    public InKeWebView webView;
    public SoftReference<Context> mSoftReferenceContext;
    public ImageView mCloseIv;
    public TextView dialog_webview_title;
    public RelativeLayout dialog_webview_container;
    /**
     * Built along with the dialog, so it binds to the looper of the thread that constructs the
     * dialog. It holds the dialog only weakly.
     */
    public InKeWebDialog.WebDialogHandler mInKeWebHandle = new InKeWebDialog.WebDialogHandler(this);
    /**
     * Bound to the constructing thread's looper; the download listener posts the dismiss here.
     */
    public Handler mHandler = new Handler();
    public ProgressBar loading_progress;
    public WeiboSsoHandler ssoHandler;
    public AuthInfo mAuthInfo;
    public WeiboShareHandler mWeiboShareAPI = null;
    public View testView;
    public String downFileName;
    public boolean allowCancelDown = false;
    /**
     * 4 is the only type for which updateProgress shows the bar, and setData overwrites this
     * value.
     */
    public int ViewType = 0;
    public String shareImg;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;
    public boolean isNeedChangeTitle = false;
    public InKeWebDialog(Context context) {
        super(context, R.style.RoomShareDialog);
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be set before initView, which reads it to build the web view.
        mSoftReferenceContext = new SoftReference<>(context);
        setContentView(R.layout.webview_dialog);
        initView();
    }

    /**
     * Pending handler messages are dropped first so that none reach the view after it is
     * destroyed. Loading about:blank stops the current page before the view is cleared, paused and
     * destroyed. The field is not cleared, so nothing may use webView after this runs.
     */
    private void clearWebView() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.removeCallbacksAndMessages(null);
        }

        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearWebView();
    }

    private void hideLoading() {
        if (loading_progress != null) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Resets history and children, then wires the page client, chrome client and download listener
     * with this dialog as the callback. If the context has been collected, the view gets none of
     * these, and no progress, title or download events arrive.
     */
    private void initWebView() {
        if (webView != null) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();

            if (mSoftReferenceContext != null && mSoftReferenceContext.get() != null) {
                Context mContext = mSoftReferenceContext.get();
                webView.setWebViewClient(new InkeWebViewClient(mContext, this, ""));
                mInKeWebChromeClient = new InkeWebChromeClient(mContext, this);

                webView.setWebChromeClient(mInKeWebChromeClient);
                webView.setDownloadListener(new InKeWebDialog.WebDownloadListener());
            }

        }

    }

    private void loadUrl(String url) {
        // The listener is attached before loading so that bridge calls from the first page reach
        // this dialog. webView is non-null only if the context was reachable when the dialog was
        // built.
        webView.setJsListener(this);
        webView.loadUrl(url);
    }

    private void showLoading() {
        if (loading_progress != null) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(int newProgress) {

        if (loading_progress == null) {
            return;
        }
        // Only type 4 shows the bar; progress is scaled to the bar's max
        if (ViewType == 4) {
            // With the max at 10000, a progress of 37 becomes 3700 and the bar shows it. A
            // progress of 100 becomes 10000, equals the max, and hides the bar.
            newProgress = newProgress * 100;
            if (newProgress == loading_progress.getMax()) {
                loading_progress.setVisibility(View.GONE);
            } else {
                loading_progress.setVisibility(View.VISIBLE);
                loading_progress.setProgress(newProgress);
            }
        } else {
            loading_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDialogAttrs(Context context) {
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    public void initView() {
        loading_progress = (ProgressBar) findViewById(R.id.dialog_webview_progressbar);
        // This max pairs with the ×100 scaling in updateProgress.
        loading_progress.setMax(10000);
        mCloseIv = (ImageView) findViewById(R.id.dialog_webview_close);
        mCloseIv.setOnClickListener(this);
        this.dialog_webview_title = (TextView) findViewById(R.id.dialog_webview_title);
        this.dialog_webview_container = (RelativeLayout) findViewById(R.id.dialog_webview_container);
        // If the context was already collected, no web view is created and webView stays null.
        if (mSoftReferenceContext != null && mSoftReferenceContext.get() != null) {
            webView = new InKeWebView(mSoftReferenceContext.get());
            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webViewParams);
            dialog_webview_container.addView(webView);
            initWebView();
        }

    }

    @Override
    public void onBackPressed() {
        Logger2.d("onBackPressed.......");
        try {
            // Back steps through the page history first, and the default back action runs only
            // when there is no history left. Any exception is printed and swallowed.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_nocontent:
                if (webView != null) {
                    // Reloads the URL that the current page was first requested with.
                    webView.loadUrl(webView.getOriginalUrl());
                }
                break;
            case R.id.dialog_webview_close:
                dismiss();
                break;
        }

    }

    @Override
    public void onFinish() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebDialogHandler.FINISH);
        }

    }

    @Override
    public void onHideLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebDialogHandler.HIDE_LOADING);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed and always reported as handled. Other keys fall
        // through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();

            return true;
        } else {
            Logger2.d("onKeyDown.......");

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLoadShareUrl(String shareUrl) {
        // Only a non-empty URL replaces the stored share URL.
        if (!UrlSchemeChecker.isEmpty(shareUrl)) {
            this.shareUrl = shareUrl;
        }

    }

    @Override
    public void onProgressChanged(int newProgress) {
        Message msg = new Message();
        msg.what = WebDialogHandler.UPDATE_PROGRESS;
        Bundle bd = new Bundle();
        // The key must match the one handleMessage reads with getInt.
        bd.putInt("newProgress", newProgress);
        msg.setData(bd);
        mInKeWebHandle.sendMessage(msg);
    }

    @Override
    public void onReceivedTitle(String title) {
        // A title is forwarded only when isNeedChangeTitle is true and the title is not empty.
        if (mInKeWebHandle != null && isNeedChangeTitle) {
            if (!UrlSchemeChecker.isEmpty(title)) {
                Message msg = new Message();
                msg.what = WebDialogHandler.UPDATE_TITLE;
                Bundle bd = new Bundle();
                bd.putString("title", title);
                msg.setData(bd);
                mInKeWebHandle.sendMessage(msg);
            }
        }
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebDialogHandler.SHOW_CLOSE_BTN);
        }

    }

    @Override
    public void onStartLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebDialogHandler.SHOW_LOADING);
        }

    }

    /**
     * A null param dismisses the dialog. Otherwise the download name, cancel flag, view type and
     * share fields are stored before loadUrl, because the download listener and updateProgress
     * read them once the page is running.
     */
    public void setData(WebKitParam webParams) {

        if (webParams != null) {
            setTitle(webParams.getTitle());
            this.downFileName = webParams.getDownFileName();
            this.ViewType = webParams.getType();
            this.allowCancelDown = webParams.isDownCancelAllow();
            this.shareImg = webParams.getShare_img();
            this.shareTitle = webParams.getShare_title();
            this.shareDesc = webParams.getShare_desc();
            loadUrl(webParams.getUrl());
        } else {
            dismiss();
        }

    }

    public void setTitle(String title) {
        // Does nothing if the title view was not found in the layout.
        if (dialog_webview_title != null) {
            dialog_webview_title.setText(title);
        }

    }

    @Override
    public void jsLogin(InkeJsLoginModel inkeJsLoginModel) {
        // Login, title and WeChat authorisation requests from the page are handed to JsBridgeStubs
        // with this dialog as the target.
        JsBridgeStubs.jsLogin(InKeWebDialog.this, inkeJsLoginModel);
    }

    @Override
    public void jsClosePage() {

    }

    @Override
    public void setTopTitle(TitleModel mTitleModel) {
        JsBridgeStubs.setTopTitle(this, mTitleModel);
    }

    @Override
    public void setShareInfo(ShareInfoModel mShareInfoModel) {

    }

    @Override
    public void setWXEmpowerModel(WXEmpowerModel wxEmpowerModel) {
        JsBridgeStubs.setWXEmpowerModel(this, wxEmpowerModel);
    }

    @Override
    public void setShareRedPocketImageInfo(RedPocketImageModel mRedPocketImageModel) {

    }

    @Override
    public void setRightButton(RightButtonModel mRightButtonModel) {

    }

    @Override
    public void onInitTitleBar() {

    }

    @Override
    public void updateLivePreInfo(LivePreInfoModel updateLivePreInfo) {

    }

    @Override
    public void followAnchor() {

    }

    @Override
    public void onResponse(ShareResult result) {

    }

    @Override
    public void onWbShareSuccess() {
        // Each Weibo share outcome is forwarded to WeiboShareResults with this dialog.
        WeiboShareResults.notifySuccess(this);
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareResults.notifyCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareResults.notifyFailure(this);
    }

    @Override
    public void killOnPause() {

    }

    /**
     * Runs the posted page events on its looper. The weak reference lets the dialog be collected,
     * and any message that arrives after that is dropped.
     */
    public static class WebDialogHandler extends Handler {
        public static final int UPDATE_TITLE = 1;
        public static final int UPDATE_PROGRESS = 2;
        public static final int HIDE_LOADING = 3;
        public static final int SHOW_LOADING = 4;
        public static final int FINISH = 5;
        public static final int SHOW_CLOSE_BTN = 6;
        public WeakReference<InKeWebDialog> mWeakReference;

        public WebDialogHandler(InKeWebDialog mHandle) {
            this.mWeakReference = new WeakReference(mHandle);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.mWeakReference != null && this.mWeakReference.get() != null) {
                InKeWebDialog mHandle = this.mWeakReference.get();
                Bundle bd = msg.getData();
                switch (msg.what) {
                    case UPDATE_TITLE:
                        if (bd != null) {
                            String value = bd.getString("title");
                            if (!TextUtils.isEmpty(value)) {

                            }
                        }
                        break;
                    case UPDATE_PROGRESS:
                        if (bd != null) {
                            int newProgress = bd.getInt("newProgress");
                            // A bundle without the key yields 0, which shows an empty bar when
                            // ViewType is 4.
                            mHandle.updateProgress(newProgress);
                        }
                        break;
                    case HIDE_LOADING:
                        mHandle.hideLoading();
                        break;
                    case SHOW_LOADING:
                        mHandle.showLoading();
                        break;
                    case FINISH:
                        if (mHandle != null) {
                            mHandle.dismiss();
                        }
                        break;
                    case SHOW_CLOSE_BTN:
                        break;
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Inner class so that it reads downFileName and allowCancelDown as setData left them when the
     * download begins.
     */
    public class WebDownloadListener implements DownloadListener {
        public WebDownloadListener() {

        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Everything the download needs travels as extras under these keys.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("filename", downFileName);
            bundle.putString("mimetype", mimetype);
            bundle.putLong("contentLength", contentLength);
            bundle.putBoolean("downCancelAllow", allowCancelDown);
            Intent intent = new Intent();
            intent.setAction("com.duomi.apps.ad.AppDownloadService");
            // Setting the package makes the service intent resolve within this app. Any exception
            // from startService is printed and ignored.
            intent.setPackage(AppContext.getContext().getPackageName());
            intent.putExtras(bundle);

            try {
                AppContext.getContext().startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog closes after every download start, whether or not the service started.
            // The dismiss is posted to mHandler so it runs on that handler's looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    InKeWebDialog.this.dismiss();
                }
            });
        }
    }
}
