/*
 * Routes each launch of the app to the right place. A browser return recognised by ZhimaRedirect,
 * an intent that brings an existing task to the front, and a deep link with host "torberio" are
 * each handled at once, and the activity then finishes. Only a plain cold start shows the layout,
 * passes a one-time privacy consent dialog, then either waits for HostUpdateManager or goes
 * straight to requestStartPermissions. Permission results return through the PermissionCallback
 * methods, and needsPermissionRetry makes onResume re-check after a trip to app settings. Once the
 * start permissions are held, startMainFlow sets up components and analytics, tracks any push
 * click, routes the intent URL and finishes when the router emits.
 */
package com.galleza.soulmatch

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer as LiveDataObserver
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.torberio.TorbeRioSchemaActivity
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.getLogTag
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager
import com.tencent.bugly.crashreport.BuglyLog
import app.recycler.ComponentCenter
import i.f.c.oaid.OaidHelper
import app.push.PushTrack
import app.cache.ZhimaRedirect
import cyvozo.alert.AlertMessageCenter
import app.util2.DeviceInfo
import app.channel.ChannelUtil
import lib.base.kit.business.permission.PermissionUtil
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import lib.base.kit.business.tracker.AnalyticsTracker
import app.login.UserManager
import app.log.Logger2
import app.serviceinfo.HostConfig
import app.core.base.data.storage.CacheDirectory
import app.voice.util.DialogHelper
import lib.base.kit.service.view.dialog.OneButtonDialogUtil
import app.context.AppContext
import app.click.ClickGuard
import permission.PermissionHelper
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.global.ToastUtil
import app.login.api.LoginNavigatorImpl
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
class LauncherActivity : BaseActivity(), PermissionHelper.PermissionCallback {

    /**
     * Set as soon as requestStartPermissions runs; LaunchUpdateCallback.onComplete checks it so a
     * host update that completes later does not request permissions a second time.
     */
    private var permissionRequested = false
    /**
     * Set only when a denial dialog sends the user to app settings; onResume does nothing further
     * unless this is true.
     */
    private var needsPermissionRetry = false

    /**
     * Holds the activity through a WeakReference, so a host update that ends after the activity is
     * gone neither keeps it alive nor touches it; both callbacks return early when the reference
     * is cleared.
     */
    private class LaunchUpdateCallback(activity: LauncherActivity) : HostUpdateManager.HostUpdateCallback {
        private val activityRef = WeakReference<LauncherActivity>(activity)
        /**
         * Limits this callback instance to one navigation even if onComplete is called more than
         * once.
         */
        private var shouldNavigate = true

        /**
         * The toast and finish go through runOnUiThread, so this works whatever thread delivers
         * the error; an already finishing activity is left alone.
         */
        override fun onError(e: Throwable) {
            getLogTag()
            val activity = activityRef.get() ?: return
            if (activity.isFinishing) {
                return
            }
            activity.runOnUiThread {
                ToastUtil.show(AppContext.getContext(), "获取配置信息失败，退出重试！", 2000)
                activity.finish()
            }
        }

        override fun onComplete() {
            val activity = activityRef.get() ?: return
            if (activity.isFinishing || activity.permissionRequested || !shouldNavigate) {
                return
            }
            shouldNavigate = false
            // Posting to the decor view runs the permission request on the main thread's queue
            // rather than inside the update callback.
            activity.window.decorView.post {
                activity.requestStartPermissions()
            }
        }
    }

    /**
     * Passing 0, 0 after finish removes the exit animation, so the next screen replaces the
     * launcher without a visible transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(window, true)
        //1.芝麻认证后从浏览器范返回的处理
        if (ZhimaRedirect.INSTANCE.isZhimaRedirect(intent.data)) {
            val uri = intent.data
            if (uri != null) {
                ZhimaRedirect.INSTANCE.parseQueryParams(uri)
                finish()
            }
            return
        }
        //2.后台push 等直接启动
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            Logger2.info(buildLogMessage("后台启动"))
            handlePushIntent()
            val route = intent.data
            val url = route?.toString() ?: ""
            RouterComponent.router(this, url)
            finish()
            return
        }
        //3.H5点击启动
        val linkMeData = intent.data
        // Deep links with host "torberio" are passed on unchanged to TorbeRioSchemaActivity.
        if ("torberio" == linkMeData?.host) {
            Logger2.info(buildLogMessage("LinkME响应H5点击启动"))
            val intent = Intent(this, TorbeRioSchemaActivity::class.java)
            intent.data = this.intent.data
            startActivity(intent)
            finish()
            return
        }
        Logger2.info(buildLogMessage("正常冷启动"))

        //4.正常冷启动
        setContentView(R.layout.activity_launcher)
        // Runs at once if consent was given before, otherwise after the confirm button. With no
        // app host configured, permissions wait for the host update to complete;
        // AlertMessageCenter is initialised in both cases without waiting for that update.
        showPrivacyDialog() {
            val hostConfig = HostConfig.getInstance()
            if (!hostConfig.hasAppHost()) {
                HostUpdateManager.startHostUpdate(LaunchUpdateCallback(this))
            } else {
                window.decorView.post {
                    requestStartPermissions()
                }
            }
            AlertMessageCenter.INSTANCE.init()
        }
    }

    /**
     * Consent is stored under KEY_PRIVACY_SHOWN in a SharedPreferences file named after the
     * package; once true, onAccepted runs synchronously and no dialog is built.
     */
    private fun showPrivacyDialog(onAccepted: () -> Unit) {
        val prefs = getSharedPreferences("$packageName.launch.privacy", MODE_PRIVATE)
        if (prefs.getBoolean(KEY_PRIVACY_SHOWN, false)) {
            onAccepted()
            return
        }

        val content = SpannableStringBuilder().apply {
            append("感谢您使用红缘，")
            append("欢迎您点击查看")
            // Each link debounces with ClickGuard, then opens its agreement page through
            // LoginNavigatorImpl.navigator when one is set, otherwise through the LoginRouter
            // service. updateDrawState drops the underline.
            append("《用户服务协议》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (ClickGuard.isFastClick(widget)) {
                        return
                    }
                    val title: String = AppContext.getString(R.string.login_terms_suffix)
                    val url: String =
                        "http://web.example/protocol/index.html#/userAgreement"
                    val navigator = LoginNavigatorImpl.navigator
                    if (navigator != null) {
                        navigator.showPhoneBind(this@LauncherActivity, url, title)
                        return
                    }

                    val handler = ServiceProvider.getService(
                        LoginRouter::class.java
                    )
                    handler.delegatePhoneBind(this@LauncherActivity, url, title)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("和")
            append("《隐私政策》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (ClickGuard.isFastClick(widget)) {
                        return
                    }
                    val title: String = AppContext.getString(R.string.login_terms_secret)
                    val url: String =
                        "http://web.example/protocol/index.html#/privacyAgreement"
                    val navigator = LoginNavigatorImpl.navigator
                    if (navigator != null) {
                        navigator.showPhoneBind(this@LauncherActivity, url, title)
                        return
                    }

                    val handler = ServiceProvider.getService(
                        LoginRouter::class.java
                    )
                    handler.delegatePhoneBind(this@LauncherActivity, url, title)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("，如您同意，请点击“同意”并接受我们的服务，感谢您的信任！")
                .append("\n")
            append("我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。")
                .append("\n")
            append("1.我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。")
                .append("\n")
            append("2.我们可能会申请位置权限，用于帮助你在发布的信息中展示位置或丰富信息推荐维度。")
                .append("\n")
            append("3.上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。")
                .append("\n")
            append("4.未经您同意，我们不会出售或出租您的任何信息。")
                .append("\n")
            append("5.您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。")
                .append("\n")
        }

        // Cancel, outside touch and back are all disabled, so the confirm button is the only way
        // on. LinkMovementMethod on contentView is what makes the spans clickable, and the
        // transparent highlight hides the press colour.
        val dialog = InkeDialogOneButton(this)
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setPreventBackDismiss(true)
            setTitle("个人信息保护指引")
            setContentText(content)
            contentView.apply {
                gravity = Gravity.LEFT
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
            }
            setButtonText("同意")
            setOnConfirmListener(object : InkeDialogOneButton.OneButtonListener {
                override fun onConfirm(d: Dialog) {
                    DialogHelper.dismiss(dialog)
                    // The flag is written only on confirm, so leaving the app while the dialog is
                    // open shows it again on the next cold start.
                    prefs.edit().putBoolean(KEY_PRIVACY_SHOWN, true).apply()
                    onAccepted()
                }
            })
        }
        DialogHelper.show(dialog)
    }

    /**
     * Goes straight to startMainFlow when runtime permissions are not required or every start
     * permission is already held. Otherwise it requests only the denied start permissions.
     * Logged-in users are also asked for location and video permissions in the same request, and
     * results return via onRequestPermissionsResult.
     */
    private fun requestStartPermissions() {
        permissionRequested = true
        if (!PermissionHelper.isRuntimePermissionRequired() || PermissionUtil.hasPermissions(*PermissionUtil.startPerms)) {
            startMainFlow()
            return
        }
        val startup = PermissionHelper.filterDeniedPermissions(this, PermissionUtil.startPerms)
        // A null or empty filter result means nothing is requested, and no flow starts from here.
        if (startup.isNullOrEmpty()) {
            return
        }
        val isLogin = UserManager.ins().isLoggedIn
        Logger2.info(buildLogMessage("[launcher ] request Permission: ${startup.contentToString()}, isLogin=$isLogin"))

        // Example: with two denied start permissions and a logged-in user, the array is those two
        // followed by every location and video permission, whether or not those are already
        // granted.
        val permissions = startup +
                if (isLogin) PermissionUtil.locationPerms + PermissionUtil.videoPerms
                else emptyArray()

        PermissionHelper.requestPermissions(
            this,
            AppContext.getString(R.string.apply_for_permission),
            REQUEST_START_PERMISSION,
            *permissions
        )
    }

    /**
     * Reached from requestStartPermissions, from onPermissionsGranted, and from onResume after a
     * return from app settings.
     */
    private fun startMainFlow() {
        //进入外部启动页开启的页面
        Logger2.debug(buildLogMessage("router 1"))

        ComponentCenter.readyAll(application)

        BuglyLog.i(getLogTag(), "[launcher] afterHasStartPermission")
        DeviceInfo.collectPhoneInfo()

        AnalyticsTracker.getInstance().init()

        // The OAID becomes the analytics user id only when it is not blank.
        val oaID = OaidHelper.instance.obtainOaid(false)
        if (oaID.isNotBlank()) {
            AnalyticsTracker.getInstance().setUserId(oaID)
        }

        Logger2.info(buildLogMessage("直接启动"))
        handlePushIntent()
        val route = intent.data
        val url = route?.toString() ?: ""
        val handle = RouterComponent.router(this, url)
        // observeForever has no lifecycle owner, so the observer is not removed automatically; any
        // non-null value, true or false, finishes the activity, and null is ignored.
        handle.observeForever(object : LiveDataObserver<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.let {
                    finish()
                }
            }
        })
    }

    @Suppress("NestedBlockDepth")
    private fun handlePushIntent() {
        intent.extras?.let { extras ->
            val pushString = extras.getString("pushModel")
            if (pushString != null) {
                val pushModel = try {
                    getGson().fromJson(pushString, PushModel::class.java)
                } catch (e: Exception) {
                    if (ChannelUtil.useHostSwitch) {
                        Logger2.error(e.toString())
                    }
                    null
                }
                pushModel?.let {
                    PushTrack.trackPassthroughClick(pushModel)
                }
            }
        }
    }

    /**
     * Returns without a dialog when the activity is finishing or destroyed. On confirm it marks a
     * retry and opens app settings, so onResume re-checks on return.
     */
    private fun showPermissionDeniedDialog() {
        if (isFinishing || isDestroyed) {
            return
        }
        OneButtonDialogUtil.showOneButtonDialog(
            this,
            PermissionHelper.getPermissionTip(this),
            "去允许",
            object : InkeDialogOneButton.OneButtonListener {
                override fun onConfirm(dialog: Dialog) {
                    dialog.setCancelable(false)
                    needsPermissionRetry = true
                    PermissionHelper.openAppSettings(this@LauncherActivity)
                    dialog.cancel()
                }
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // PermissionHelper turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Matters only after a trip to settings: if start permissions are still missing the settings
     * dialog appears again, otherwise components are brought to the foreground and the main flow
     * starts.
     */
    override fun onResume() {
        super.onResume()
        val hasPermission = PermissionUtil.hasPermissions(*PermissionUtil.startPerms)
        if (!needsPermissionRetry) {
            return
        }
        if (!hasPermission) {
            showPermissionDeniedDialog()
        } else {
            ComponentCenter.foregroundAll()
            startMainFlow()
        }
    }

    /**
     * A partial grant is not enough; the flow starts only when every start permission is held, and
     * the cache directory is cleared first.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        val hasPermission = PermissionUtil.hasPermissions(*PermissionUtil.startPerms)
        if (hasPermission) {
            ComponentCenter.foregroundAll()
            CacheDirectory.clearAll()
            startMainFlow()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        // Only a denial that includes a start permission shows the dialog; denied location or
        // video permissions alone are ignored.
        val denied = perms?.firstOrNull { PermissionUtil.startPerms.contains(it) }
        if (denied == null || isFinishing || isDestroyed) {
            return
        }
        OneButtonDialogUtil.showOneButtonDialog(
            this,
            PermissionHelper.getPermissionTip(this),
            "去允许",
            object : InkeDialogOneButton.OneButtonListener {
                override fun onConfirm(dialog: Dialog) {
                    dialog.setCancelable(false)
                    PermissionHelper.openAppSettings(this@LauncherActivity)
                    needsPermissionRetry = true
                    dialog.cancel()
                }
            }
        )
    }

    companion object {
        /**
         * Request code passed to PermissionHelper.requestPermissions for the startup permission
         * request.
         */
        private const val REQUEST_START_PERMISSION = 100

        private const val KEY_PRIVACY_SHOWN = "has_shown_launch_privacy"
    }

}
