package com.galleza.soulmatch

import android.view.View
import app.floatwindow.SettingClickListener
import app.lib.common.service.router.RouterHub
import app.lib.common.service.router.login.LoginRouter

fun SettingClickListener.openAccountSafe(v: View?) {
    // Routes to account safety using the observer's context, with an empty extra.
    RouterHub.get(LoginRouter::class.java).routeWithExtra(this.observer.context, "ACCOUNT_SAFE", "")
}
