/*
 * Decides, as one PermissionRequester step, whether the user must first go to a profile completion
 * screen or an authentication page. A first login for a new uid always opens the basic info
 * screen. Otherwise the server's user info status picks the screen, and a failed or throwing
 * request falls back to the locally cached user. The step posts true to nextFlag after it starts a
 * screen and false where it starts none.
 */
package com.galleza.soulmatch.check

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.cache.SharedPrefs
import app.http.api.UserApi
import app.login.UserManager
import app.network.intercept.ResponseInterceptor
import i.f.c.permission.PermissionRequester
import app.user.live.getUserOnce
import com.galleza.soulmatch.CompleteInfoActivity
import com.galleza.soulmatch.CompletePortraitActivity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserInfoStatusBean
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import app.log.Logger2

class CompleteInfoCheckModule : PermissionRequester() {
    override fun request(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        val prefs = SharedPrefs("CompleteInfoCheckModule")
        val userManager = UserManager.ins()
        // The stored uid defaults to -1, so each uid takes this branch on its first login only,
        // and the stored uid then makes later requests skip it.
        if (userManager.isFirstLogin && prefs.getValue("userId",-1) as Int != userManager.uid) {
            prefs.putValue("userId",false,userManager.uid)
            CompleteInfoActivity.Launcher(activity, uri).start()
            nextFlag.postValue(true)
            return
        }
        // The fail and onException callbacks both go to checkCompleteInfo, so a network problem
        // still gives a decision from local data.
        RetrofitManager.request(UserApi::class.java, action = { api -> suspendApi<ApiResult<ApiUserInfoStatusBean>> { api.getUserInfoStatus(it) } }, success = success@{
            // Only an explicit false in requiredComplete goes on to pick a screen; true, or no
            // data, posts false without launching anything.
            if (it.data?.requiredComplete != false) {
                nextFlag.postValue(false)
                return@success
            }
            // A missing reason is handled like "basicInformation"; "portrait" passes the cached
            // user's gender, defaulting to 0, and portrait.
            when (it.data?.reason) {
                null, "basicInformation" -> CompleteInfoActivity.Launcher(activity, uri).start()
                "portrait" -> CompletePortraitActivity.start(activity, UserModelRepositoryGlue.getInstance().peekUser()?.gender
                        ?: 0, UserModelRepositoryGlue.getInstance().peekUser()?.portrait)
                "authentication" -> InKeWebActivity.openLink(activity, WebKitParam(H5Url.USER_REAL_NAME_AUTH.url, true))
                else -> {
                    // An unknown reason launches nothing and posts false.
                    Logger2.info("CompleteInfoCheck：校验失败")
                    nextFlag.postValue(false)
                    return@success
                }
            }
            nextFlag.postValue(true)
        }, fail = {
            checkCompleteInfo(activity, nextFlag, uri)
        }, onException = {
            checkCompleteInfo(activity, nextFlag, uri)
        }, interceptor = ResponseInterceptor::class.java)
    }

    private fun checkCompleteInfo(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        (activity as? LifecycleOwner)?.apply {
            // The user is read once, tied to the activity's lifecycle; a null user posts nothing
            // to nextFlag.
            UserModelRepositoryGlue.getInstance(UserManager.ins().uid).getUserOnce(this) {
                if (it != null) {
                    // Because isInfoComplete returns true, every user found here leads to false.
                    if (it.user.isInfoComplete) {
                        nextFlag.postValue(false)
                    } else {
                        CompleteInfoActivity.Launcher(activity, uri).start()
                        nextFlag.postValue(true)
                    }
                }
            }
        } ?: nextFlag.postValue(false)
    }
}

private val UserModelEntity.isInfoComplete: Boolean
    get() {
      // Completeness is not checked at present; every user counts as complete.
      return true;
    }
