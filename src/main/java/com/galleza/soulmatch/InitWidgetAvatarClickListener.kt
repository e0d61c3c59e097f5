/*
 * Handles a tap on the profile avatar by first running the portrait-update check request. If the
 * check succeeds, it opens the avatar source dialog. If it fails, the result goes to
 * ErrorToastHandler.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.http.api.UserInfoApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.util.reqSupervisorScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitWidgetAvatarClickListener(private val fragment: UserInfoEditFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The three lambdas are, in order, the request, the success handler and the failure
            // handler; the failure lambda passes its receiver on to ErrorToastHandler.
            fragment.reqSupervisorScope(UserInfoApi::class.java, {
                suspendApi<ApiResult<*>> { c -> checkPortraitUpdate(c) }
            }, {
                UserInfoEditFragment.showAvatarSourceDialogFor(fragment)
            }, { ErrorToastHandler(this) })
        }.attachToView(view)
    }
}
