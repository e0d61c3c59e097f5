/*
 * Shows the risk-control interception screen for a user. handleRiskType filters the risk type and,
 * for "forbid", "sms" or "cert", starts this activity through RiskControlLauncher, which packs the
 * type, id, user id and message into intent extras. onCreate reads those extras back: "forbid"
 * shows a BlockedDialog, and any other type shows a confirm/cancel alert whose confirm button
 * routes to phone or real-name authentication. The extra keys written by the launcher must match
 * the ones read in onCreate, showRiskDialog and BlockedDialog.
 */
package com.galleza.soulmatch.riskcontrol

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.R.id
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.riskcontrol.phone.PhoneAuthDialog
import com.galleza.soulmatch.riskcontrol.realname.RealNameAuthActivity
import com.galleza.soulmatch.view.BottomBaseDialog
import app.login.LoginManager
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RiskControlActivity : BaseActivity() {
    companion object {
        /**
         * 统一处理风控拦截的分发逻辑
         * @return true 表示已处理，false 表示未处理
         */
        fun handleRiskType(
            context: Context,
            riskType: String,
            riskId: String,
            userId: String,
            msg: String
        ): Boolean {
            // Returns false for a context that is not a FragmentActivity, so the interception is
            // reported as unhandled and no screen is started, e.g. from an Application.
            if (context !is FragmentActivity) return false

            // Only these three types are handled; any other string, including an empty one,
            // returns false and starts nothing.
            return when (riskType) {
                "forbid",
                "sms",
                "cert" -> {
                    RiskControlLauncher(
                        context,
                        userId,
                        riskType,
                        riskId,
                        msg
                    ).launch()
                    true
                }

                else -> false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_risk_control)
        // A missing riskType extra is null, not "forbid", so it falls to the alert branch with an
        // empty type, where confirm does nothing.
        if (intent.getStringExtra("riskType") == "forbid") {
            showBlockedDialog(this)
        } else {
            val riskType = intent.getStringExtra("riskType") ?: ""
            val riskId = intent.getStringExtra("riskId") ?: ""
            val userId = intent.getStringExtra("user_id") ?: ""
            showRiskDialog(this, riskType, riskId, userId)
        }
    }

    fun showBlockedDialog(context: FragmentActivity) {
        BlockedDialog(context).show()
    }

    fun showRiskDialog(
        context: FragmentActivity,
        riskType: String,
        riskId: String,
        userId: String
    ) {
        // A null or blank risk_msg extra falls back to the generic risk_control_tips text.
        val message = intent.getStringExtra("risk_msg")
        val dialog = IkAlertDialog.Builder(context).apply {
            setMessage(
                if (!message.isNullOrBlank()) message
                else getString(R.string.risk_control_tips)
            )

            setNegativeButton(R.string.global_cancel) { _, _ ->
                finish()
            }

            // Confirm does not finish for "sms", so this activity stays behind the phone dialog;
            // "cert" finishes right after starting real-name auth.
            setPositiveButton(R.string.confirm) { _, _ ->
                // 根据不同的风控类型做对应处理
                when (riskType) {
                    "sms" -> {
                        // 短信风控，弹出手机认证框
                        PhoneAuthDialog(context, riskId).show()
                    }

                    "cert" -> {
                        // 实名认证风控，启动实名认证
                        RealNameAuthActivity.RealNameAuthLauncher(context, riskId, userId).launch()
                        finish()
                    }

                    else -> {
                        // 其他类型不处理
                    }
                }
            }

            // 取消对话框时关闭页面
            setOnCancelListener { finish() }
        }
        dialog.show()
    }

    /**
     * Logs the user out rather than reloading data; this is the only action taken after
     * authentication returns.
     */
    fun refreshUserStatus() {
        LoginManager.instance.logout()
    }

    // 认证成功返回后刷新用户状态
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Only this request code together with RESULT_OK triggers the logout; other results
            // are ignored.
            if (requestCode == 37780) {
                refreshUserStatus()
            }
        }
    }

    class RiskControlLauncher(
        private val context: Context,
        private val userId: String,
        private val riskType: String,
        private val riskId: String,
        private val msg: String
    ) {
        fun launch() {
            val intent = Intent(context, RiskControlActivity::class.java).apply {
                putExtra("user_id", userId)
                putExtra("riskType", riskType)
                putExtra("riskId", riskId)
                putExtra("risk_msg", msg)

                if (context is Application) {
                    // Application needs this flag to start activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Back presses are ignored, so the page closes only through the dialog buttons or by
     * cancelling the alert.
     */
    override fun onBackPressed() {
    }

    override fun enterTransition() {
        overridePendingTransition(
            android.R.anim.fade_in,
            R.anim.empyt_anim
        )
    }

    override fun exitTransition() {
        overridePendingTransition(
            R.anim.slide_right_in,
            android.R.anim.fade_out
        )
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Centred dialog for a "forbid" risk; touching outside does not close it, and its confirm
     * button dismisses it and finishes the hosting activity.
     */
    class BlockedDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

        override fun getGravity(): Int {
            return Gravity.CENTER_HORIZONTAL
        }

        override fun initContent(parent: FrameLayout) {
            View.inflate(
                context,
                R.layout.dialog_risk_control_forbid,
                parent
            )

            val mTvContent = parent.findViewById<TextView>(R.id.txt_content)
            // The forbid text is formatted with the user_id extra of the hosting activity, or ""
            // when the activity or the extra is missing.
            mTvContent.text =
                String.format(
                    getString(R.string.risk_control_forbid),
                    activity?.intent
                        ?.getStringExtra("user_id") ?: ""
                )

            val mBtnConfirm = parent.findViewById<Button>(R.id.btn_confirm)
            mBtnConfirm.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                // Dismissal allows state loss, so it can still run after the activity has saved
                // its state.
                GlobalScope.launch(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                    activity?.finish()
                }.attachToView(v)
            }
        }

        override fun isStatusBarTransparent(): Boolean {
            return true
        }

        override fun isDismissOnTouchOutside(): Boolean {
            // 点击外部无效
            return false
        }
    }
}
