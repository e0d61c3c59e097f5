package com.quavatro.cyvozo.entity.account;

import android.text.TextUtils;

/**
 * The way the last account logged in (login_type_phone, login_type_fast_phone, login_type_wx,
 * login_type_qq) and who it was, so the login sheet can offer it again.
 */
public class LoginTypeModel {
    public String loginType;
    public String loginPhone;
    public int loginUid;
    public int loginGender;
    public String loginName;
    public String loginPortrait;

    public LoginTypeModel(String loginType, String loginPhone) {
        this.loginType = loginType;
        this.loginPhone = loginPhone;
    }

    /**
     * No type, or no account known for it yet.
     */
    public boolean isInvalidated() {
        return TextUtils.isEmpty(loginType) || loginUid == 0;
    }

    public boolean isPhoneValidated() {
        return ("login_type_phone".equals(loginType) || "login_type_fast_phone".equals(loginType))
                && !TextUtils.isEmpty(loginPhone);
    }

    public boolean is3rdValidated() {
        return "login_type_wx".equals(loginType) || "login_type_qq".equals(loginType);
    }
}
