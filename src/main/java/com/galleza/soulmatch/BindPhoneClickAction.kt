/*
 * Adds an extension to SettingClickListener that sends phone binding for the observer's activity
 * through the login router, tagged ACCOUNT_SAFE.
 */
package com.galleza.soulmatch

import android.view.View
import app.floatwindow.SettingClickListener
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter

fun SettingClickListener.openAccountSafe(v: View?) {
    ServiceProvider.getService(LoginRouter::class.java).delegatePhoneBind(this.observer.activity, "ACCOUNT_SAFE", "")
}
