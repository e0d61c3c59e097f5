/*
 * Shows a phone-number and verification-code form that logs in, binds a phone or rebinds a phone,
 * depending on the fromType string set before onShow. onShow inflates the layout and wires the
 * listeners. Tapping the countdown asks for a code, and the code callbacks store the server's
 * request_id in requestId. The submit button then sends that requestId with the typed code; login
 * and bind also send an RSA-encrypted number and a hashed signature. A successful login is stored
 * in LoginManager, and refreshUserInfo then loads the profile before openAfterLogin hands control
 * to the navigator. countryCode and region, changed by the country picker, feed every request, and
 * canSubmit stops repeat bind submissions until bindCallback allows them again.
 */
package com.quavatro.tenon.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.view.InkeCountDownTextView;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.account.entity.PhoneVoiceCodeModel;
import com.quavatro.tenon.login.account.entity.ShortCodeModel;
import com.quavatro.tenon.login.account.entity.UserResultModel;
import com.quavatro.tenon.login.account.model.UserInfoCtrl;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.event.PhoneBindResultEvent;
import com.quavatro.tenon.login.model.PhoneLoginCtrl;
import com.quavatro.tenon.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.tenon.login.ui.widget.InkeEditText;

import app.global.ToastUtil;
import app.context.AppContext;
import app.click.ClickGuard;
import core.kit.base.foundation.utils.rsa.RsaUtil;
import core.kit.base.foundation.utils.codec.Base64Util;
import app.voice.util.DialogHelper;
import webview.HashUtil;
import webview.KeyboardUtils;
import app.lib.common.service.router.login.LoginRouter;
import lib.base.kit.business.router.ServiceProvider;
import app.callback.Callback2;
import app.network.response.GsonResponse;
import app.serviceinfo.HostConfig;
import shared.base.core.common.ui.toast.ToastUtils;
import app.login.api.LoginNavigatorImpl;
import app.login.event.LoginFlowMarker;
import tracking.LoginTracker;
import app.log.Logger2;
import app.channel.ChannelUtil;
import app.message.MessageDispatcher;
import app.login.LoginManager;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.concurrent.TimeUnit;

/**
 * Holds per-show UI references in public fields that onShow fills, so the callbacks and click
 * handlers below depend on onShow having run first.
 */
public class PhoneLoginView extends CyvoZoBaseView implements View.OnClickListener {
    /**
     * Compared against "FROM_LOGIN", "FROM_LOGIN_DIALOG", "FROM_REBIND", "LOGIN_PHONE_BIND" and
     * "JS_AUTHENTICATION"; any other value takes the bind path in onClick. onShow calls
     * fromType.equals, so it must not be null there.
     */
    public String fromType = "";
    public InkeEditText phoneEdit;
    public InkeCountDownTextView countDownView;
    public InkeEditText codeEdit;
    public TextView loginButton;
    /**
     * Read only in onShow: a non-empty value prefills the phone field, and an empty one makes
     * onShow open the keyboard instead.
     */
    public String initialPhone = "";
    /** The dialling code and region of the country chosen in the country row; China until one is. */
    public String countryCode = "86";
    public String region = "cn";
    /**
     * Empty until a code request succeeds; shortCodeCallback and voiceCodeCallback set it,
     * clearVerification empties it, and login, bind and rebind send it with the typed code.
     */
    public String requestId = "";
    /**
     * Only used to delay keyboard display; onHide removes all of its pending posts.
     */
    public Handler handler = new Handler();
    /**
     * Only the bind path reads it: it is set false before bindPhone and set true again by
     * bindCallback on failure or on a reply with no data.
     */
    public boolean canSubmit = true;
    /**
     * Static, so it is shared by every instance; it is only passed to LoginTracker and is not
     * assigned in this class.
     */
    public static String statPage;

    /**
     * Used only by getVerifyCode, which is the rebind flow's code request.
     */
    public Callback2<GsonResponse<ShortCodeModel>> shortCodeCallback = new Callback2<GsonResponse<ShortCodeModel>>() {
        @Override
        public void onSuccess(GsonResponse<ShortCodeModel> liveResultResponse) {
            if (liveResultResponse == null) {
                ToastUtil.show(AppContext.getString(R.string.login_phone_get_captcha_fail));
                return;
            }

            ShortCodeModel shortCodeModel = liveResultResponse.getData();
            if (shortCodeModel == null) {
                ToastUtil.show(AppContext.getString(R.string.login_phone_get_captcha_fail));
                return;
            }

            // Kept so the later rebindPhone call can send the same request id.
            requestId = shortCodeModel.request_id;
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // Any failure drops the stale request id and resets the countdown so a new code can be
            // asked for.
            clearVerification();
            countDownView.resetCountDown();
            // For 604, a confirm dialog logs out and then opens the login dialog, and no toast is
            // shown.
            if (code == 604) {
                ToastUtils.showConfirmDialog(getContext(), AppContext.getString(R.string.login_session_timeout), AppContext.getString(R.string.confirm), dialog -> {
                    LoginManager.getInstance().logout();
                    ServiceProvider.getService(LoginRouter.class).showLoginDialog(getContext(), "");
                });
                return;
            }

            // Code 0 ends without a toast; any other code shows the server message as given.
            if (code != 0) {
                ToastUtil.show(errorMsg);
            }
        }
    };

    /**
     * Receives the code requests that the login and bind flows send through sendVoiceCode, and
     * reports "-1" or "0" to LoginTracker.
     */
    public Callback2<GsonResponse<PhoneVoiceCodeModel>> voiceCodeCallback = new Callback2<GsonResponse<PhoneVoiceCodeModel>>() {
        @Override
        public void onFailure(int code, String errorMsg) {
            // An empty message or code -1 is replaced by the network-error string before it is
            // shown and tracked.
            if (TextUtils.isEmpty(errorMsg) || code == -1) {
                errorMsg = AppContext.getString(R.string.login_phone_network_error);
            }
            ToastUtils.show(getContext(), errorMsg);
            LoginTracker.trackCodeResult("-1", errorMsg, statPage);
            clearVerification();
        }

        @Override
        public void onSuccess(GsonResponse<PhoneVoiceCodeModel> liveResultResponse) {
            // A null response returns silently, so the countdown keeps running and requestId keeps
            // its old value.
            if (liveResultResponse == null) return;
            PhoneVoiceCodeModel phoneVoiceCodeModel = liveResultResponse.getData();
            if (phoneVoiceCodeModel == null) {
                clearVerification();
                String failMsg = AppContext.getString(R.string.login_phone_get_captcha_fail);
                LoginTracker.trackCodeResult("-1", failMsg, statPage);
                ToastUtils.show(getContext(), failMsg);
                if (countDownView != null) countDownView.resetCountDown();
            } else {
                LoginTracker.trackCodeResult("0", "", statPage);
                requestId = phoneVoiceCodeModel.request_id;
            }
        }
    };

    /**
     * Handles the bind request; every outcome either closes the host, hands off after login or
     * makes the button usable again.
     */
    public Callback2<GsonResponse<BaseModel>> bindCallback = new Callback2<GsonResponse<BaseModel>>() {
        @Override
        public void onSuccess(GsonResponse<BaseModel> liveResultResponse) {
            if (liveResultResponse == null) return;
            BaseModel model = liveResultResponse.getData();
            if (model == null) {
                // Re-arms submission and shows the button again so the user can retry.
                canSubmit = true;
                loginButton.setVisibility(View.VISIBLE);
                String failMsg = AppContext.getString(R.string.login_phone_get_captcha_fail);
                ToastUtils.show(getContext(), failMsg);
            } else {
                // "LOGIN_PHONE_BIND" and "JS_AUTHENTICATION" report through EventBus and close the
                // host Activity; every other bind source goes to openAfterLogin.
                if ("LOGIN_PHONE_BIND".equals(fromType)) {
                    //注册或登录中的绑定手机号
                    de.greenrobot.event.EventBus.getDefault().post(new LoginPhoneBindEvent(true));
                    finishHost();
                } else if ("JS_AUTHENTICATION".equals(fromType)) {
                    //h5绑定手机号回调
                    de.greenrobot.event.EventBus.getDefault().post(new PhoneBindResultEvent(0, ""));
                    finishHost();
                } else {
                    openAfterLogin();
                }
            }
        }

        // Casts the view's context to Activity, so this view must be hosted directly in an
        // Activity.
        private void finishHost() {
            Activity activity = (Activity) getContext();
            activity.finish();
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // For "JS_AUTHENTICATION", the server code and message are forwarded before the toast,
            // so the web page gets the failure as well.
            if ("JS_AUTHENTICATION".equals(fromType)) {
                de.greenrobot.event.EventBus.getDefault().post(new PhoneBindResultEvent(code, errorMsg));
            }
            String msg = errorMsg;
            if (TextUtils.isEmpty(errorMsg) || code == -1) {
                msg = "请求失败";
            }
            ToastUtils.show(getContext(), msg);
            canSubmit = true;
            loginButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Handles the rebind request; any non-null response counts as success.
     */
    public Callback2<GsonResponse<BaseModel>> rebindCallback = new Callback2<GsonResponse<BaseModel>>() {
        @Override
        public void onSuccess(GsonResponse<BaseModel> liveResultResponse) {
            if (liveResultResponse == null) {
                ToastUtil.show(AppContext.getString(R.string.login_bind_fail));
                return;
            }
            ToastUtil.show(AppContext.getString(R.string.login_bind_success));
            // Closes the host only when the stored context is an Activity.
            if (context != null && context instanceof Activity) {
                ((CyvoZoBaseActivity) context).finish();
            }
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // For 604, the dialog only logs out, unlike shortCodeCallback, which also reopens the
            // login dialog.
            if (code == 604) {
                ToastUtils.showConfirmDialog(getContext(), AppContext.getString(R.string.login_session_timeout), AppContext.getString(R.string.confirm), dialog -> {
                    LoginManager.getInstance().logout();
                });
                return;
            }
            ToastUtil.show(errorMsg);
        }
    };

    /**
     * Attached to both the phone and code fields, so an edit in either one re-checks the submit
     * button.
     */
    public TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String vcText = codeEdit.getText().toString().trim();//验证码
            String phoneText = phoneEdit.getText().toString().trim();//手机号
            // The button shows only when the code is non-empty and the trimmed phone is exactly 11
            // characters, whatever country is chosen. For example, "13800000000" with code "1"
            // shows it, while a 10-digit number hides it.
            if (!TextUtils.isEmpty(vcText) && 11 == phoneText.length()) {
                loginButton.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Receives the profile request from refreshUserInfo; failures go to onLoginError.
     */
    public Callback2<GsonResponse<UserResultModel>> userInfoCallback = new Callback2<GsonResponse<UserResultModel>>() {
        @Override
        public void onFailure(int code, String errorMsg) {
            onLoginError(code, errorMsg);
        }

        @Override
        public void onSuccess(GsonResponse<UserResultModel> liveResultResponse) {
            // A null response or null data stops here, so openAfterLogin is not reached.
            if (liveResultResponse == null) return;
            UserResultModel userResultModel = liveResultResponse.getData();
            if (userResultModel == null) return;
            // Posts the flow marker and stores the user before handing off, so the next screen
            // sees the updated user.
            de.greenrobot.event.EventBus.getDefault().post(new LoginFlowMarker());
            LoginManager.getInstance().updateUserLegacy(userResultModel.user);
            openAfterLogin();
        }
    };


    /**
     * The constructor context; the back-click branch and rebindCallback use it to finish the host.
     */
    public Context context;

    public PhoneLoginView(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Inflates the layout on every show and reads fromType for the title, button label, help row
     * and click routing, so fromType must be set first.
     */
    @Override
    public void onShow() {
        super.onShow();
        setContentView(R.layout.phone_login);

        TextView viewTop = (TextView) findViewById(R.id.phone_login_title);
        viewTop.setText(AppContext.getString(fromType.equals("FROM_LOGIN_DIALOG") ? R.string.phone_login : R.string.phone_binding));

        // Finishes the host; for "LOGIN_PHONE_BIND" it first posts LoginPhoneBindEvent(true),
        // which is the same event a successful bind sends.
        findViewById(R.id.phone_login_back).setOnClickListener(view -> {
            if ("LOGIN_PHONE_BIND".equals(fromType)) {
                de.greenrobot.event.EventBus.getDefault().post(new LoginPhoneBindEvent(true));
            }
            ((CyvoZoBaseActivity) getContext()).finish();
        });

        View phoneHelp = findViewById(R.id.phone_help);
        // The help row appears only in the two login flows. It uses LoginNavigatorImpl.navigator
        // when one is set and otherwise falls back to the LoginRouter service.
        if ("FROM_LOGIN".equals(fromType) || "FROM_LOGIN_DIALOG".equals(fromType)) {
            phoneHelp.setVisibility(View.VISIBLE);
            phoneHelp.setOnClickListener(v -> {
                String url = AppContext.getString(R.string.url_inke_kefu);
                url = HostConfig.getInstance().resolveHelpFeedback(url);
                String title = AppContext.getString(R.string.title_inke_kefu);
                if (LoginNavigatorImpl.navigator != null) {
                    LoginNavigatorImpl.navigator.showPhoneBind(getContext(), url, title);
                } else {
                    ServiceProvider.getService(LoginRouter.class).delegatePhoneBind(getContext(), url, title);
                }
            });
        } else {
            phoneHelp.setVisibility(View.GONE);
        }

        loginButton = (TextView) findViewById(R.id.btn_phone_login);
        loginButton.setText(fromType.equals("FROM_LOGIN_DIALOG") ? "登录" : "绑定");
        loginButton.setOnClickListener(this);

        // The country row opens the picker; the chosen country shows in the row.
        TextView countryView = (TextView) findViewById(R.id.phone_login_country);
        // Each tap builds a new picker. The chosen country updates the row text, countryCode and
        // region, so the next request uses the new prefix.
        countryView.setOnClickListener(v -> {
            ChooseCountryDialog countryDialog = new ChooseCountryDialog(getContext());
            countryDialog.setOnCountryChosenListener(country -> {
                countryView.setText(country.name);
                countryCode = country.code;
                region = country.region;
            });
            DialogHelper.show(countryDialog);
        });

        phoneEdit = (InkeEditText) findViewById(R.id.edit_phone_login_phone_num);
        phoneEdit.addTextChangedListener(phoneTextWatcher);

        countDownView = (InkeCountDownTextView) findViewById(R.id.check_bind_count_down);
        countDownView.setOnClickListener(this);
        countDownView.setTime(60);

        codeEdit = (InkeEditText) findViewById(R.id.edit_phone_login_verify_code);
        codeEdit.addTextChangedListener(phoneTextWatcher);

        // A prefilled number puts the cursor at its end. Otherwise the keyboard opens after 500
        // ms, and onHide cancels that post if the view hides first.
        if (!TextUtils.isEmpty(initialPhone)) {
            phoneEdit.setText(initialPhone);
            phoneEdit.setSelection(initialPhone.length());
        } else {
            handler.postDelayed(() -> KeyboardUtils.showKeyboard(getContext(), phoneEdit), 500);
        }
        // The long press that opens the server-switch dialog is wired only when
        // ChannelUtil.useHostSwitch is set.
        if (ChannelUtil.useHostSwitch) {
            setOnLongClickListener(v -> {
                showServerSwitchDialog();
                return true;
            });
        }
    }

    @Override
    public void onHide() {
        // Cancels the delayed keyboard posts so they do not run against a hidden view.
        handler.removeCallbacksAndMessages(null);
        super.onHide();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps on the same view are dropped before any request is made.
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.back) {
            if (context != null && context instanceof CyvoZoBaseActivity) {
                ((CyvoZoBaseActivity) context).finish();
            }
        } else if (id == R.id.check_bind_count_down) {
            // Disables the countdown while a request starts. When Network.getNetworkType reports
            // 1, it resets and re-enables the countdown and stops with a toast.
            countDownView.setEnabled(false);
            if (Network.getNetworkType(view.getContext()) == 1) {
                countDownView.resetCountDown();
                countDownView.setEnabled(true);
                ToastUtil.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                return;
            }
            // The login flows ask for a "login" code, "FROM_REBIND" asks through getVerifyCode,
            // and every other fromType asks for a "bind" code.
            if ("FROM_LOGIN".equals(fromType) || "FROM_LOGIN_DIALOG".equals(fromType))
                PhoneLoginCtrl.sendVoiceCode(voiceCodeCallback, getPhone(), region, getSecret(), "login").subscribe(new DefaultSubscriber("login request sms code error."));
            else if ("FROM_REBIND".equals(fromType))
                getVerifyCode();
            else
                PhoneLoginCtrl.sendVoiceCode(voiceCodeCallback, getPhone(), region, getSecret(), "bind").subscribe(new DefaultSubscriber("bind request sms code error."));
            // Moves focus to the code field and opens the keyboard 500 ms later, ready for the
            // code to arrive.
            codeEdit.requestFocus();
            handler.postDelayed(() -> KeyboardUtils.showKeyboard(getContext(), codeEdit), 500);
        } else if (id == R.id.btn_phone_login) {
            // Checks run in this order: network, phone field, then code. The first one that fails
            // shows a toast and stops.
            if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                ToastUtil.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                return;//无网络
            }
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                ToastUtil.show(AppContext.getString(R.string.login_phone_name_null));
                return;
            }
            if (TextUtils.isEmpty(getPhoneCode())) {
                ToastUtil.show(AppContext.getString(R.string.login_input_code_tip));
                return;
            }
            if ("FROM_LOGIN".equals(fromType) || "FROM_LOGIN_DIALOG".equals(fromType)) {
                // Signature source for login is the country code + trimmed phone + "#" + code. For
                // example, 13800000000 with code 1234 in China gives "8613800000000#1234". It is
                // hashed with the default charset; for digit-only input those bytes match the UTF-8
                // used by the bind path.
                final String source = countryCode + phoneEdit.getText().toString().trim() + "#" + getPhoneCode();
                // The request sends requestId, the encrypted phone, the typed code and the hashed
                // signature; doOnNext handles the parsed response.
                PhoneLoginCtrl.loginWithPhone(null, requestId, getPhone(), getPhoneCode(),
                        HashUtil.hash(source.getBytes()), 0).doOnNext((response) -> {
                    // An unsuccessful response goes to onLoginFailed. When it carries no result, a
                    // model with dm_error 10002 and an empty message is made, so onLoginFailed
                    // shows the generic login-failed text.
                    if (!response.success) {
                        LoginResultModel model = response.getResult();
                        if (null == model) {
                            model = new LoginResultModel();
                            model.dm_error = 10002;
                            model.error_msg = "";
                        }
                        onLoginFailed(model);
                    } else {
                        LoginResultModel loginResultModel = response.getResult();
                        String msg = AppContext.getString(R.string.login_phone_fail);
                        int errCode = -1;
                        if (null != loginResultModel) {
                            msg = loginResultModel.error_msg;
                            errCode = loginResultModel.dm_error;
                        }
                        // A success flag with no result is tracked with errCode -1, shows the
                        // login-failed string and shows the button again.
                        if (null == loginResultModel) {
                            LoginTracker.trackLoginResult("phone", -1, errCode, msg, statPage);
                            ToastUtils.show(getContext(), msg);
                            loginButton.setVisibility(View.VISIBLE);
                        } else {
                            // Saves the login type with the plain trimmed number, stores the
                            // result in LoginManager, tracks first_login as 1 or 0, then continues
                            // in onPhoneLoginSuccess.
                            String phone = phoneEdit.getText().toString().trim();
                            LoginManager.getInstance().saveLoginType(new LoginTypeModel("login_type_phone", phone));
                            LoginManager.getInstance().login(loginResultModel);
                            if ("FROM_LOGIN_DIALOG".equals(fromType)) {
                                LoginTracker.trackLoginResult("phone", loginResultModel.first_login ? 1 : 0, 0, null, statPage);
                            } else {
                                LoginTracker.trackLoginResult("phone", loginResultModel.first_login ? 1 : 0, 0, null, statPage);
                            }
                            onPhoneLoginSuccess(loginResultModel);
                        }
                    }
                }).subscribe(new DefaultSubscriber<>("phone login error."));
                // Hides the button while the request runs; later, only the null-result branch or
                // an edit that passes the watcher shows it again.
                loginButton.setVisibility(View.INVISIBLE);
                loginButton.setVisibility(View.INVISIBLE);
            } else if ("FROM_REBIND".equals(fromType)) {
                // Rebind sends the plain number with its country code, unlike login and bind, which send
                // the encrypted value from getPhone().
                PhoneLoginCtrl.rebindPhone(rebindCallback, countryCode + phoneEdit.getText().toString().trim(),
                        requestId, getPhoneCode()).subscribe();
            } else {
                // canSubmit stays false until bindCallback resets it, so taps while a bind is in
                // flight send nothing.
                if (canSubmit) {
                    canSubmit = false;
                    // The bind signature extends the login form with uid and session: code + phone
                    // + "#" + code + "#" + uid + "#" + session, hashed as UTF-8.
                    final String source = countryCode + phoneEdit.getText().toString().trim() + "#" + getPhoneCode() + "#"
                            + LoginManager.getInstance().getUid() + "#"
                            + LoginManager.getInstance().getSession();

                    // The bind request sends requestId, the encrypted phone, the typed code and
                    // the UTF-8 hash of the bind signature.
                    PhoneLoginCtrl.bindPhone(bindCallback, requestId, getPhone(), getPhoneCode(), HashUtil
                            .hash(source.getBytes(Charset.forName("UTF-8")))).subscribe(new DefaultSubscriber<>("request user phone bind error."));
                }
            }
        }
    }

    /**
     * Reads the field each time it is called, so each use within one click returns the current
     * trimmed code.
     */
    private String getPhoneCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * The rebind code request sends the plain number with its country prefix, the region and the
     * fixed value "2"; shortCodeCallback receives the reply.
     */
    private void getVerifyCode() {
        PhoneLoginCtrl.sendUpdatePhoneCode(shortCodeCallback, countryCode + phoneEdit.getText()
                .toString().trim(), region, "2").subscribe();
    }

    /**
     * With the default country and 13800000000 typed, the hashed text is "8613800000000".
     */
    private String getSecret() {
        // Hash of the country-code-prefixed number in UTF-8, sent alongside the encrypted number.
        return HashUtil.hash((countryCode + phoneEdit.getText().toString().trim()).getBytes(Charset.forName("UTF-8")));
    }

    // Encrypts the phone number with the bundled RSA public key; returns "" on failure.
    private String getPhone() {
        // Uses the same country-prefixed form as getSecret, so the encrypted value and the hash
        // describe the same text.
        String phone = countryCode + phoneEdit.getText().toString().trim();
        String encryptedPhoneNumber = "";
        try {
            // The public key is read from the app's assets on every call.
            String pem = "rsa_public_key.pem";
            InputStream publicPemInputStream = getContext().getResources().getAssets().open(pem);
            PublicKey publicKey = RsaUtil.loadPublicKey(publicPemInputStream);
            byte[] encryptBytes = RsaUtil.encrypt(phone.getBytes(Charset.forName("UTF-8")), publicKey);
            // The RSA ciphertext is Base64-encoded so it can travel as a string.
            encryptedPhoneNumber = Base64Util.encode(encryptBytes);
        } catch (Exception e) {
        }
        return encryptedPhoneNumber;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch that reaches this view group hides the soft keyboard. A context that is not an
        // Activity throws, and that exception is caught and printed.
        try {
            KeyboardUtils.hideSoftInput((Activity) getContext(), getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always defers to super, so hiding the keyboard never takes touches away from the
        // children.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Sends message 1001 and then refreshUserInfo, whose callback leads to openAfterLogin. In the
     * dialog flow, LoginFlowMarker is posted here and again when the profile loads.
     */
    public final void onPhoneLoginSuccess(LoginResultModel loginResultModel) {
        MessageDispatcher.getInstance().sendMessage(1001, 0, 0, null);
        if ("FROM_LOGIN_DIALOG".equals(fromType)) {
            de.greenrobot.event.EventBus.getDefault().post(new LoginFlowMarker());
        }
        refreshUserInfo();
    }

    /**
     * Code 709 is ignored silently; an empty message or code -1 shows the generic login-failed
     * string.
     */
    public void onLoginError(int code, String errorMsg) {
        if (code == 709) {
            return;
        }
        boolean empty = TextUtils.isEmpty(errorMsg) || code == -1;
        String msg = empty ? AppContext.getString(R.string.login_fail) : errorMsg;
        ToastUtil.show(msg);
    }

    /**
     * Logs the code and message first, then returns silently for 709.
     */
    public void onLoginFailed(LoginResultModel loginResultModel) {
        Logger2.debug("login failed [code:%d][msg:%s]", loginResultModel.dm_error, loginResultModel.error_msg);
        if (loginResultModel.dm_error == 709) {
            return;
        }
        // For 2006 with a navigator, the error screen opens, and the toast below also runs because
        // 2006 is not 605.
        if (loginResultModel.dm_error == 2006 && LoginNavigatorImpl.navigator != null) {
            LoginNavigatorImpl.navigator.showLoginError(getContext(), loginResultModel.uid);
        }
        // For 605 with a navigator, error_msg is copied into data.msg and risk verification opens
        // with no toast; data must be non-null here. Without a navigator, 605 falls through to the
        // toast.
        if (loginResultModel.dm_error == 605 && LoginNavigatorImpl.navigator != null) {
            loginResultModel.data.msg = loginResultModel.error_msg;
            LoginNavigatorImpl.navigator.showRiskVerify(getContext(), loginResultModel.data);
        } else {
            boolean empty = TextUtils.isEmpty(loginResultModel.error_msg) || loginResultModel.dm_error == -1;
            String msg = empty ? AppContext.getString(R.string.login_fail) : loginResultModel.error_msg;
            ToastUtil.show(msg);
        }
    }

    /**
     * Null-checks countDownView because a callback may run before onShow has looked up the views.
     */
    public final void clearVerification() {
        requestId = "";
        if (countDownView != null) {
            countDownView.resetCountDown();
        }
    }

    /**
     * Stops when there is no login result or the user is not logged in. A uid of 0 also skips the
     * fetch, so openAfterLogin is not reached on that path.
     */
    public void refreshUserInfo() {
        if (LoginManager.getInstance().getLoginResult() == null || !LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        if (LoginManager.getInstance().getLoginResult().uid != 0) {
            UserInfoCtrl.getUserInfo(userInfoCallback, LoginManager.getInstance().getLoginResult().uid).subscribe(new DefaultSubscriber<>("refresh user info error."));
        }
    }

    /**
     * The title names the current server and the content names the other one, both chosen from
     * ChannelUtil.isTestEnvironment.
     */
    public final void showServerSwitchDialog() {
        if (!ChannelUtil.useHostSwitch) return;

        boolean testEnvironment = ChannelUtil.isTestEnvironment();

        //"当前是" + (testEnvironment ? "测试" : "正式") + "服务器";
        StringBuilder builderTitle = new StringBuilder();
        builderTitle.append("当前是");
        if (testEnvironment) {
            builderTitle.append("测试");
        } else {
            builderTitle.append("正式");
        }
        builderTitle.append("服务器");
        String title = builderTitle.toString();

        //"需要强行切换" + (testEnvironment ? "正式" : "测试") + "服务器吗？\n(注：确定后应用会在2s后重启)";
        StringBuilder builderContent = new StringBuilder();
        builderContent.append("需要强行切换");
        if (!testEnvironment) {
            builderContent.append("测试");
        } else {
            builderContent.append("正式");
        }
        builderContent.append("服务器吗？\n(注：确定后应用会在2s后重启)");
        String content = builderContent.toString();

        InkeDialogTwoButton dialog = new InkeDialogTwoButton(getContext());
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.TwoButtonListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                DialogHelper.dismiss(dialog);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                //切换服务器
                LoginManager.getInstance().saveLoginType(null);
                LoginManager.getInstance().logout();
                ChannelUtil.setHostSwitchOn(!testEnvironment);
                DialogHelper.dismiss(dialog);

                // After 2000 ms, starts the named launcher activity as a new cleared task, then
                // kills this process so the app restarts against the switched host.
                RxExecutors.Computation.delay((Runnable) () -> {
                    Context context = getContext();
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.galleza.soulmatch.LauncherActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }, 2000, TimeUnit.MILLISECONDS);
            }
        });
        DialogHelper.show(dialog);
    }

    /**
     * Passes the saved login type, or "" when none is saved. It does nothing when
     * LoginNavigatorImpl.navigator is null.
     */
    public final void openAfterLogin() {
        String type = LoginManager.getInstance().getLoginType() != null ? LoginManager.getInstance().getLoginType().loginType : "";
        if (LoginNavigatorImpl.navigator != null) {
            LoginNavigatorImpl.navigator.showLoginDialogWithFlags(getContext(), type, true, "");
        }
    }
}
