/*
 * Hosts the verification flow in one container whose fragment follows the shared model's stage
 * value, and provides a Builder that decides whether the screen needs to open at all.
 * Builder.build checks the cached user, then the server status, and launches the activity only for
 * a user not yet verified. It passes along the status and an optional callback wrapped in a
 * ResultReceiver. The activity maps the status to a starting stage, each stage change replaces the
 * fragment, and the callback receives RESULT_OK when the activity finishes.
 */
package com.galleza.soulmatch.user.verify

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.Observer
import app.login.UserManager
import app.global.ToastUtil
import app.http.api.UserApi
import app.http.api.UserAuthStatus
import app.main.common.viewmodel.ViewModelHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.getStatusBarHeight
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.common.widget.webkit.SoulmatchResultReceiver

class UserVerifyActivity : BaseActivity() {

    /**
     * Lazy, so the model is created on first use; fragments that fetch it through
     * ViewModelHelper.of(activity) get this same instance.
     */
    private val model by lazy { ViewModelHelper.of(this).get(UserVerifyModel::class.java) }

    /**
     * Holds the last fragment committed; it is read to pick the transition animation and to decide
     * whether back is allowed.
     */
    var currentFragment: BaseFragment? = null

    /**
     * Both getters read the intent each time; this one is null when the Builder was given no
     * callback.
     */
    private val resultReceiver: ResultReceiver? get() = intent.getParcelableExtra<ResultReceiver>("result")

    /**
     * Defaults to 0, so an intent without the extra opens at the guide stage.
     */
    private val status: Int get() = intent.getIntExtra("status", 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verify)

        val statusBarSpace = findViewById<Space>(com.galleza.soulmatch.R.id.statusBarSpace)
        // Width 0 and height equal to the status bar, so the content below starts under the status
        // bar.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        // Posted so that the observer and the initial stage run after onCreate returns, on a later
        // UI-thread message.
        window.decorView.post(::alreadyLoadContentView)
    }

    private fun alreadyLoadContentView() {
        model.stage.observe(this, object : Observer<Int> {
            override fun onChanged(stage: Int?) {
                if (stage == null) {
                    return
                }
                // stage 1: guide, 2: input, 3: ongoing
                val fragment = when (stage) { 1 -> {
                    PreUserVerifyFragment()
                }
                    2 -> {
                        UserVerifyInputFragment()
                    }
                    3 -> {
                        UserVerifyOngoingFragment()
                    }
                    else -> return
                }
                supportFragmentManager.beginTransaction().also {
                    // The slide runs only when leaving the input fragment, for example stage 2 to
                    // 3; going from 1 to 2 uses the default transition. This is checked before
                    // currentFragment is updated.
                    if (currentFragment is UserVerifyInputFragment) {
                        it.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
                    }
                }.also { it.replace(R.id.user_verify_container, fragment, fragment.javaClass.simpleName)
                }.also { it.commit() }
                currentFragment = fragment
            }
        })
        // status 0: not verified, 1: already verified, 2: under review
        when (status) {
            // A status other than 0, 1 or 2 sets no stage, so the container stays empty.
            0 -> {
                model.stage.value = 1
            }
            1 -> {
                ToastUtil.show("你已经通过真人认证啦！")
                // Finishing leads to onStop with isFinishing true, so the callback still receives
                // RESULT_OK.
                finish()
            }
            2 -> {
                model.stage.value = 3
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // This sends RESULT_OK only on the stop that ends the screen, so backgrounding does not
        // fire the callback and it fires once.
        if (isFinishing) {
            resultReceiver?.send(RESULT_OK, Bundle.EMPTY)
        }
    }

    override fun onBackPressed() {
        // While the current fragment reports isLazyLoadEnabled, back presses are swallowed.
        if (currentFragment?.isLazyLoadEnabled == true) {
            return
        }
        super.onBackPressed()
    }

    class Builder(private val context: Context) {

        /**
         * The callback gets RESULT_CANCELED when there is no user or the request fails, and
         * RESULT_OK when the user is already verified. When the activity is launched, the callback
         * is handed to it instead of being called here.
         */
        fun build(result: ((Int, Bundle) -> Unit)? = null) {
            val user = UserModelRepositoryGlue.getInstance().getUser()
            if (user == null) {
                ToastUtil.show("网络异常，请稍后再试")
                result?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                return
            }
            // The cached flag answers without a network call.
            if (user.authentication) {
                ToastUtil.show("你已经通过真人认证啦！")
                result?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                return
            }
            // the cached user is not verified yet, ask the server for the current status
            RetrofitManager.request(UserApi::class.java, { api -> suspendApi<ApiResult<UserAuthStatus>> { api.getAuthenticationStatus(UserManager.ins().uid, it) } }, onSuccess@{ status ->
                if (status.data == null) {
                    ToastUtil.show("网络异常，请稍后再试")
                    result?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
                    return@onSuccess
                }
                // A server status of 1 is the same verified value the activity itself handles by
                // finishing at once.
                if (status.data?.status == 1) {
                    ToastUtil.show("你已经通过真人认证啦！")
                    result?.invoke(Activity.RESULT_OK, Bundle.EMPTY)
                    return@onSuccess
                }
                // When this check fails, neither the activity nor the callback is invoked.
                if (!LinkAlertManager.ensureIdle()) {
                    return@onSuccess
                }
                // A null status falls back to 0. For example, a server status of 2 opens the
                // activity at stage 3.
                startActivity(context, result, status.data?.status ?: 0)
            }, {
                // A blank or missing error message is replaced by the generic network text.
                ToastUtil.show(it.message?.takeIf { it.isNotBlank() } ?: "网络异常，请稍后再试")
                result?.invoke(Activity.RESULT_CANCELED, Bundle.EMPTY)
            })
        }

        private fun startActivity(context: Context, result: ((Int, Bundle) -> Unit)?, status: Int) {
            // Wrapping the callback makes it a Parcelable that can travel in the intent and be
            // called back by the activity.
            Intent(context, UserVerifyActivity::class.java).also { intent -> result?.let { intent.putExtra("result", SoulmatchResultReceiver(it)) }
            }.also { it.putExtra("status", status)
            }.also { if (context !is Activity) {
                // A non-activity context cannot start an activity without NEW_TASK, and CLEAR_TOP
                // reuses an existing task stack above a running instance.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            }.also { context.startActivity(it)
            }
        }
    }
}
