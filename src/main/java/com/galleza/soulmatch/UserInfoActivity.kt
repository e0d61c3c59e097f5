/*
 * Shows a user's profile for an id passed in the intent. Builder packs user_id, action_id, desc,
 * an optional param and an optional result listener wrapped in SoulmatchResultReceiver. The
 * activity reads these back through getters that query the intent on each access. onCreate
 * finishes at once when the id is not positive. Otherwise it builds UserInfoViewModel before
 * inflating, opens the edit fragment when actionId is 1, and reports a visit when the view model
 * marks the profile as someone else's. The listener gets RESULT_OK once, on the stop of a
 * finishing activity.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.floatwindow.UserInfoFragmentDirections
import app.http.api.VisitRecordApi
import app.chat.callback.UserInfoProvider
import app.log.Logger2 as ALog
import app.login.LoginManager
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ReportParam
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.cyvozo.common.widget.webkit.SoulmatchResultReceiver

class UserInfoActivity : BaseActivity(), UserInfoProvider {

    override fun getUserInfo(): UserInfoViewModel = viewModel

    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val userId: Int = 0,
        private val actionId: Int = 0,
        private val param: MiddleGroundParam? = null
    ) {

        /**
         * desc stays null unless the secondary constructor sets it, and a null value is still put
         * into the intent as "desc".
         */
        private var desc: String? = null

        constructor(
            context: Context,
            userId: Int = 0,
            actionId: Int = 0,
            param: MiddleGroundParam?,
            desc: String = ""
        ) : this(context, userId, actionId, param) {
            this.desc = desc
        }

        @JvmOverloads
        fun start(listener: ((resultCode: Int, resultData: Bundle) -> Unit)? = null) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("action_id", actionId)
            intent.putExtra("desc", desc)
            if (param != null) {
                intent.putExtra("extra_param", param)
            }
            if (listener != null) {
                intent.putExtra("result", SoulmatchResultReceiver(listener))
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // CLEAR_TOP is added with it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Any exception from startActivity is swallowed, so nothing opens and the listener is
            // never called.
            try {
                context.startActivity(intent)
            } catch (ignore: Exception) {
            }
        }
    }

    @get:JvmName("userIdExtra") // Context has a hidden getUserId()
    private val userId: Int
        get() = intent.getIntExtra("user_id", 0)

    /**
     * Missing extras read as 0 here and in userId, and a missing param or receiver reads as null.
     */
    private val actionId: Int
        get() = intent.getIntExtra("action_id", 0)

    private val param: MiddleGroundParam?
        get() = intent.getParcelableExtra("extra_param")

    /**
     * This is null when start was called without a listener, so the send in onStop is skipped.
     */
    private val resultReceiver: ResultReceiver?
        get() = intent.getParcelableExtra("result")

    lateinit var viewModel: UserInfoViewModel

    private fun uploadWatchOtherData() {
        // Only when the view model marks the profile as another user's is a ReportParam sent,
        // holding the viewed userId and the logged-in uid, through requestWithLifecycle.
        if (viewModel.isWatchOther) {
            requestWithLifecycle(
                VisitRecordApi::class.java, {
                    suspendApi<ApiResult<*>> { c -> reportVisit(
                        ReportParam(viewModel.userId, LoginManager.getInstance().uid)
                    , c) }
                }
            )
        }
    }

    override fun finish() {
        ALog.info(buildLogMessage("finish()"))
        super.finish()
    }

    override fun onBackPressed() {
        ALog.info(buildLogMessage("onBackPressed()"))
        // With actionId 1 the activity opened straight into the edit fragment, so back closes the
        // whole activity instead of going through the default back handling.
        if (viewModel.actionId == 1) {
            finish();
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = userId
        // A missing user_id reads as 0 and lands here, so neither the view model nor the layout is
        // created.
        if (userId <= 0) {
            finish()
            return
        }
        val actionId = actionId
        val param = param
        // The factory ignores modelClass and always builds from the intent values.
        // ViewModelProvider returns the instance already held in viewModelStore, so the factory
        // runs only when none is stored yet.
        viewModel = ViewModelProvider(
            viewModelStore, object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return UserInfoViewModel(userId, actionId, param) as T
                }
            }).get(UserInfoViewModel::class.java)
        // The nav host creates the profile fragment while the layout inflates, and that fragment
        // reads the view model, so the view model exists first.
        setContentView(R.layout.activity_user_info)
        // Navigation can only run after setContentView, because the nav host with this id exists
        // only once the layout is inflated.
        if (actionId == 1) {
            Navigation.findNavController(this, R.id.userInfoNavHost).navigate(
                UserInfoFragmentDirections.actions.toUserInfoEditFragment()
            )
        }
        uploadWatchOtherData()
    }

    override fun isStatusBarColorTransparent() = true

    override fun onStop() {
        super.onStop()
        // Sent only on the stop that ends the screen, always RESULT_OK with an empty bundle, so
        // backgrounding does not fire the listener and it fires once.
        if (isFinishing) {
            resultReceiver?.send(Activity.RESULT_OK, Bundle.EMPTY)
        }
    }
}
