/*
 * Shows a login screen that offers QQ, Weixin and phone sign-in, plus a one-tap phone path through
 * the JiGuang verification SDK, and a shortcut view of the account last used when LoginManager
 * still holds a valid login type. Button clicks go to ThirdPartyLoginController or LoginRouter,
 * and results return through the LoginView callbacks. A successful login is saved, then checked
 * with verifyLoginSecret, then the user info is refreshed before startLoginByType hands off to
 * LoginNavigator. The activity and its controller listen on EventBus from initViews until
 * onDestroy, and the static fromSource carries the launch source into tracking.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;
import com.quavatro.cyvozo.entity.account.RiskVerifyModel;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.account.entity.UserResultModel;
import com.quavatro.tenon.login.account.model.UserInfoCtrl;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;
import com.tencent.tauth.Tencent;

import app.global.ToastUtil;
import app.context.AppContext;
import app.click.ClickGuard;
import app.login.LoginManager;
import app.channel.ChannelUtil;
import util.intent.IntentLauncher;
import app.message.MessageDispatcher;
import lib.base.kit.business.router.ServiceProvider;
import app.lib.common.service.router.login.LoginRouter;
import app.serviceinfo.HostConfig;
import app.log.Logger2;
import app.callback.Callback2;
import app.network.response.GsonResponse;
import display.DisplayUtils;
import app.voice.util.DialogHelper;
import webview.HashUtil;
import webview.KeyboardUtils;
import app.login.api.LoginNavigator;
import app.login.api.LoginNavigatorImpl;
import app.login.event.LoginFlowMarker;
import app.login.thirdparty.ThirdPartyLoginController;
import tracking.LoginTracker;
import app.login.ui.view.LoginView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements LoginView, so the third-party controller reports loading, success and failure back
 * here. The ViewFlipper's child 0 is the remembered-account page and child 1 is the page with
 * every login method.
 */
public class LoginDialogActivity extends CyvoZoBaseActivity implements View.OnClickListener, LoginView {

    public View qqButton;
    public View weixinButton;
    public View phoneButton;
    public View loginContainer;
    public View backView;
    public ViewFlipper loginFlipper;
    /**
     * Static, so one value is shared by all instances and each launch overwrites it. onCreate
     * tracking, PhoneLoginView.statPage and QQ auth tracking all read it.
     */
    public static String fromSource;
    /**
     * Set only by the QQ button in onClick and cleared at the start of every click, so
     * onActivityResult forwards results to the Tencent SDK only after a QQ attempt.
     */
    public boolean qqLoginPending = false;

    /**
     * The source "launcher" keeps the caller's task. Any other source clears the task and starts a
     * new one. fromSource is static, so the latest launch overwrites it for every instance, and it
     * is read later for tracking and PhoneLoginView.statPage.
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        if (!"launcher".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        fromSource = from;
        IntentLauncher.launch(context, intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Unlike launch, this always clears the task, starts the activity directly rather than through
     * IntentLauncher, and leaves the default transition in place.
     */
    public static void launchNewTask(Context context, String from) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fromSource = from;
        context.startActivity(intent);
    }

    public ThirdPartyLoginController loginHelper;
    public InkeLoadingDialog loadingDialog;

    /**
     * Any LoginFlowMarker posted while the activity is registered closes it, whatever the event
     * holds.
     */
    public void onEventMainThread(LoginFlowMarker event) {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_dialog_activity);
        loginFlipper = findViewById(R.id.login_flipper);
        backView = findViewById(R.id.login_back);

        // A null or invalidated login type opens the all-methods page with the back arrow hidden.
        // A valid one opens the remembered-account page, whose back arrow returns to child 0.
        LoginTypeModel loginTypeModel = LoginManager.getInstance().getLoginType();
        if (loginTypeModel == null || loginTypeModel.isInvalidated()) {
            loginFlipper.setDisplayedChild(1);
            backView.setVisibility(View.INVISIBLE);
        } else {
            loginFlipper.setDisplayedChild(0);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        }
        // Posted to the decor view, so initViews runs on the main thread after onCreate returns.
        // Until then loginHelper, loadingDialog and the button fields are still null.
        getWindow().getDecorView().post(() -> {
            initViews(loginTypeModel);
            if (ChannelUtil.useHostSwitch) {
                findViewById(R.id.login_logo).setOnLongClickListener(v -> {
                    showServerSwitchDialog();
                    return true;
                });
            }
        });
        // Reads fromSource as set by the most recent launch or launchNewTask call.
        LoginTracker.trackLoginPage("resp", fromSource);
    }


    public final void initViews(LoginTypeModel loginTypeModel) {
        loginContainer = findViewById(R.id.login_container);
        weixinButton = findViewById(R.id.btn_weixin_first);
        weixinButton.setOnClickListener(this);
        qqButton = findViewById(R.id.btn_qq_first);
        qqButton.setOnClickListener(this);
        phoneButton = findViewById(R.id.btn_phone_first);
        phoneButton.setOnClickListener(this);
        TextView termsView = findViewById(R.id.txt_terms);
        termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsView.getPaint().setAntiAlias(true);
        termsView.setOnClickListener(this);
        TextView secretView = findViewById(R.id.txt_secret);
        secretView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secretView.getPaint().setAntiAlias(true);
        secretView.setOnClickListener(this);
        findViewById(R.id.login_faq).setOnClickListener(this);

        // Must be created before registerEventListener, which registers this controller on
        // EventBus next to the activity.
        loginHelper = new ThirdPartyLoginController(this);
        registerEventListener();
        // With no valid remembered account, one-tap phone login starts automatically if
        // verification is enabled. Only a valid remembered account sets up the account views.
        if (loginTypeModel == null || loginTypeModel.isInvalidated()) {
            if (loginHelper.isVerifyEnabled(this)) {
                loginHelper.startFastPhoneLogin(this);
            }
        } else {
            termsView = findViewById(R.id.user_txt_terms);
            termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsView.getPaint().setAntiAlias(true);
            termsView.setOnClickListener(this);
            secretView = findViewById(R.id.user_txt_secret);
            secretView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            secretView.getPaint().setAntiAlias(true);
            secretView.setOnClickListener(this);
            findViewById(R.id.change_login_way).setOnClickListener(this);
            findViewById(R.id.user_login_faq).setOnClickListener(this);

            TextView nameView = findViewById(R.id.user_name);
            nameView.setText(loginTypeModel.loginName);
            SafetySimpleDraweeView portraitView = findViewById(R.id.user_portrait);
            int defaultPlaceholder = R.drawable.ic_avatar_default_male;
            // A gender of 0 chooses the female placeholder; any other value keeps the male one.
            // The portrait URI is loaded only when it is non-empty, so an empty value leaves the
            // placeholder in place.
            if (loginTypeModel.loginGender == 0) {
                defaultPlaceholder = R.drawable.ic_avatar_default_female;
            }
            GenericDraweeHierarchy hierarchy = portraitView.getHierarchy();
            hierarchy.setPlaceholderImage(defaultPlaceholder);
            portraitView.setHierarchy(hierarchy);
            if (!TextUtils.isEmpty(loginTypeModel.loginPortrait)) {
                portraitView.setImageURI(loginTypeModel.loginPortrait);
            }

            portraitView.setOnClickListener(view -> {
                if (ClickGuard.isFastClick(view)) {
                    return;
                }
                // The portrait repeats the last login. Phone is checked first and opens phone
                // login with the stored number; otherwise a validated third-party type is replayed
                // through performLoginClick, which clicks the matching first-page button.
                if (loginTypeModel.isPhoneValidated()) {
                    LoginTracker.trackLoginClick("phone");
                    PhoneLoginView.statPage = fromSource;
                    ServiceProvider.getService(LoginRouter.class).openPhoneLogin(this, "FROM_LOGIN_DIALOG", loginTypeModel.loginPhone);
                } else if (loginTypeModel.is3rdValidated()) {
                    performLoginClick(loginTypeModel.loginType);
                }
            });
        }
    }

    /**
     * Returns at once when no one is logged in or the uid is 0, and does nothing else, so the
     * loading dialog stays up in that case. A fetch failure is wrapped in a LoginResultModel and
     * sent to onLoginFailed.
     */
    public final void updateUserInfo(boolean performLogin, final String type) {
        if (!LoginManager.getInstance().isLoggedIn() || LoginManager.getInstance().getUid() == 0) {
            return;
        }
        UserInfoCtrl.getUserInfo(new Callback2<GsonResponse<UserResultModel>>() {
            @Override
            public void onFailure(int err, String msg) {
                LoginResultModel model = new LoginResultModel();
                model.dm_error = err;
                model.error_msg = msg;
                onLoginFailed(model, type);
            }

            @Override
            public void onSuccess(GsonResponse<UserResultModel> result) {
                // When the response has data, the stored user is updated and, if performLogin is
                // set, the flow moves on to startLoginByType. That path leaves the loading dialog
                // showing; onStop and onDestroy remove it later. An empty response only dismisses
                // the dialog.
                if (result != null && result.getData() != null) {
                    UserResultModel userResult = result.getData();
                    LoginManager.getInstance().updateUser(userResult.user);
                    if (performLogin) {
                        startLoginByTypeStatic(LoginDialogActivity.this);
                    }
                } else {
                    dismissLoadingStatic(LoginDialogActivity.this);
                }
            }
        }, LoginManager.getInstance().getUid()).subscribe(new DefaultSubscriber<>("update user info error."));
    }

    public static void dismissLoadingStatic(LoginDialogActivity activity) {
        activity.dismissLoadingDialog();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// LoginView ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onShowLoading(String type) {
        showLoadingDialog();
    }

    @Override
    public void onLoginSuccess(LoginResultModel model, String type) {
        // Saves the login type before login(model). verifyLoginSecret then reads the session and
        // uid from LoginManager as they stand after that call.
        LoginManager.getInstance().saveLoginType(new LoginTypeModel(type, model.phone));
        LoginManager.getInstance().login(model);
        verifyLoginSecret(model, type);
    }

    @Override
    public void onLoginFailed(LoginResultModel model, String type) {
        Logger2.error("login failed [code:%d][msg:%s][type:%s]", model.dm_error, model.error_msg, type);
        dismissLoadingDialog();

        // Code 709 closes the dialog and returns with no message. Code 2006 calls showLoginError
        // but does not return, so it still reaches the toast branch. For example, 2006 with
        // message "x" shows the navigator's error and then toasts "x".
        if (model.dm_error == 709) {
            return;
        }

        if (model.dm_error == 2006 && LoginNavigatorImpl.navigator != null) {
            LoginNavigatorImpl.navigator.showLoginError(this, model.uid);
        }

        // Only code 605 goes to the risk check, and the error message is copied into the attached
        // RiskVerifyModel first. Any other code shows a toast, using R.string.login_fail when the
        // message is empty or the code is -1.
        if (model.dm_error == 605 && LoginNavigatorImpl.navigator != null) {
            RiskVerifyModel data = model.data;
            model.data.msg = model.error_msg;
            LoginNavigatorImpl.navigator.showRiskVerify(this, data);
        } else {
            String msg = model.error_msg;
            boolean useDefaultMsg = TextUtils.isEmpty(model.error_msg) || model.dm_error == -1;
            if (useDefaultMsg) {
                msg = AppContext.getString(R.string.login_fail);
            }
            ToastUtil.show(msg);
        }
    }

    /**
     * 登录后的验证校验
     *
     * @param login_model    登录后的基本model结构
     * @param loginType 登录方式
     */
    public final void verifyLoginSecret(LoginResultModel login_model, String loginType) {
        // A null model or a mismatch only closes the loading dialog. No failure callback or toast
        // follows, so the user is simply left on the login screen.
        if (login_model == null) {
            dismissLoadingDialog();
            return;
        }
        String phone = login_model.phone;
        String secret = login_model.secret;

        // Joins fixed parts with the current session and uid using "#" separators. HashUtil.hash
        // of that string must equal the server-sent secret before the login counts.
        String local = "IKLOGIN" + "#" + "YOUR_LOGIN_SALT_PREFIX" + "#" + LoginManager.getInstance().getSession() + "#" + LoginManager.getInstance().getUid() + "#" + "YOUR_LOGIN_SALT_SUFFIX";

        if (TextUtils.isEmpty(secret) || !secret.equals(HashUtil.hash(local))) {
            // 服务器验证失败
            dismissLoadingDialog();
            return;
        }

        // Message 1001 is sent only after the hash check passes, before the user info is
        // refreshed.
        MessageDispatcher.getInstance().sendMessage(1001, 0, 0, null);

        // Both branches refresh user info the same way; an empty phone only adds a debug log of
        // isOpenBindPhone.
        if (TextUtils.isEmpty(phone)) {
            Logger2.debug("login_bind_phone:" + login_model.isOpenBindPhone());
            updateUserInfo(true, loginType);
        } else {
            updateUserInfo(true, loginType);
        }
    }

    @Override
    public void onBackPressed() {
        // When the back arrow is visible and another page is showing, Back returns to page 0
        // through the arrow's click handler instead of closing the activity.
        if (backView.isShown() && loginFlipper.getDisplayedChild() != 0) {
            backView.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result shows the toast, whatever the request code, but only a pending QQ
        // attempt is tracked, with -1 and the request code as a string. Successful results are
        // forwarded to the Tencent SDK only for QQ.
        if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtil.show("授权失败");
            if (qqLoginPending) {
                LoginTracker.trackAuth("qq", -1, Integer.toString(requestCode), fromSource);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (qqLoginPending) {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeEventListener();
        dismissLoadingDialog();
        // Clears every pending callback and message on mHandler so none runs after destruction.
        // loginHelper is null-checked because initViews may never have run.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (loginHelper != null) {
            loginHelper.release();
        }
    }

    public static void startLoginByTypeStatic(LoginDialogActivity activity) {
        activity.startLoginByType();
    }

    /**
     * Has no effect unless the channel allows host switching. The title names the current
     * environment and the prompt names the other one, so on the test server the title reads test
     * and the offer is production.
     */
    public final void showServerSwitchDialog() {
        if (!ChannelUtil.useHostSwitch) {
            return;
        }
        boolean useTest = ChannelUtil.isTestEnvironment();

        StringBuilder title = new StringBuilder("当前是");
        if (useTest) {
            title.append("测试");
        } else {
            title.append("正式");
        }
        title.append("服务器");

        StringBuilder content = new StringBuilder("需要强行切换");
        if (!useTest) {
            content.append("测试");
        } else {
            content.append("正式");
        }
        content.append("服务器吗？\n(注：确定后应用会在2s后重启)");

        InkeDialogTwoButton dialog = new InkeDialogTwoButton(LoginDialogActivity.this);
        dialog.setTitle(title.toString());
        dialog.setContentText(content.toString());
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.TwoButtonListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                DialogHelper.dismiss(dialog);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                // Clears the saved login type, logs out and flips the host flag. After 2000 ms it
                // starts the launcher activity in a new task and kills this process so the new
                // host takes effect.
                LoginManager.getInstance().saveLoginType(null);
                LoginManager.getInstance().logout();
                ChannelUtil.setHostSwitchOn(!useTest);
                DialogHelper.dismiss(dialog);
                RxExecutors.Computation.delay((Runnable) () -> {
                    Context context = getApplicationContext();
                    final Intent intent = new Intent();
                    intent.setClassName(context, "com.galleza.soulmatch.LauncherActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }, 2000, TimeUnit.MILLISECONDS);
            }
        });
        DialogHelper.show(dialog);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// View ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // Cleared before the fast-click check, so even an ignored rapid click cancels a pending QQ
        // flag.
        qqLoginPending = false;
        if (ClickGuard.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_weixin_first) {
            KeyboardUtils.hideSoftInput(this, loginContainer.getWindowToken());
            // Logs out any current session before a Weixin or QQ attempt. A thrown exception only
            // shows a toast, and for QQ it also clears the pending flag.
            LoginManager.getInstance().logout();
            LoginTracker.trackLoginClick("weixin");
            try {
                loginHelper.loginWithWeixin(this);
            } catch (Exception e) {
                ToastUtil.show("微信登录失败");
            }
        } else if (id == R.id.btn_qq_first) {
            KeyboardUtils.hideSoftInput(this, loginContainer.getWindowToken());
            LoginManager.getInstance().logout();
            LoginTracker.trackLoginClick("qq");
            qqLoginPending = true;
            try {
                loginHelper.loginWithQq(this);
            } catch (Exception e) {
                ToastUtil.show("QQ登录失败");
                qqLoginPending = false;
            }
        } else if (id == R.id.btn_phone_first) {
            LoginTracker.trackLoginClick("phone");
            PhoneLoginView.statPage = fromSource;
            ServiceProvider.getService(LoginRouter.class).openPhoneLogin(this, "FROM_LOGIN_DIALOG", "");
        } else if (id == R.id.login_back) {
            loginFlipper.setDisplayedChild(0);
        } else if (id == R.id.txt_terms || id == R.id.user_txt_terms) {
            String url = H5Url.USER_AGREEMENT.getUrl();
            String title = AppContext.getString(R.string.login_terms_suffix);
            LoginNavigator navigator = LoginNavigatorImpl.navigator;
            if (navigator != null) {
                navigator.showPhoneBind(this, url, title);
            } else {
                ServiceProvider.getService(LoginRouter.class).delegatePhoneBind(this, url, title); // H5Url.USER_AGREEMENT
            }
        } else if (id == R.id.txt_secret || id == R.id.user_txt_secret) {
            String url = H5Url.PRIVACY_AGREEMENT.getUrl();
            String title = AppContext.getString(R.string.login_terms_secret);
            LoginNavigator navigator = LoginNavigatorImpl.navigator;
            if (navigator != null) {
                navigator.showPhoneBind(this, url, title);
            } else {
                ServiceProvider.getService(LoginRouter.class).delegatePhoneBind(this, url, title); // H5Url.PRIVACY_AGREEMENT
            }
        } else if (id == R.id.login_faq || id == R.id.user_login_faq || id == R.id.fast_login_faq) {
            String url = HostConfig.getInstance().resolveHelpFeedback(AppContext.getString(R.string.url_inke_kefu));
            String title = AppContext.getString(R.string.title_inke_kefu);
            LoginNavigator navigator = LoginNavigatorImpl.navigator;
            if (navigator != null) {
                navigator.showPhoneBind(this, url, title);
            } else {
                ServiceProvider.getService(LoginRouter.class).delegatePhoneBind(this, url, title);
            }
        } else if (id == R.id.change_login_way) {
            // Moves to the all-methods page and, as in initViews, starts one-tap phone login only
            // when the controller reports verification as enabled.
            loginFlipper.setDisplayedChild(1);
            if (loginHelper.isVerifyEnabled(this)) {
                loginHelper.startFastPhoneLogin(this);
            }
        }
    }

    public final void startLoginByType() {
        // Uses an empty string when no login type is saved. Nothing happens when no navigator is
        // set.
        String loginType = LoginManager.getInstance().getLoginType() != null ? LoginManager.getInstance().getLoginType().loginType : "";
        LoginNavigator navigator = LoginNavigatorImpl.navigator;
        if (navigator != null) {
            navigator.showLoginDialogWithFlags(LoginDialogActivity.this, loginType, true, "");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// 快捷登录方式 ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 一键登录页面上的自定义视图
     */
    @Override
    public List<View> getFastLoginCustomViews() {
        List<View> list = new ArrayList<>();
        // The back bar is added only while the remembered-account back arrow is visible; its click
        // closes the SDK auth page and shows page 0.
        if (backView.isShown()) {
            View topView = View.inflate(this, R.layout.fast_login_fullscreen_dialog_top, null);
            topView.findViewById(R.id.fast_login_back).setOnClickListener(view -> {
                JVerificationInterface.dismissLoginAuthActivity();
                loginFlipper.setDisplayedChild(0);
            });
            list.add(topView);
        }
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        View mDialogView = View.inflate(this, R.layout.fast_login_fullscreen_bottom, null);
        int deviceWidth = DisplayUtils.getScreenWidth(this);
        int deviceHeight = DisplayUtils.getScreenHeight(this);
        int logoContentTopViewHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_415);
        int bottomNavigationViewHeight = DisplayUtils.getNavigationBarHeight();
        int bottomViewHeight = getResources().getDimensionPixelOffset(R.dimen.dimens_dip_80);
        // The bottom panel takes the height left after the status bar, the dimens_dip_415 top, the
        // dimens_dip_80 bottom area and the navigation bar, capped at dimens_dip_184. For example,
        // with heights 2000, 60, 1000, 200, 100 and a cap of 460, the result is min(640, 460) =
        // 460 pixels.
        int surplusMainViewHeight = Math.min(
                (deviceHeight - statusBarHeight - logoContentTopViewHeight - bottomViewHeight - bottomNavigationViewHeight),
                getResources().getDimensionPixelOffset(R.dimen.dimens_dip_184));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(deviceWidth, surplusMainViewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = bottomViewHeight + bottomNavigationViewHeight;
        mDialogView.setLayoutParams(layoutParams);
        // Each one-tap button closes the SDK auth page and then clicks the matching first-page
        // button, so the click passes through onClick's fast-click guard, tracking and logout.
        mDialogView.findViewById(R.id.fast_phone_first).setOnClickListener(view -> {
            JVerificationInterface.dismissLoginAuthActivity();
            performLoginClick("login_type_phone");
        });
        mDialogView.findViewById(R.id.fast_qq_first).setOnClickListener(view -> {
            JVerificationInterface.dismissLoginAuthActivity();
            performLoginClick("login_type_qq");
        });
        mDialogView.findViewById(R.id.fast_weixin_first).setOnClickListener(view -> {
            JVerificationInterface.dismissLoginAuthActivity();
            performLoginClick("login_type_wx");
        });
        mDialogView.findViewById(R.id.fast_login_faq).setOnClickListener(this);

        mDialogView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getParent() == null) {
                    return;
                }
                if (!(v.getParent() instanceof RelativeLayout)) {
                    return;
                }
                RelativeLayout parent = (RelativeLayout) v.getParent();
                int innerOffset = 0;
                // The parent is placed back at the status bar line. innerOffset is how far it
                // moved up, and every child not bottom-aligned is shifted down by the same amount.
                // For example, a parent top of 300 with a status bar of 60 gives an offset of 240,
                // which keeps those children where they were on screen.
                innerOffset = parent.getTop() - statusBarHeight;
                parent.layout(0, statusBarHeight, deviceWidth, deviceHeight);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // RelativeLayout stores an active rule as -1, so this skips exactly the
                    // children aligned to the parent's bottom, such as the bottom panel.
                    if (((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != -1) {
                        continue;
                    }
                    child.layout(child.getLeft(), child.getTop() + innerOffset, child.getRight(), child.getBottom() + innerOffset);
                }

            }
        });

        if (ChannelUtil.useHostSwitch) {
            // Performs the same switch as the server-switch dialog's confirm, but at once on a
            // long press, with no dialog.
            mDialogView.setOnLongClickListener(view -> {
                if (ChannelUtil.useHostSwitch) {
                    LoginManager.getInstance().saveLoginType(null);
                    LoginManager.getInstance().logout();
                    ChannelUtil.setHostSwitchOn(!ChannelUtil.isTestEnvironment());
                    RxExecutors.Computation.delay((Runnable) () -> {
                        Context context = getApplicationContext();
                        final Intent intent = new Intent();
                        intent.setClassName(context, "com.galleza.soulmatch.LauncherActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }, 2000, TimeUnit.MILLISECONDS);
                }
                return true;
            });
        }
        list.add(mDialogView);

        return list;
    }

    /**
     * Needs initViews to have set the buttons first. Any type other than the three listed does
     * nothing.
     */
    public void performLoginClick(String type) {
        if ("login_type_qq".equals(type)) {
            qqButton.performClick();
        } else if ("login_type_wx".equals(type)) {
            weixinButton.performClick();
        } else if ("login_type_phone".equals(type)) {
            phoneButton.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftInput(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissLoadingDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key reaches the default handling. Every other key is consumed by returning
        // true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            default:
                return true;
        }
    }

    /**
     * Checks each target before registering, so a repeat call does not register twice. Both
     * targets get their EventBus events from this call until removeEventListener runs in
     * onDestroy.
     */
    public final void registerEventListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!EventBus.getDefault().isRegistered(loginHelper)) {
            EventBus.getDefault().register(loginHelper);
        }
    }

    public final void removeEventListener() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loginHelper != null && EventBus.getDefault().isRegistered(loginHelper)) {
            EventBus.getDefault().unregister(loginHelper);
        }
    }

    /**
     * An existing dialog is dismissed and shown again rather than created anew.
     * dismissLoadingDialog nulls the field, so the next show builds a fresh one.
     */
    public final void showLoadingDialog() {
        if (loadingDialog != null) {
            DialogHelper.dismiss(loadingDialog);
        } else {
            loadingDialog = new InkeLoadingDialog(this);
        }
        DialogHelper.show(loadingDialog);
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            DialogHelper.dismiss(loadingDialog);
            loadingDialog = null;
        }
    }

    public void onEventMainThread(LoginPhoneBindEvent event) {
        if (event == null) {
            return;
        }
        // A successful phone bind goes back through the post-login refresh as a phone login; a
        // failed one logs the session out.
        if (event.loginStatus) {
            updateUserInfo(true, "login_type_phone");

        } else {
            LoginManager.getInstance().logout();
        }
    }


}
