/*
 * Hosts one web page in an InKeWebView inside an activity, started through the static openLink
 * methods, which put a WebKitParam under the WEBKIT_PARAMS extra. onCreate finds the views, reads
 * that param in setData, makes this activity the callback of the WebView clients and the JS
 * listener, then loads the URL. Client callbacks post messages to a handler that holds the
 * activity weakly, and that handler updates the title, progress bar, loading state and close
 * button. Bridge callbacks let the page set the title, the right button and share info, ask for
 * login and close itself; the native side answers by loading javascript: URLs that call
 * sendInkeJsInfo. Share results come back through a QQ listener fed by onActivityResult, a
 * message-dispatcher listener and Weibo callbacks, tied together by mEntity, mShareDialog,
 * isShareToWx and isRedPocketShare, with listeners registered in onCreate and removed in
 * onDestroy.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.HomeActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.cyvozo.common.widget.webkit.model.JSResultModel;
import com.quavatro.cyvozo.common.widget.webkit.model.JSResultWXCertificationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.cyvozo.webkit.share.UrlShareDialog;
import com.quavatro.tenon.login.event.PhoneBindResultEvent;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.login.event.LoginEvent;
import webview.UrlSchemeChecker;
import app.voice.util.DialogHelper;
import app.web.InkeWebChromeClient;
import app.web.InkeWebViewClient;
import app.web.HomePageCallback;
import app.web.JsBridgeCallback;
import app.web.JsBridgeStubs;
import app.web.WebNavButton;
import app.web.bridge.action.model.LivePreInfoModel;
import app.web.bridge.action.model.RedPocketImageModel;
import app.web.bridge.action.model.RightButtonModel;
import app.web.bridge.action.model.ShareInfoModel;
import app.web.bridge.action.model.TitleModel;
import app.web.bridge.action.model.WXEmpowerModel;
import app.web.event.AlipayInstalledEvent;
import app.core.base.framework.widget.web.event.ShareRequestEvent;
import app.core.base.framework.widget.web.event.ShareToWxEvent;
import app.context.AppContext;
import app.common.lib.util.display.statusbar.StatusBarHelper;
import app.global.ToastUtil;
import app.json.JsonUtils;
import app.log.Logger2;
import util.intent.IntentLauncher;
import app.message.MessageDispatcher;
import app.message.MessageListener;
import lib.base.kit.business.router.ServiceProvider;
import app.lib.common.service.router.login.LoginRouter;
import i.n.a.j.s.qq.QqShareHelper;
import i.n.a.j.s.weibo.ShareResult;
import i.n.a.j.s.weibo.WeiboShareCallback;
import i.n.a.j.s.weibo.WeiboShareHandler;
import i.n.a.j.s.weibo.WeiboShareHandlerFactory;
import i.n.a.j.s.weibo.WeiboShareResults;
import i.n.a.j.s.weibo.WeiboSsoHandler;
import tracking.ShareTracker;
import app.login.LoginListenerAdapter;
import app.login.LoginManager;
import share.platform2.ShareParams;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 通用内嵌浏览器，负责创建WebView和基础页面。
 */
public class InKeWebActivity extends CyvoZoBaseActivity implements View.OnClickListener,
        HomePageCallback, WeiboShareCallback, JsBridgeCallback {

    public static final String WX_WEBKIT = "dmwebkit";
    public static final String WEB_SECRET_PARAM = "n_e=1";
    /**
     * Platform label passed to ShareTracker when isShareToWx is true; the other case uses
     * "weixin_zone".
     */
    public static final String weixin = "weixin";

    public static void openLink(Context context, WebKitParam param) {
        if (LoginManager.getInstance().isVisitor()) {
            String url = null;
            if (!param.getUrl().contains("?")) {
                url = param.getUrl() + "?";
            } else {
                url = param.getUrl() + "&";
            }
            url += "isLogin";
            url += "=";
            url += LoginManager.getInstance().isVisitor() ? "0" : "1";

            // The extended URL is wrapped in a new WebKitParam built with the one-argument
            // constructor.
            realOpenLink(context, new WebKitParam(url));
        } else {
            realOpenLink(context, param);
        }

    }

    /**
     * Skips the visitor check and launches with param exactly as given.
     */
    public static void openLinkNoLimit(Context context, WebKitParam param) {
        realOpenLink(context, param);
    }

    /**
     * Same visitor handling as openLink, but the page is started for a result. finish() sets
     * RESULT_OK, so the caller sees RESULT_OK whenever the page closes through finish().
     */
    public static void openLinkWithResult(Activity context, WebKitParam param, int requestCode) {
        if (LoginManager.getInstance().isVisitor()) {
            String url = null;
            if (!param.getUrl().contains("?")) {
                url = param.getUrl() + "?";
            } else {
                url = param.getUrl() + "&";
            }
            url += "isLogin";
            url += "=";
            url += LoginManager.getInstance().isVisitor() ? "0" : "1";

            // The param's url carries its common parameters already; only isLogin is added.
            realOpenLinkWithResult(context, new WebKitParam(url, false), requestCode);
        } else {
            realOpenLinkWithResult(context, param, requestCode);
        }

    }

    /**
     * The "WEBKIT_PARAMS" key must match the one setData reads; if the extra is missing there, the
     * page finishes at once.
     */
    public static void realOpenLink(Context context, WebKitParam param) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", param);
        intent.putExtras(bundle);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application, because there is no calling task to join.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentLauncher.launch(context, intent);
    }

    /**
     * Takes an Activity because startActivityForResult delivers the result to it; no NEW_TASK flag
     * is set here.
     */
    public static void realOpenLinkWithResult(Activity context, WebKitParam param, int requestCode) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", param);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public Context mContext;

    /** 加载进度条 */
    public ProgressBar loading_progress;
    /**
     * 无内容显示view
     */
    public View loading_nocontent;

    public boolean allowCancelDown = false;

    public String downFileName;

    /**
     * wechat img share
     */
    public String shareImg;
    public String shareTitle;
    public String shareDesc;

    /** webview */
    public InKeWebView webView;
    /** title */
    public TextView txt_title;

    public TextView right_txt;

    public ImageView mImageClose;
    /**
     * 分享按钮
     */
    public WebNavButton rightBtn;

    public RelativeLayout mTitleBar, mWebLayout;

    public ImageButton back;

    /**
     * Set by onLoadShareUrl; empty values are ignored, so an earlier URL is kept.
     */
    public String shareUrl;
    /**
     * Replaced by every gotoWebShareDialog call. callbackH5ShareResult reads getShareType() from
     * the latest dialog, so no result reaches the page before a dialog has been created.
     */
    public UrlShareDialog mShareDialog;

    public int ViewType = 0;// 4: 只在顶部显示进度条
    /**
     * Set in setData when the launcher gave no title; only then does onReceivedTitle pass page
     * titles to the title bar.
     */
    public boolean isNeedChangeTitle = false;

    public InkeWebViewClient mWebviewClient;
    public InkeWebChromeClient mInKeWebChromeClient;

    /**
     * Source tag from WebKitParam, handed to InkeWebViewClient and written into
     * ShareParams.appName before each share.
     */
    public String mSoucreFrom;

    /**
     * Becomes true once the page calls setRightButton. From then on, taps on the right icon or
     * text go to the page as onTitleRightButtonClick and no longer open the native share dialog.
     */
    public boolean isJsSetInfo = false;

    /** 弱引用Handler */
    public WebActivityHandler mInKeWebHandle = new WebActivityHandler(this);

    /**
     * 以弱引用持有Activity，在主线程更新页面的Handler
     */
    public static class WebActivityHandler extends Handler {
        /** 更新标题 */
        public static final int UPDATE_TITLE = 1;
        /** 更新进度条 */
        public static final int UPDATE_PROGRESS = 2;
        /** 隐藏加载进度 */
        public static final int HIDE_LOADING = 3;
        /** 显示加载进度 */
        public static final int SHOW_LOADING = 4;
        /** 页面关闭 */
        public static final int FINISH = 5;
        /** 展示关闭按钮 */
        public static final int SHOW_CLOSE_BTN = 6;

        /**
         * Held weakly so queued messages don't keep a finished activity alive; handleMessage drops
         * any message that arrives after the activity has been collected.
         */
        public WeakReference<InKeWebActivity> mWeakReference;

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread. The
         * field initializer runs while the framework constructs the activity, so messages are
         * handled on the main thread.
         */
        public WebActivityHandler(InKeWebActivity mInKeWebActivity) {
            super();
            mWeakReference = new WeakReference<>(mInKeWebActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == mWeakReference || null == mWeakReference.get()) {
                return;
            }
            InKeWebActivity mActivity = mWeakReference.get();
            Bundle mBundle = msg.getData();

            switch (msg.what) {
                // Empty titles are ignored and the current text stays.
                case UPDATE_TITLE:
                    if (null != mBundle) {
                        String title = mBundle.getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            mActivity.updateTitle(title);
                        }
                    }
                break;
                case UPDATE_PROGRESS:
                    if (null != mBundle) {
                        // Raw WebView progress from onProgressChanged, expected in 0–100;
                        // updateProgress scales it.
                        int newProgress = mBundle.getInt("newProgress");
                        mActivity.updateProgress(newProgress);
                    }
                break;
                case HIDE_LOADING:
                    mActivity.hideLoading();
                break;
                case SHOW_LOADING:
                    mActivity.showLoading();
                break;
                case FINISH:
                    mActivity.finish();
                break;
                case SHOW_CLOSE_BTN:
                    mActivity.showCloseBtn();
                    break;
                default:
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Pending handler messages are removed first, so none can reach updateProgress or showCloseBtn
     * after the WebView is gone. The WebView is detached from its parent before destroy(), and
     * onPause() stops page activity before the native side is released. Called only from
     * onDestroy.
     */
    private void clearWebView(){
        if (null != mInKeWebHandle) {
            mInKeWebHandle.removeCallbacksAndMessages(null);
        }
        if (null != webView) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setJsListener(null);
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
        }
    }

    /**
     * Shows the close icon only while the WebView has history to go back through, because back
     * can't close the page then; with no history, back already closes it, so the icon is hidden.
     */
    private void showCloseBtn() {
        if (null != webView) {
            if (webView.canGoBack()) {
                if (null != mImageClose && !mImageClose.isShown()) {
                    mImageClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != mImageClose && mImageClose.isShown()) {
                    mImageClose.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新进度条
     * 
     * @param Progress
     */
    private void updateProgress(int Progress) {
        if (null != loading_progress && showProgressBar) { // 顶部加载进度条
            // Only view type 4 shows progress. The bar's max is 10000 (set in initView), so
            // progress 37 becomes 3700 and is drawn, while 100 becomes 10000, equals the max and
            // hides the bar.
            if (ViewType == 4) {
                int pro = Progress * 100;
                if (pro == loading_progress.getMax()) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(pro);
                }
            } else {
                // For any other view type, every progress update keeps the bar hidden.
                loading_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新网页标题
     * 
     * @param title
     */
    private void updateTitle(String title) {
        // Called from the handler and from setData. Titles that UrlSchemeChecker.isEmpty reports
        // as empty leave the current text in place.
        if (txt_title == null) {
            return;
        }
        if (!UrlSchemeChecker.isEmpty(title)) {
            txt_title.setText(title);
        }
    }

    /**
     * 为所有自定义控件绑定按键事件
     */
    public void initView() {
        /** webview */
        webView = (InKeWebView) findViewById(R.id.webview);
        SoulmatchJavaScript soulmatchJs = new SoulmatchJavaScript(webView);
        // Registers the bridge object under the name from getBridge(), so page scripts reach it as
        // a global of that name.
        webView.addJavascriptInterface(soulmatchJs, soulmatchJs.getBridge());
        /** process bar */
        loading_progress = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        // Set to 10000 so updateProgress can pass progress multiplied by 100 for a finer bar.
        loading_progress.setMax(10000);
        /** loading when no content */
        loading_nocontent = findViewById(R.id.loading_nocontent);
        // The no-content view also works as a retry button: onClick reloads the original URL.
        loading_nocontent.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText("");

        /** back */
        back = (ImageButton) findViewById(R.id.back);
        // back has its own listener, so its taps go straight to onBackPressed and don't pass
        // through onClick.
        back.setOnClickListener(v -> onBackPressed()
        );

        /** close webview */
        mImageClose = (ImageView) findViewById(R.id.iv_close);
        mImageClose.setOnClickListener(this);

        /** share */
        right_txt = (TextView) findViewById(R.id.right_txt);
        right_txt.setOnClickListener(this);
        // The share icon is wrapped in WebNavButton, and its clicks are routed to this activity's
        // onClick.
        rightBtn = new WebNavButton( (ImageButton) findViewById(R.id.rbtn));
        rightBtn.setClickListener(this);

        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mWebLayout = (RelativeLayout) findViewById(R.id.inke_web_container);
    }

    /**
     * 初始化得到数据
     */
    private void setData() {
        // Runs after initView, whose views it uses. If the extras or the WEBKIT_PARAMS value are
        // missing, the page is closed before anything loads.
        Intent intent = this.getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        WebKitParam response = (WebKitParam) intent.getSerializableExtra("WEBKIT_PARAMS");
        if (response == null) {
            finish();
            return;
        }
        String title = response.getTitle();
        downFileName = response.getDownFileName();
        ViewType = response.getType();
        allowCancelDown = response.isDownCancelAllow();

        this.shareImg = response.getShare_img();
        this.shareTitle = response.getShare_title();
        this.shareDesc = response.getShare_desc();
        this.mSoucreFrom = response.getFrom();

        String url = response.getUrl();
        // A URL with is_navi_opacity=true turns the title bar into a transparent overlay. The
        // WebView fills the whole container from the top, and the title bar is removed and added
        // back so it becomes the last child and is drawn above the WebView.
        if (!TextUtils.isEmpty(url) && url.contains("is_navi_opacity=true")) {
            mWebLayout.setBackgroundColor(0);
            mTitleBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webView.setLayoutParams(webViewParam);
            mWebLayout.removeView(mTitleBar);
            mWebLayout.addView(mTitleBar);
            mTitleBar.setBackgroundColor(0);
            mTitleBar.setVisibility(View.VISIBLE);
            loading_progress.setVisibility(View.GONE);
            // With this off, showLoading, hideLoading and updateProgress never show the bar for
            // this page.
            showProgressBar = false;
        }

        // Must come after mSoucreFrom is assigned above, because initWebView hands that value to
        // InkeWebViewClient.
        initWebView(intent, response.canLongClick);

        // A title from the launcher stays fixed; without one, isNeedChangeTitle lets the page's
        // own title replace the empty text.
        if (!UrlSchemeChecker.isEmpty(title)) {
            updateTitle(title);
        } else {
            isNeedChangeTitle = true;
        }
        // The native share icon appears here only when image, title and description were all
        // supplied; otherwise setRightButton or a ShareRequestEvent can show it later.
        if (!UrlSchemeChecker.isEmpty(shareImg) &&
                !UrlSchemeChecker.isEmpty(shareTitle) &&
                !UrlSchemeChecker.isEmpty(shareDesc)) {
            rightBtn.setButtonVisibility(View.VISIBLE);
        }
        loadUrl(url);
    }

    public boolean showProgressBar = true;
    public boolean mBackHomepage = false;

    /**
     * Stored for onBackPressed: when this is true and the page has no history left, HomeActivity
     * is opened before leaving.
     */
    @Override
    public void onNeedBackHomePage(boolean backHomePage) {
        this.mBackHomepage = backHomePage;
    }

    /**
     * 初始化WebView及其客户端
     * 
     * @param intent
     */
    private void initWebView(Intent intent, boolean canLongClick) {
        // Clears anything left from a previous load, then makes this activity the JS listener and
        // the callback of both clients. Client events then come back through onProgressChanged,
        // onReceivedTitle and the other callbacks below.
        if (null != webView) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.setJsListener(this);
            mWebviewClient = new InkeWebViewClient(this, this, mSoucreFrom);
            webView.setWebViewClient(mWebviewClient);
            mInKeWebChromeClient = new InkeWebChromeClient(this, this);
            webView.setWebChromeClient(mInKeWebChromeClient);

            // When long-click is not allowed, a listener that returns true consumes every long
            // press, so the WebView's default long-press handling never runs.
            if (!canLongClick) {
                webView.setLongClickable(true);
                webView.setOnLongClickListener((v) -> true
                );
            }

        }
    }

    /**
     * Hides the no-content view before each load, so a retry shows the page and not the
     * placeholder.
     */
    private void loadUrl(String url) {
        // 查询参数中可能带有会话信息，日志只记录其前面的部分
        int queryStart = url == null ? -1 : url.indexOf('?');
        Logger2.info("InkeWebActivity WebView loadUrl:%s", queryStart >= 0 ? url.substring(0, queryStart) : url);
        loading_nocontent.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    /**
     * Both showLoading and hideLoading do nothing when showProgressBar is false.
     */
    private void showLoading() {
        if (null != loading_progress && showProgressBar) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (null != loading_progress && showProgressBar) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadShareUrl(String urlString) {
        if (!UrlSchemeChecker.isEmpty(urlString)) {
            shareUrl = urlString;
        }

    }

    /**
     * Holds the single pending login listener from jsLogin, so a repeated request replaces the
     * earlier one and onDestroy can unregister it.
     */
    private LoginListenerAdapter mLoginListener;

    @Override
    public void jsLogin(final InkeJsLoginModel mModel) {
        // Asks for the login dialog, then captures the current "uid=" and "sid=" strings right
        // away; afterLogin searches the page URL for these exact substrings.
        ServiceProvider.getService(LoginRouter.class).showLoginDialog(AppContext.getContext(), "WEB");
        rx.functions.Func0 UID = ()-> 
                "uid=".concat(String.valueOf(LoginManager.getInstance().getUid()))
        ;
        rx.functions.Func0 SID = () -> 
                "sid=".concat(String.valueOf(LoginManager.getInstance().getSession()))
        ;
        rx.functions.Func0 LOGIN = () -> 
                "isLogin=1"
        ;
        final String oldUid = (String) UID.call();
        final String oldSid = (String) SID.call();
        LoginListenerAdapter  listener= new LoginListenerAdapter() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                // If the login ends as a visitor, the listener stays registered, so a later
                // successful login still reloads the page.
                if(LoginManager.getInstance().isVisitor()){
                    return;
                }
                String url = mModel.data.url;
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                String newUid = (String) UID.call();
                String newSid = (String) SID.call();
                String newLogin = (String) LOGIN.call();
                //replace url
                String newurl = url.replace(oldUid, newUid).replace(oldSid, newSid).replace("isLogin=0", newLogin);
                if(null != mWebviewClient){
                    mWebviewClient.setNeedClearHistory(true);
                }
                loadUrl(newurl);
                // After one successful reload the listener unregisters itself.
                LoginManager.getInstance().removeListener(this);
            }
        };
        if (mLoginListener != null) {
            LoginManager.getInstance().removeListener(mLoginListener);
        }
        mLoginListener = listener;
        LoginManager.getInstance().addListener(listener);
    }

    @Override
    public void setTopTitle(TitleModel model) {
        // A null model or null data clears the title; the old text is not kept.
        String title = "";
        if (model != null && model.data != null) {
            title = model.data.text;
        }
        txt_title.setText(title);
    }

    @Override
    public void setRightButton(final RightButtonModel mModel) {
        isJsSetInfo = true;
        // Type 1 shows the icon and type 0 shows text from the page. Any other type leaves both
        // controls as they were, although isJsSetInfo has already been set.
        if (mModel.data.type == 1) {
            // icon
            right_txt.setVisibility(View.INVISIBLE);
            rightBtn.setButtonVisibility(View.VISIBLE);
        } else if (mModel.data.type == 0) {
            rightBtn.setButtonVisibility(View.INVISIBLE);
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText(mModel.data.text);
        }
    }

    /** 分享开始 **/
    public RedPocketImageModel.RedPocketImageData shareRedPocketImageData;

    @Override
    public void setShareRedPocketImageInfo(RedPocketImageModel mModel) {
        JsBridgeStubs.setShareRedPocketImageInfo(this, mModel);
    }

    /**
     * Called by EventBus on the main thread. The params are stored and the share icon shown only
     * when they carry a non-empty title. isShareNow() then opens the dialog with whatever mEntity
     * holds, which may be params from an earlier event; with no stored params, nothing opens.
     */
    public void onEventMainThread(ShareRequestEvent event) {
        if (event == null) {
            return;
        }
        ShareParams entity = event.getShareParams();
        if (entity != null && !TextUtils.isEmpty(entity.title)) {
            if (rightBtn != null) {
                mEntity = entity;
                rightBtn.setButtonVisibility(View.VISIBLE);
            }
        }
        if (event.isShareNow()) {
            shareAndMaiDian();
        }
    }

    /** 分享结束 **/

    public ShareParams mEntity;

    /**
     * The page's fields overwrite the stored ShareParams one by one, so fields not assigned here
     * keep their earlier values. The dialog opens at once, and isRedPocketShare is left as it was.
     */
    @Override
    public void setShareInfo(ShareInfoModel mModel) {
        if (mEntity == null) {
            mEntity = new ShareParams();
        }
        mEntity.title = mModel.data.title;
        mEntity.imageUrl = mModel.data.imageUrl;
        mEntity.targetUrl = mModel.data.targetUrl;
        mEntity.summary = mModel.data.summary;
        mEntity.imageUrls = mModel.data.imageUrls;
        mEntity.musicUrl = mModel.data.musicUrl;
        mEntity.mediaList = mModel.data.mediaList;

        shareAndMaiDian(mEntity);
    }

    @Override
    public void setWXEmpowerModel(WXEmpowerModel mModel) {
        // If WXAccount reports the app as not installed, a prompt dialog is shown; otherwise
        // startLogin() is called.
        if (!WXAccount.getInstance(this).isInstalled()) {
            DialogHelper.showWeixinDialog(this, AppContext.getString(R.string.share_fail_not_install_tip));
        } else {
            WXAccount.getInstance(this).startLogin();
        }
    }

    /**
     * Used by the native share icon and by ShareRequestEvent. Clearing isRedPocketShare keeps
     * WxShareListener from tracking a red pocket result for an ordinary share. appName gets the
     * source tag before the dialog opens.
     */
    public void shareAndMaiDian(){
        if(mEntity == null){
            return;
        }
        isRedPocketShare = false;
        mEntity.appName = mSoucreFrom;
        //打开分享
        gotoWebShareDialog(this, mEntity);
    }

    /**
     * Unlike the no-argument form, this takes the params directly and leaves isRedPocketShare
     * alone.
     */
    public void shareAndMaiDian(ShareParams entity) {
        if (entity == null) {
            return ;
        }
        entity.appName = mSoucreFrom;
        gotoWebShareDialog(this, entity);
    }

    public boolean isShareToWx = false;

    /**
     * Each call builds a new dialog and replaces mShareDialog, even when params is null and
     * nothing is shown. An exception from show() is caught and printed, so it doesn't propagate
     * out of this method.
     */
    private void gotoWebShareDialog(Activity activity, ShareParams params) {
        if (activity == null) {
            return;
        }
        mShareDialog = new UrlShareDialog(activity);
        if (params != null) {
            mShareDialog.setShareItem(params);
            try {
                mShareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateLivePreInfo(LivePreInfoModel mModel) {
        JsBridgeStubs.updateLivePreInfo(this, mModel);
    }

    @Override
    public void followAnchor() {
        JsBridgeStubs.followAnchor(this);
    }

    /**
     * Receives QQ share results, which onActivityResult hands over through the Tencent helper
     * calls. The page is told the result on every callback; toasts appear only for shareMode 0 or
     * 1.
     */
    public IUiListener qqShareListener = new IUiListener() {

        public long lastShareTime = -1;

        @Override
        public void onComplete(Object response) {
            callbackH5ShareResult(true);
            // 300ms内的重复回调不再提示
            long currentTime = System.currentTimeMillis();
            // Example: completions at 1000 ms and 1200 ms both notify the page, but only the first
            // shows a toast. lastShareTime is updated only when a toast is shown.
            if (-1 != lastShareTime && (currentTime - lastShareTime) < 300) {
                return;
            }
            lastShareTime = System.currentTimeMillis();
            if (QqShareHelper.getInstance().shareMode == 0) {
                ToastUtil.show(AppContext.getString(R.string.share_success));
            } else if (QqShareHelper.getInstance().shareMode == 1) {
                ToastUtil.show(AppContext.getString(R.string.share_success));
            }
        }

        @Override
        public void onCancel() {
            callbackH5ShareResult(false);
            if (QqShareHelper.getInstance().shareMode == 0) {
                ToastUtil.show(AppContext.getString(R.string.share_cancel));
            } else if (QqShareHelper.getInstance().shareMode == 1) {
                ToastUtil.show(AppContext.getString(R.string.share_cancel));
            }
        }

        @Override
        public void onError(UiError error) {
            callbackH5ShareResult(false);
            if (QqShareHelper.getInstance().shareMode == 0) {
                ToastUtil.show(AppContext.getString(R.string.share_failure));
            } else if (QqShareHelper.getInstance().shareMode == 1) {
                ToastUtil.show(AppContext.getString(R.string.share_failure));
            }
        }
    };

    /**
     * Reports a share result to the page by loading a javascript: URL that calls sendInkeJsInfo
     * with a JSON string. The platform comes from the current dialog's share type (1 qq, 2 qzone,
     * 3 wechat, 4 moments, 5 weibo), and result is 1 on success and 0 otherwise. Nothing is sent
     * before a dialog exists or for other share types.
     */
    public void callbackH5ShareResult(boolean isShareSuccess) {
        if (webView == null || mShareDialog == null) {
            return;
        }
        if (isShareSuccess) {
            switch (mShareDialog.getShareType()) {
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"weibo\"}}')");
                    break;
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"moments\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')");
                    break;
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qzone\"}}')");
                    break;
                default:
                    break;
            }
        } else {
            switch (mShareDialog.getShareType()) {
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"weibo\"}}')");
                    break;
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"moments\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')");
                    break;
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qzone\"}}')");
                    break;
                default:
                break;
            }

        }
    }

    /**
     * Every close sets RESULT_OK, back-press closes included, so the result code doesn't tell
     * callers of openLinkWithResult how the page was closed. The exit animation is set after
     * super.finish(), for the transition that finish starts.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    /**
     * Set in onPause and read in onResume, so the page is asked to refresh when it comes back to
     * the front.
     */
    public boolean needToFresh = false;
    /**
     * Set when the page calls killOnPause(); the next onPause then finishes the activity.
     */
    public boolean killOnPause = false;

    public IWXAPI wxApi;
    public AuthInfo mAuthInfo;
    public WeiboSsoHandler ssoHandler;
    public WeiboShareHandler mWeiboShareAPI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setProgressBarVisibility(false);
        this.setContentView(R.layout.webview);
        findViewById(R.id.statusBarSpace).setLayoutParams(new RelativeLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this)));
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        mContext = this;
        wxApi = WXAPIFactory.createWXAPI(this, WXAccount.getAppId());
        // initView must run before setData, which reads the views it finds.
        initView();
        setData();
        ssoHandler = WeiboSsoHandler.create(this, mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sample.example/ticker/invoke.html",
                                       "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog"));
        mWeiboShareAPI = WeiboShareHandlerFactory.createShareHandler(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleIntent(this.getIntent(), this);
        }
        // Paired with removeEventListener in onDestroy.
        registerEventListener();
    }

    private void registerEventListener(){
        // greenrobot EventBus throws if the same subscriber registers twice, hence the check.
        if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)){
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        if(mWxShareListener == null){
            mWxShareListener = new WxShareListener();
        }
        // The share listener is registered for message type 50000; removeEventListener unregisters
        // the same instance before clearing the field.
        MessageDispatcher.getInstance().registerListener(50000, mWxShareListener);

    }
    private void removeEventListener(){
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        MessageDispatcher.getInstance().unregisterListener(50000, mWxShareListener);
        mWxShareListener = null;
    }

    @Override
    public void onDestroy() {
        Logger2.debug("onDestroy.......");
        removeEventListener();
        if (mLoginListener != null) {
            LoginManager.getInstance().removeListener(mLoginListener);
            mLoginListener = null;
        }
        clearWebView();
        super.onDestroy();
    }

    /**
     * 初始化的一些设置数据
     */
    @Override
    public void onInitTitleBar() {
        // Hides both right-side controls; setRightButton or a ShareRequestEvent can show them
        // again.
        right_txt.setVisibility(View.INVISIBLE);
        rightBtn.setButtonVisibility(View.INVISIBLE);
    }

    /**
     * Turns share result codes from the message dispatcher into page callbacks: 1 is reported as
     * success, 2 and the listed error codes as failure, and other codes are ignored. For red
     * pocket shares with data present, the result also goes to ShareTracker, with "0" on success
     * and "-1" otherwise, labeled weixin or weixin_zone according to isShareToWx.
     */
    public class WxShareListener implements MessageListener {
        @Override
        public void handleMessage(int msgType, int code, int id, Object arg) {
            switch (code) {
                case 1:
                    callbackH5ShareResult(true);
                    if (isRedPocketShare && shareRedPocketImageData != null) {
                        setEndShare(getUrl(), isShareToWx? weixin : "weixin_zone", "0", "");
                    }
                    break;
                case 2:
                    if (isRedPocketShare && shareRedPocketImageData != null) {
                        setEndShare(getUrl(), isShareToWx? weixin : "weixin_zone", "-1", AppContext.getString(R.string.share_cancel));
                    }
                    callbackH5ShareResult(false);
                    break;
                // 3和4依次向下贯穿，与其他失败码一并处理
                case 3:
                case 4:
                case -5:
                case -3:
                case -1:
                    if (isRedPocketShare && shareRedPocketImageData != null) {
                        // The reason is arg turned into text, so a null arg is tracked as "null".
                        setEndShare(getUrl(), isShareToWx? weixin : "weixin_zone", "-1", arg + "");
                    }
                    callbackH5ShareResult(false);
                    break;
                default:
                break;
            }
        }

        /**
         * URL-encodes shareUrl as UTF-8 for tracking; if encoding yields an empty string, the raw
         * value is used.
         */
        public void setEndShare(String shareUrl, String platform, String result, String reason) {
            String encodeRrl = "";
            try {
                encodeRrl = URLEncoder.encode(shareUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            shareUrl = UrlSchemeChecker.isEmpty(encodeRrl) ? shareUrl : encodeRrl;
            ShareTracker.trackShareResult(shareUrl, 0, platform, result, reason, "");
        }

        private String getUrl() {
            // Returns an empty string when there is no red pocket data or it has no URL.
            if (shareRedPocketImageData != null && !TextUtils.isEmpty(shareRedPocketImageData.url)) {
                return shareRedPocketImageData.url;
            }
            return "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and consumed, so WebView history is tried first; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        Logger2.debug("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        Logger2.debug("onStart.......");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is asked to refresh only after a pause; the first resume after creation sends
        // nothing because needToFresh starts false.
        if (needToFresh) {
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }
        needToFresh = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        needToFresh = true;
        if (killOnPause) {
            finish();
        }
    }

    /**
     * 页面暂停时关闭页面
     */
    @Override
    public void killOnPause() {
        killOnPause = true;
    }

    /**
     * The page asked to close itself.
     */
    @Override
    public void jsClosePage() {
        finish();
    }

    @Override
    public void onFinish() {
        // These client callbacks only post messages to mInKeWebHandle, so the view work runs on
        // the handler's thread in the order posted.
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebActivityHandler.FINISH);
        }
    }

    @Override
    public void onStartLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebActivityHandler.SHOW_LOADING);
        }
    }

    @Override
    public void onHideLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebActivityHandler.HIDE_LOADING);
        }
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(WebActivityHandler.SHOW_CLOSE_BTN);
        }
    }

    /**
     * 进度变化时触发
     */
    @Override
    public void onProgressChanged(int newProgress) {
        // Progress travels in a Bundle under "newProgress", the key handleMessage reads.
        Message mMsg = new Message();
        mMsg.what = WebActivityHandler.UPDATE_PROGRESS;
        Bundle mBundle = new Bundle();
        mBundle.putInt("newProgress", newProgress);
        mMsg.setData(mBundle);
        mInKeWebHandle.sendMessage(mMsg);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Forwarded only when no title was given at launch; empty titles are dropped here.
        if (null != mInKeWebHandle && isNeedChangeTitle) {
            if (!UrlSchemeChecker.isEmpty(title)) {
                Message mMsg = new Message();
                mMsg.what = WebActivityHandler.UPDATE_TITLE;
                Bundle mBundle = new Bundle();
                mBundle.putString("title", title);
                mMsg.setData(mBundle);
                mInKeWebHandle.sendMessage(mMsg);
            }
        }
    }

    /**
     * 当点击返回时，如果浏览器中还能后退，则回退
     */
    @Override
    public void onBackPressed() {
        Logger2.debug("onBackPressed.......");
        try {
            // With history, back steps within the page. Without it, HomeActivity is opened first
            // if mBackHomepage is set, and then the page closes through super.onBackPressed().
            // Exceptions from either path are caught and printed.
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (mBackHomepage) {
                    this.startActivity(new Intent(this, HomeActivity.class));
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                onBackPressed();
                break;
            case R.id.iv_close://关闭
                finish();
                break;
            case R.id.loading_nocontent: {// 点击无内容显示区域
                if (null != webView) {
                    // Retry reloads the WebView's original URL, the one first requested for the
                    // current entry, before any redirect.
                    webView.loadUrl(webView.getOriginalUrl());
                }
            }
                break;
            case R.id.rbtn://分享
                // Once the page has set up the right button, taps go to the page as
                // onTitleRightButtonClick; before that, the icon opens the native share dialog
                // with mEntity.
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                } else {
                    shareAndMaiDian();
                }
                break;
            case R.id.right_txt: {// 顶部右边自定义按钮
                // The text button does nothing until the page has set it up.
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                }
            }
                break;
            default :
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 32973, 10103 and 10104 are routed to the share SDK handlers. 10103 is
        // handled only on RESULT_OK, while 10104 is passed on with any result code.
        if (requestCode == 32973) {
            try {
                if (null != ssoHandler) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }

        // requestCode 1 with RESULT_OK reloads the page, and every result is also passed to the
        // chrome client.
        if (resultCode == RESULT_OK && requestCode == 1) {
            webView.reload();
        }

        if(null != mInKeWebChromeClient){
            mInKeWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    public MessageListener mWxShareListener;

    /**
     * Records the share target chosen for the next share result; WxShareListener uses it to pick
     * the tracking platform.
     */
    public void onEventMainThread(ShareToWxEvent event) {
            if(event != null){
                isShareToWx = event.shareToWx;
            }
    }

    public void onEventMainThread(final LoginEvent mEvent) {
        if (mEvent == null) {
            return;
        }
        // Only "get_weixin_code" events are handled. The token from extras goes to the page as
        // bindWeChatResult, and this JSON is passed as an object literal, not as a quoted string
        // like the fixed messages elsewhere in this class.
        if (mEvent.type.equals("get_weixin_code")) {
            Bundle extras = mEvent.extras;
            if (extras != null) {
                String action = extras.getString("_wxapi_sendauth_resp_token");
                JSResultWXCertificationModel mModel = new JSResultWXCertificationModel();
                mModel.action = "bindWeChatResult";
                mModel.data = new JSResultWXCertificationModel.JSResultData();
                mModel.data.code = action;

                String json = JsonUtils.toJson(mModel);
                json = "javascript:sendInkeJsInfo(" + json + ")";
                webView.loadUrl(json);
            }
        }
    }

    /**
     * Sends the bind status and message to the page as bindPhoneResult, built the same way as the
     * bindWeChatResult message.
     */
    public void onEventMainThread(PhoneBindResultEvent event) {
        JSResultModel mModel = new JSResultModel();
        mModel.action = "bindPhoneResult";
        mModel.data = new JSResultModel.JSResultData();
        mModel.data.code = event.status;
        mModel.data.message = event.msg;

        String json = JsonUtils.toJson(mModel);
        json = "javascript:sendInkeJsInfo(" + json + ")";
        webView.loadUrl(json);
    }

    public void onEventMainThread(AlipayInstalledEvent event) {
        // event.code goes in as a raw value inside the quoted JSON string, so it has to be numeric
        // for the page to parse it.
        String json = "javascript:sendInkeJsInfo('{\"action\":\"isAlipayInstalled\",\"data\":{\"code\":" + event.code + "}}')";
        webView.loadUrl(json);
    }

    @Override
    public void onResponse(ShareResult result) {
    }
    @Override
    public void onWbShareSuccess() {
        // Each Weibo outcome is handed to WeiboShareResults together with this activity.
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
    /**
     * Read by WxShareListener to decide whether to track a result; shareAndMaiDian() clears it.
     */
    public boolean isRedPocketShare = false;
}
