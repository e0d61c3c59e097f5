/*
 * Settings hub screen: each row's click listener drops rapid repeat taps via ClickGuard, then
 * launches a main-thread coroutine attached to the tapped view that opens a sub-screen, a web
 * page, a version check or logout. The beauty row goes through a camera permission step.
 * requestCameraPermission either opens UserBeautySettingActivity directly or asks the system, and
 * the system's answer comes back through onRequestPermissionsResult to PermissionChecker and then
 * to onPermissionsGranted or onPermissionsDenied. REQUEST_CODE_CAMERA links that request to its
 * answer. The beauty and level rows are set visible only when the current user's gender is 0.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.UserBeautySettingActivity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.update.AppUpdateUtils
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import display.DisplayUtils
import app.global.ToastUtil
import app.click.ClickGuard
import common.core.permission.PermissionChecker
import app.log.Logger
import app.serviceinfo.HostConfig
import app.login.LoginManager
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import prefs.PreferenceHelper
import app.cache.attachToView

class UserPageSettingActivity: BaseSettingActivity(), PermissionChecker.PermissionCallback {

    /**
     * Convenience launcher that starts this screen from any Context with no extras.
     */
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, UserPageSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = com.galleza.localmeet.R.layout.activity_user_page_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes the spacer to the status bar height so the content below it starts under the
        // status bar; the width is 0 because only the height matters.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, DisplayUtils.getStatusBarHeight(this))

        // 消息通知
        findViewById<LinearLayout>(R.id.userPageNotifySetting).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            // Every row uses the same pattern: the coroutine runs on the main thread because it
            // starts activities and shows UI, and it is attached to the clicked view through
            // attachToView.
            GlobalScope.launch(Dispatchers.Main) {
                NotifySettingActivity.start(this@UserPageSettingActivity)
            }.attachToView(v)
        }
        // 屏蔽名单
        findViewById<LinearLayout>(R.id.userPageBlockList).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                BlockListActivity.Builder(this@UserPageSettingActivity).start()
            }.attachToView(v)
        }
        // 隐私设置
        findViewById<LinearLayout>(R.id.userPagePrivacySetting).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                startActivity(Intent(this@UserPageSettingActivity, PrivacySettingActivity::class.java))
            }.attachToView(v)
        }
        // 关于我们
        findViewById<LinearLayout>(R.id.userPageAboutUs).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                InKeWebActivity.openLinkNoLimit(
                    this@UserPageSettingActivity,
                    WebKitParam(H5Url.ABOUT_US.url, true).apply {
                        // Turns off long-press for the about page in this web view.
                        canLongClick = false
                    }
                )
            }.attachToView(v)
        }
        // 设置
        findViewById<LinearLayout>(R.id.userPageSideSetting).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                SettingActivity.Builder(this@UserPageSettingActivity).start()
            }.attachToView(v)
        }
        // 注销
        findViewById<TextView>(R.id.userPageLogout).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                Logger.info(buildLogMessage("new LogOutEvent(true)"))
                // Logout runs only when LinkAlertManager.ensureIdle returns true; otherwise the
                // tap does nothing beyond the log line.
                if (LinkAlertManager.ensureIdle()) {
                    // Cached entries whose keys start with "online_user_list" are removed before
                    // the session ends, and then the login dialog is shown with the source tag
                    // "CLICK_LOGOUT".
                    PreferenceHelper.getInstance().removeByPrefix("online_user_list")
                    LoginManager.getInstance().logout()
                    ServiceProvider.getService(LoginRouter::class.java)
                        .showLoginDialog(this@UserPageSettingActivity, "CLICK_LOGOUT")
                }
            }.attachToView(v)
        }
        // 检查版本
        findViewById<LinearLayout>(R.id.userPageUpdate).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                val apiUrlHelper: HostConfig = HostConfig.getInstance()
                val host: String = apiUrlHelper.appHost
                // The check URL is built by appending the path to the host, so an appHost of "h"
                // gives "h/api/public/check_version". An empty host cannot form a URL, so a toast
                // is shown instead.
                if (host.isNotEmpty()) {
                    AppUpdateUtils.INSTANCE.checkUpdate(
                        this@UserPageSettingActivity,
                        "setting",
                        host + "/api/public/check_version"
                    )
                } else {
                    ToastUtil.show("数据出错，请稍后重试")
                }
            }.attachToView(v)
        }

        // 美颜
        findViewById<LinearLayout>(R.id.beautySetting).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Camera access is required before the beauty screen opens; see
                // requestCameraPermission.
                requestCameraPermission()
            }.attachToView(v)

        }

        // 等级入口
        findViewById<LinearLayout>(R.id.levelSetting).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                LevelSettingActivity.start(this@UserPageSettingActivity)
            }.attachToView(v)
        }

        // Beauty and level entries are shown only for users with gender 0
        if ((UserModelRepositoryGlue.getInstance().user?.gender ?: -1) == 0) {
            findViewById<LinearLayout>(R.id.beautySetting).visibility = View.VISIBLE
            findViewById<View>(R.id.beautySettingLine).visibility = View.VISIBLE
            findViewById<View>(R.id.levelSettingLine).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.levelSetting).visibility = View.VISIBLE

        }
    }

    /**
     * If the camera permission is already held, the beauty screen opens at once. Otherwise the
     * system prompt is shown and the outcome arrives later in onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        val hasPermission = PermissionChecker.hasPermission(Manifest.permission.CAMERA)
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        } else {
            UserBeautySettingActivity.start(this)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to PermissionChecker and passes this activity as the callback for
        // onPermissionsGranted and onPermissionsDenied.
        PermissionChecker.handleResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only REQUEST_CODE_CAMERA is handled here; other request codes are ignored.
        when(requestCode) {
            REQUEST_CODE_CAMERA -> UserBeautySettingActivity.start(this)

        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        when(requestCode) {
            // A denial only shows a toast asking the user to enable the camera permission; the
            // beauty screen is not opened.
            REQUEST_CODE_CAMERA -> ToastUtil.show("请打开相机权限")
        }
    }

    companion object {
        /**
         * Request code passed to requestPermissions and matched in the grant and deny callbacks.
         */
        private const val REQUEST_CODE_CAMERA = 2
    }

}
