/*
 * Handles the sign-in button on the family detail screen. After ClickGuard drops rapid taps, a
 * main-thread coroutine passed to attachToView checks the captured entity. It then sends the
 * sign-in request through requestWithLifecycle on the activity. On success, the family's
 * repository entry is refreshed and a toast is shown; failures go to SignInFailureCallback.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.CoroutineExtensionsKt
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.click.ClickGuard
import app.global.ToastUtil
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.util.requestWithLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SignInClickListener(private val activity: FamilyDetailActivity,
                                   private val entity: FamilyModelEntity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        CoroutineExtensionsKt.attachToView(GlobalScope.launch(Dispatchers.Main) {
            // Only members who have not signed in yet can sign in
            if (!entity.isMember()) { return@launch }
            if (entity.isSignIn()) { return@launch }
            // signIn is called inside reqAction with the family id and the callback c, and
            // serviceClazz names FamilyApi as the service.
            activity.requestWithLifecycle(
                serviceClazz = FamilyApi::class.java,
                reqAction    = { suspendApi<ApiResult<*>> { c -> signIn(entity.fid, c) } },
                success      = { FamilyModelRepositoryGlue.getOrCreate(entity.fid).refresh()
                    ToastUtil.show("签到成功") },
                fail         = SignInFailureCallback
            )
        }, view)
    }
}
