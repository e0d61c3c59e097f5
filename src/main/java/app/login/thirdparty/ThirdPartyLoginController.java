/*
 * Drives third-party sign-in for a LoginView: QQ through the Tencent SDK, WeChat through WXAccount
 * plus a LoginEvent callback, and one-tap phone login through the JVerification SDK. Each path
 * first obtains a platform token, then calls its server login method, records the steps with
 * LoginTracker tagged by LoginDialogActivity.fromSource, and ends in loginView.onLoginSuccess or
 * onLoginFailed with a login type string. The Tencent and WXAccount objects are created lazily on
 * first use and kept in fields; release frees both and closes the one-tap page.
 */
package app.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.model.AccountCtrl;
import com.quavatro.tenon.login.model.LoginModel;
import com.quavatro.tenon.login.model.PhoneLoginCtrl;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import display.DisplayUtils;
import app.login.event.LoginEvent;
import app.login.model.LoginParams;
import app.serviceinfo.ServiceInfoManager;
import app.util2.DateUtils2;

import app.global.ToastUtil;
import app.context.AppContext;
import app.log.Logger2;
import app.common.core.service.http.ResultCallback;
import i.n.a.j.s.qq.QqLoginListener;
import i.n.a.j.s.qq.QqShareHelper;
import tracking.LoginTracker;
import shared.base.core.common.ui.toast.ToastUtils;
import app.login.ui.view.LoginView;

import rx.android.schedulers.AndroidSchedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginController {

    /**
     * Receives every loading, success and failure callback, and supplies the custom views for the
     * one-tap page.
     */
    public LoginView loginView;
    /**
     * Set on the first loginWithWeixin call; onEventMainThread forwards auth replies to it only
     * once it exists.
     */
    public WXAccount weixinAccount;
    /**
     * Set on the first loginWithQq call and reused; its token and open id are filled from each QQ
     * auth response.
     */
    public Tencent tencent;

    public ThirdPartyLoginController(LoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * 一键登录是否支持
     */
    public boolean isVerifyEnabled(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    // QQ
    public void loginWithQq(Activity activity) {
        // Created once from the QQ app key and the first Activity passed in, then reused for later
        // logins.
        if (tencent == null) {
            tencent = Tencent.createInstance(QqShareHelper.getInstance().getAppKey(), activity);
        }
        tencent.login(activity, "all", new QqLoginListener() {

            @Override
            public void onLoginSuccess(JSONObject jsonObject) {
                // A null auth response is tracked as a failure and reported with dm_error -1 and
                // an empty message, without showing the loading state.
                if (jsonObject == null) {
                    LoginTracker.trackAuth("qq", -1, "error",
                        LoginDialogActivity.fromSource);
                    LoginResultModel result = new LoginResultModel();
                    result.dm_error = -1;
                    result.error_msg = "";
                    loginView.onLoginFailed(result, "login_type_qq");
                    return;
                } else {
                    loginView.onShowLoading("login_type_qq");
                }

                try {
                    // getString throws JSONException when a key is missing, which goes to the
                    // catch below and reports dm_error -1.
                    String access_token = jsonObject.getString("access_token");
                    String expires_in = jsonObject.getString("expires_in");
                    String openId = jsonObject.getString("openid");

                    // The SDK session is updated only when all three values are non-empty;
                    // loginByQq runs with the values read either way.
                    if (!TextUtils.isEmpty(access_token)
                            && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(access_token, expires_in);
                        tencent.setOpenId(openId);
                    }
                    // Auth is tracked as code 0 as soon as the fields parse, before the server
                    // login answers.
                    LoginTracker.trackAuth("qq", 0, null,
                        LoginDialogActivity.fromSource);
                    loginByQq(openId, access_token);
                } catch (JSONException e) {
                    LoginTracker.trackAuth("qq", -1, e.toString(),
                        LoginDialogActivity.fromSource);
                    // The parse error is also sent to the crash reporter as a caught exception.
                    CrashReport.postCatchedException(new Exception("QQ登录错误", e));
                    LoginResultModel result = new LoginResultModel();
                    result.error_msg = "";
                    result.dm_error = -1;
                    loginView.onLoginFailed(result, "login_type_qq");
                }

            }
        });
    }

    // 微信
    public void loginWithWeixin(Context context) {
        // Fetched once and kept so that onEventMainThread can pass the WeChat auth reply to it
        // later.
        if (weixinAccount == null) {
            weixinAccount = WXAccount.getInstance(context);
        }
        // When WeChat is not installed only a toast is shown; no login starts and loginView gets
        // no callback.
        if (!weixinAccount.isInstalled()) {
            ToastUtils.show(context, AppContext.getString(R.string.share_fail_not_install_tip));
        } else {
            // Authorization replies are handled in onEventMainThread as get_weixin_code events.
            weixinAccount.startLogin();
        }
    }

    public final JVerifyUIConfig buildFastLoginUiConfig(Context context) {

        // Pixel height is divided by the system density and truncated; e.g. 126 px at density 3.0
        // gives 42, so the privacy offset below is max(35 - 42, 0) = 0, while 72 px gives 24 and
        // an offset of 11.
        int navHeight = (int) (DisplayUtils.getNavigationBarHeight() / Resources.getSystem().getDisplayMetrics().density);
        // References R.drawable.ic_login_logo in code and logs its id at error level; the config
        // below names the same drawable only by the string "ic_login_logo".
        Logger2.error("keep res" + R.drawable.ic_login_logo);
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        // Drawables are given to the SDK by resource name, colours as ARGB ints such as 0xFF999999
        // for opaque gray, and sizes and offsets as plain numbers.
        uiConfigBuilder
                .setAuthBGImgPath("bg_fast_phone_login")
                .setNavTransparent(true)
                .setNavText("")
                .setStatusBarColorWithNav(true)
                .setNavReturnBtnHidden(true)
                .setLogoWidth(90)
                .setLogoHeight(90)
                .setLogoHidden(false)
                .setLogoOffsetY(120)
                .setLogoImgPath("ic_login_logo")
                .setNumberColor(0xFF000000)
                .setNumberSize(20)
                .setNumFieldOffsetY(268)

                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(303)
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("rect_corner30_cd7cff_to_ff5555")
                .setLogBtnWidth(260)
                .setLogBtnHeight(50)
                .setLogBtnTextSize(14)
                .setLogBtnOffsetY(340)

                .setAppPrivacyOne(context.getString(R.string.login_terms_suffix), H5Url.USER_AGREEMENT.getUrl())
                .setAppPrivacyTwo(context.getString(R.string.login_terms_secret), H5Url.PRIVACY_AGREEMENT.getUrl())
                .setAppPrivacyColor(0xFF999999, 0xFFFAC409)
                .setUncheckedImgPath("bg_fast_phone_login_null")
                .setCheckedImgPath("bg_fast_phone_login_null")
                .setPrivacyState(true)
                .setPrivacyOffsetY(Math.max(35 - navHeight, 0));
        // These two colours are set by reflection through the helpers below; if a method is not
        // found the error is printed and the page is built without that colour.
        applyPrivacyNavColor(uiConfigBuilder, (0xFFFAC409));
        applyPrivacyTitleColor(uiConfigBuilder, (0xFFFAC409));
        // Each view is added with false and an empty click handler, so taps on it do nothing here;
        // the list must not be null.
        final List<View> customViews = loginView.getFastLoginCustomViews();
        for (int i = 0; i < customViews.size(); i++) {
            uiConfigBuilder.addCustomView(customViews.get(i), false, (context1, view) -> {
            });
        }
        return uiConfigBuilder.build();
    }

    public void startFastPhoneLogin(Context context) {
        // The UI config must be set before loginAuth so the auth page opens with this layout.
        JVerificationInterface.setCustomUIWithConfig(buildFastLoginUiConfig(context));
        JVerificationInterface.loginAuth(context, true, (code, token, operator) -> {
            Logger2.info("toFastPhoneLogin [" + code + "], operator=" + operator);
            // 6000 is handled as success and its token goes to loginByFastPhone; 6002 does
            // nothing, and any other code closes the auth page and shows a failure toast.
            if (code == 6000) {
                //成功
                loginView.onShowLoading("login_type_fast_phone");
                loginByFastPhone(token);
            } else if (code != 6002) {
                //失败
                JVerificationInterface.dismissLoginAuthActivity();
                ToastUtil.show("一键登录失败，请尝试其他登录方式");
            }
        }, new AuthPageEventListener() {

            @Override
            public void onEvent(int cmd, String msg) {
                // Page events are only logged; they do not change the login flow.
                Logger2.info("toFastPhoneLogin [onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }


    /**
     * Frees whichever SDK objects were created and dismisses the one-tap page; the fields keep
     * their references afterwards.
     */
    public void release() {
        if (weixinAccount != null) {
            weixinAccount.release();
        }
        if (tencent != null) {
            tencent.releaseResource();
        }
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * getDeclaredMethod finds only methods declared by the builder's own runtime class, not
     * inherited ones; any reflection failure is printed and the builder is left as it was.
     */
    public final void applyPrivacyNavColor(JVerifyUIConfig.Builder builder, int color) {
        try {
            Class cls = builder.getClass();
            Method method = cls.getDeclaredMethod("setPrivacyNavColor", int.class);
            method.setAccessible(true);
            method.invoke(builder, color);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective lookup as applyPrivacyNavColor, applied to the privacy page title text
     * colour.
     */
    public final void applyPrivacyTitleColor(JVerifyUIConfig.Builder builder, int color) {
        try {
            Class cls = builder.getClass();
            Method method = cls.getDeclaredMethod("setPrivacyNavTitleTextColor", int.class);
            method.setAccessible(true);
            method.invoke(builder, color);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // 登录事件处理
    public void onEventMainThread(LoginEvent message) {
        if (message == null) {
            return;
        }

        // 微信授权回调事件
        if (message.type.equals("get_weixin_code") && message.extras != null) {
            // Only get_weixin_code with non-null extras starts a WeChat login; loading and auth
            // code 0 are recorded before the server call.
            loginView.onShowLoading("login_type_wx");
            LoginTracker.trackAuth("weixin", 0, null,
                LoginDialogActivity.fromSource);
            // With the wechat_code_login switch on, the code from the extras is sent straight to
            // loginByWeixin as the token, with the encryptSecret result in the openId slot;
            // otherwise the extras go to WXAccount, skipped if none was created.
            if (ServiceInfoManager.getInstance().isSwitchEnabled("wechat_code_login")) {
                loginByWeixin(
                    message.extras.getString("_wxapi_sendauth_resp_token"),
                    AccountCtrl.encryptSecret("", ""));
            } else {
                if (weixinAccount != null) {
                    weixinAccount.onAuthResponse(message.extras);
                }
            }
        } else {
            // 第三方平台登录失败回调
            if (message.extras == null) {
                // Reached for any other event type or for null extras; only null extras track an
                // auth failure and show a toast, so another type carrying extras is ignored.
                LoginTracker.trackAuth("weixin", -1, AppContext.getString(R.string.login_request_wx_unionid_failure),
                    LoginDialogActivity.fromSource);
                ToastUtil.show("授权失败");
            }
        }
    }

    // 登录请求
    public void loginByWeixin(String weixinToken, String weixinOpenId) {
        // Builds LoginParams with platform "weixin"; the callback's onStart does nothing.
        LoginModel.login(new LoginParams("weixin", weixinToken, weixinOpenId),
            new ResultCallback<LoginResultModel>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(final LoginResultModel result, int resolveCode) {
                    // A null result or one whose isSuccess is false is a failure; the tracked
                    // message is "result null" or the server's error_msg, and onLoginFailed may
                    // receive null.
                    if (result == null || result.isSuccess() == false) {
                        String error_mgs = "result null";
                        if (result != null) {
                            error_mgs = result.error_msg;
                        }
                        LoginTracker.trackLogin("weixin", 0, resolveCode, error_mgs,
                            LoginDialogActivity.fromSource);
                        loginView.onLoginFailed(result, "login_type_wx");
                    } else {
                        // first_login is tracked as 1 or 0; a success tracks code 0 with no
                        // message.
                        LoginTracker.trackLogin("weixin", result.first_login ? 1 :
                            0, 0, null, LoginDialogActivity.fromSource);
                        loginView.onLoginSuccess(result, "login_type_wx");
                    }
                }
            });
    }

    //一键登录登录请求
    public void loginByFastPhone(String loginToken) {
        PhoneLoginCtrl.fastLogin(loginToken).subscribe(result -> {
            // A null response becomes a failure model with dm_error 10001 and an empty message.
            if (result == null) {
                Logger2.warn("fast login failed");
                LoginTracker.trackLogin("fast_phone", 0, -1, "result null",
                    LoginDialogActivity.fromSource);
                LoginResultModel model = new LoginResultModel();
                model.dm_error = 10001;
                model.error_msg = "";
                loginView.onLoginFailed(model, "login_type_fast_phone");
            } else {
                // When success is false but a result exists, the server's own model goes to
                // onLoginFailed; otherwise a new model with dm_error 10002 is used, and the
                // tracked code and message come from the response.
                if (!result.success || result.getResult() == null) {
                    Logger2.warn("fast login failed");
                    LoginResultModel resultModel = result.getResult();
                    if (resultModel == null) {
                        resultModel = new LoginResultModel();
                        resultModel.dm_error = 10002;
                        resultModel.error_msg = "";
                    }
                    LoginTracker.trackLogin("fast_phone", 0, result.getCode(),
                        result.getMessage(), LoginDialogActivity.fromSource);
                    loginView.onLoginFailed(resultModel, "login_type_fast_phone");
                } else {
                    LoginTracker.trackLogin("fast_phone", result.getResult().first_login ? 1 : 0, 0,
                        null, LoginDialogActivity.fromSource);

                    loginView.onLoginSuccess(result.getResult(), "login_type_fast_phone");
                }
            }
        }, throwable -> {
            // Stream errors also use dm_error 10001, here with the full stack trace as the message
            // sent to both the tracker and the view.
            Logger2.warn("fast login failed");
            LoginResultModel model = new LoginResultModel();
            model.dm_error = 10001;
            model.error_msg = Log.getStackTraceString(throwable);
            LoginTracker.trackLogin("fast_phone", 0, model.dm_error, model.error_msg,
                LoginDialogActivity.fromSource);
            loginView.onLoginFailed(model, "login_type_fast_phone");

        });
    }


    /**
     * Responses are handled in doOnNext on the main thread. Stream errors are reported to
     * loginView in doOnError and then go to DefaultSubscriber.
     */
    public  void loginByQq(String openId, String accessToken) {
        // The expiry millis and string come from DateUtils2; the last argument is null.
        AccountCtrl.loginWithAccount(
                "qq", openId, accessToken, DateUtils2.getExpireTimeMillis(),
                DateUtils2.getExpireTimeString(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    // A null response is a failure with dm_error -1 and an empty message.
                    if (response == null) {
                        LoginTracker.trackLogin("qq", 0, -1, "result null",
                                LoginDialogActivity.fromSource);
                        LoginResultModel model = new LoginResultModel();
                        model.dm_error = -1;
                        model.error_msg = "";
                        loginView.onLoginFailed(model, "login_type_qq");
                        return;
                    }
                    LoginResultModel loginResultModel = response.getResult();
                    // Only code 0 with a non-null result is success; code 0 without a result fails
                    // with a model copied from the response, so dm_error is 0 in that case.
                    if (response.getCode() == 0) {
                        if (loginResultModel == null) {
                            LoginTracker.trackLogin("qq", 0, response.getCode(), response.getMessage(),
                                    LoginDialogActivity.fromSource);
                            LoginResultModel model = new LoginResultModel();
                            model.dm_error = response.getCode();
                            model.error_msg = response.getMessage();
                            loginView.onLoginFailed(model, "login_type_qq");
                        } else {
                            LoginTracker.trackLogin("qq", loginResultModel.first_login ? 1 : 0, 0, null,
                                    LoginDialogActivity.fromSource);
                            loginView.onLoginSuccess(loginResultModel, "login_type_qq");
                        }
                    } else {
                        // A non-zero code passes the server's own result model, possibly null, to
                        // onLoginFailed.
                        LoginTracker.trackLogin("qq", 0, response.getCode(), response.getMessage(),
                                LoginDialogActivity.fromSource);
                        loginView.onLoginFailed(loginResultModel, "login_type_qq");
                    }
                })
                .doOnError(throwable -> {
                    // The tracker gets throwable.toString(), while the view gets dm_error -1 and
                    // an empty message.
                    LoginTracker.trackLogin("qq", 0, -1, throwable.toString(),
                            LoginDialogActivity.fromSource);
                    LoginResultModel model = new LoginResultModel();
                    model.dm_error = -1;
                    model.error_msg = "";
                    loginView.onLoginFailed(model, "login_type_qq");
                })
                .subscribe(new DefaultSubscriber<>("LoginActivity loginWithThirdPlatformJ()"));
    }

}
