/*
 * Runs an account-unregister screen. Selecting the agreement toggle enables the cancellation
 * button, and that button opens a two-button confirmation dialog. Confirming sends the unregister
 * request while a loading dialog is shown. A successful response advances the ViewSwitcher, logs
 * the user out and opens the login dialog. A failed response or an error closes the loading dialog
 * and shows a toast, leaving the user on the current page.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ViewSwitcher
import app.cache.attachToView
import app.log.Logger2
import app.network.request.ApiRequestSender
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import app.login.LoginManager
import net.rentarex.ApiRequest
import app.network.response.GsonResponse
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import app.click.ClickGuard
import app.voice.util.DialogHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.network.http.param.ParamEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserCancellationActivity : BaseActivity() {

    /**
     * The annotation binds this empty parameter class to the unregister path built by
     * InkeDefineUrlBuilder, and requestCancellation sends an instance of it with no fields of its
     * own.
     */
    @ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder::class,
        url = "/user/account/unregister"
    )
    class CancelUserParams : ParamEntity()

    class Builder(private val context: Context) {

        /**
         * The intent carries no extras and no flags, so the screen needs nothing from its caller.
         */
        fun start() {
            val intent = Intent(context, UserCancellationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_cancellation)
        val statusBarSpace = findViewById<Space>(R.id.statusBarSpace)
        // The status bar is transparent here (isStatusBarColorTransparent returns true), so this
        // Space is given the status bar's height to push the content below it.
        val params = LinearLayout.LayoutParams(
            0,
            StatusBarUtil.getStatusBarHeight(this)
        )
        statusBarSpace.layoutParams = params

        findViewById<UserSettingBar>(R.id.titleBar).setLeftClick {
            finish()
        }

        val agreement = findViewById<TextView>(R.id.agreement)
        // Each accepted click flips the agreement's selected state and copies it onto the
        // cancellation button's enabled state, so the button is clickable only while the agreement
        // is selected. Clicks that ClickGuard reports as fast are dropped, and the starting states
        // come from the layout.
        agreement.setOnClickListener { view ->
            if (!ClickGuard.isFastClick(view)) {
                val job = GlobalScope.launch(Dispatchers.Main) {
                    agreement.isSelected = !agreement.isSelected
                    val cancellation = findViewById<TextView>(R.id.cancellation)
                    cancellation.isEnabled = agreement.isSelected
                }
                // ties the job to the clicked view
                job.attachToView(view)
            }
        }

        val cancellation = findViewById<TextView>(R.id.cancellation)
        // The confirmation dialog is the only gate between this click and the unregister request.
        cancellation.setOnClickListener { view ->
            if (!ClickGuard.isFastClick(view)) {
                val job = GlobalScope.launch(Dispatchers.Main) {
                    showCancelConfirmDialog()
                }
                job.attachToView(view)
            }
        }
    }

    override fun isStatusBarColorTransparent() = true

    private fun showCancelConfirmDialog() {
        val dialog = InkeDialogTwoButton(this)
        dialog.setContentText("注销账号后将清空账号信息且无法恢复，将不可再重新登录或注册心语。")
        dialog.setConfirmTextColor(Color.parseColor("#FFF34F64"))
        dialog.setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
            // The confirmation dialog is dismissed before the request starts, so the loading
            // dialog is the only dialog on screen while the request runs.
            override fun onConfirm(pop: InkeDialogTwoButton) {
                DialogHelper.dismiss(pop)
                requestCancellation()
            }

            override fun onCancel(pop: InkeDialogTwoButton) {
                DialogHelper.dismiss(pop)
            }
        })
        DialogHelper.show(dialog)
    }

    /**
     * The loading dialog is closed in both doOnNext and doOnError, so it goes away whether the
     * server answers or the call fails. DefaultSubscriber ends the chain.
     */
    private fun requestCancellation() {
        val loadingDialog = LoadingDialog(this)
        DialogHelper.show(loadingDialog)
        ApiRequestSender.send(CancelUserParams(), GsonResponse(BaseModel::class.java), null, 0)
            .doOnNext { response: GsonResponse<BaseModel> ->
                DialogHelper.dismiss(loadingDialog)
                if (response.success) {
                    // The switcher's next child is shown before logout, so the page behind the
                    // login dialog is the post-unregister one.
                    findViewById<ViewSwitcher>(R.id.switcher).showNext()
                    logout()
                } else {
                    ToastUtil.show("注销账号失败")
                }
            }
            .doOnError {
                DialogHelper.dismiss(loadingDialog)
                ToastUtil.show("注销账号失败")
            }
            .subscribe(DefaultSubscriber("cancellation error."))
    }

    private fun logout() {
        // The session is cleared first, then the login dialog opens with the "CLICK_LOGOUT" tag.
        // The event named in the message is only written to the log.
        LoginManager.getInstance().logout()
        Logger2.info(buildLogMessage("new LogOutEvent(true)"))
        ServiceProvider.getService(LoginRouter::class.java).showLoginDialog(this, "CLICK_LOGOUT")
    }
}
