/*
 * An event carrying one loginStatus flag; the constructor's argument replaces the false default
 * because field initializers run first.
 */
package com.quavatro.tenon.login.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 登录Event
 */
public class LoginPhoneBindEvent implements ProguardKeep {

    public LoginPhoneBindEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean loginStatus = false;
}
