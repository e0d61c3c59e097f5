/*
 * Fetches the signed-in user's daily sign-in status from the server, caches it per user in shared
 * preferences as JSON, and mirrors "signed today" in a LiveData. requireSignIn queues a job that
 * runs on the main thread once the dialog queue hands it the top activity. The job saves the
 * fetched status and yields a SignInDialog only when the server asks for a pop or the caller
 * forces it. showSignInDialog reuses the cache when it is from today, and recordTodaySign updates
 * that cache locally after a sign-in.
 */
package com.galleza.soulmatch.component

import android.content.Context
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.DialogQueueManager
import com.galleza.soulmatch.SignInDialog
import com.galleza.soulmatch.http.ApiCommonSignStatusBean
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import com.cynorex.network.RetrofitManager
import androidx.lifecycle.MutableLiveData
import app.floatwindow.QueueDialogBean
import app.http.api.SignApi
import app.context.AppContext
import app.log.Logger
import app.channel.ChannelUtil
import app.login.UserManager
import app.component.BaseComponent
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SignInManager : BaseComponent() {

    /** A logged-in start asks the server whether today's sign-in pops up over the home screen. */
    override fun onUserReady() {
        if (UserManager.ins().isLoggedIn) requireSignIn()
    }

    companion object {

        /**
         * Starts false and is set on every save. It uses setValue, so saveSignStatus callers must
         * be on the main thread.
         */
        val signState by lazy { MutableLiveData<Boolean>().apply { setValue(false) } }

        fun requireSignIn(closeCallback: (() -> Unit)? = null, forcePop: Boolean = false,  priority: Int = 1) {
            // The deferred result is the dialog to show, or null when there is none.
            DialogQueueManager.enqueue(QueueDialogBean(priority) { topActivity, scope ->
                scope.async(Dispatchers.Main) { try {
                    val result = suspendApi<ApiResult<ApiCommonSignStatusBean>> { RetrofitManager.create(SignApi::class.java).getSignStatus(it) }
                    val status = result.data
                    if (status != null) {
                        // needPop is read from the server status before saving, so forcePop can
                        // still override it.
                        val _needPop = status.needPop()
                        // The status is cached even when no dialog follows, so showSignInDialog
                        // can reuse it later today.
                        saveSignStatus(result.data)
                        if (_needPop || forcePop) {
                            SignInDialog(topActivity, status, closeCallback)
                        } else null
                    } else null
                } catch (e: Exception) { null } }
            })
        }

        private fun saveSignStatus(result: ApiCommonSignStatusBean?) {
            val sp = AppContext.get().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE).edit()
            // The key includes the uid, so different accounts keep separate cached statuses.
            val cacheKey = "cache${UserManager.ins().getUid()}"
            sp.putString(cacheKey, result.toJson2()).apply()
            // A null status is written as well and sets signState to false.
            signState.setValue(result?.todaySign() == true)
        }

        fun loadSignStatus(): ApiCommonSignStatusBean? {
            val sp = AppContext.get().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE)
            val cacheKey = "cache${UserManager.ins().getUid()}"
            // A missing entry falls back to empty text. Parse errors are caught below and return
            // null.
            val cacheText = sp.getString(cacheKey, "") ?: ""
            return try {
                getGson().fromJson(cacheText, ApiCommonSignStatusBean::class.java)
            } catch (e: Exception) {
                // The error is logged only when ChannelUtil.useHostSwitch is set.
                if (ChannelUtil.useHostSwitch) Logger.d(e.toString())
                null
            }
        }

        fun showSignInDialog(activity: FragmentActivity, closeCallback: () -> Unit) {
            val sign = loadSignStatus()
            val cont = loadSignStatus()
            // The cache is trusted only if its ts falls today. For example, ts 1700000000 has 10
            // digits, so it becomes 1700000000000 ms first. A stale or absent cache (ts 0) falls
            // through to a fresh fetch with forcePop, so the dialog still shows.
            if (DateUtils.isToday((cont?.ts ?: 0L).toMillis()) && sign != null) {
                SignInDialog(activity, sign, closeCallback).show()
            } else {
                requireSignIn(closeCallback, true)
            }
        }

        // timestamps with fewer than 13 digits are in seconds
        private fun Long.toMillis() = if (toString().length < 13) this * 1000 else this

        /**
         * Marks today as signed in without a network call: count goes up by one, todaySign becomes
         * 1 and needPop 0. Saving then turns signState true. With no cache, null is saved and
         * signState becomes false.
         */
        fun recordTodaySign() {
            val __signStatus = loadSignStatus()
            __signStatus?.let {
                it.count++
                it.todaySign = 1
                it.needPop = 0
            }
            saveSignStatus(__signStatus)
        }
    }
}
