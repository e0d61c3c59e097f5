/*
 * Runs the settings screen, which shows the total cache size, clears the cache, logs out, opens
 * account cancellation, runs a network diagnosis and shows the app version. When
 * ChannelUtil.useHostSwitch is set, it also adds a lab entry to the title bar. Shake-triggered log
 * upload is armed in onCreate and onRestart and released in onStop, so it is active only while the
 * screen is visible. Each button runs its work in a main-thread coroutine attached to the clicked
 * view, after a fast-click check. Logout and cancellation go ahead only when
 * LinkAlertManager.ensureIdle returns true.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import app.floatwindow.ActionCallback
import app.floatwindow.LogFileUtils
import app.videocache.CacheUtils
import app.cache.attachToView
import app.context.AppContext
import app.version.AppVersion
import app.click.ClickGuard
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.core.base.data.storage.CacheDirectory
import app.serviceinfo.HostConfig
import app.json.JsonUtils
import app.log.Logger2
import app.diagnose.launch.DiagnoseLauncher
import app.network.response.GsonResponse
import app.channel.ChannelUtil
import app.network.request.ApiRequestSender
import lib.base.kit.business.router.ServiceProvider
import app.lib.common.service.router.login.LoginRouter
import app.login.LoginManager
import com.galleza.soulmatch.lab.LabActivity
import com.galleza.soulmatch.link.LinkAlertManager
import com.quavatro.cyvozo.log.upload.manager.LogUploadManager
import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import com.quavatro.cyvozo.serviceinfo.HostUpdateManager.HostUpdateParam

class SettingActivity : BaseSettingActivity() {

    override fun getLayoutResId(): Int {
        return com.galleza.localmeet.R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The spacer gets zero width and exactly the status bar's height, so the layout below it
        // starts under the status bar.
        val statusBarSpace :Space = findViewById(R.id.statusBarSpace)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))
        initWidget()
        uploadLocalLog()
        if (ChannelUtil.useHostSwitch) {
            titleBar?.apply {
                setRightText(resources.getString(com.galleza.localmeet.R.string.setting_lab))
                setRightClick {
                    startActivity(Intent().setClass(context, LabActivity::class.java))
                }
            }
        }
    }

    /**
     * onStop released the log uploader, so coming back to the screen must arm shake detection
     * again.
     */
    override fun onRestart() {
        super.onRestart()
        uploadLocalLog()
    }

    override fun onStop() {
        // The uploader is released before the superclass stop runs; onRestart re-arms it.
        LogUploadManager.getInstance().release()
        super.onStop()
    }

    private fun uploadLocalLog() {
        // The uid is joined to an empty string to turn it into text; the uploader gets the app
        // tag, the current log file paths and a drawable.
        LogUploadManager.getInstance().startShakeDetection(this, "localmeet", "" + LoginManager.getInstance().uid, LogFileUtils.getLogFilePaths(), com.galleza.localmeet.R.drawable.pull_refresh)
    }

    private fun initWidget() {
        var cacheSizeTv = findViewById<TextView>(R.id.setting_cache_size)
        // The displayed size adds four sources: the storage cache, the video cache root, the image
        // cache directory and the gift resource directory. For example, 10 MB + 5 MB + 2 MB + 1 MB
        // shows the formatted value of 18 MB.
        val totalCacheSize = CacheDirectory.getCacheSize() +
                calculateFileSize(File(CacheUtils.getCacheRoot())) +
                calculateFileSize(File(CacheUtils.getImageCacheDir())) +
                calculateFileSize(GiftResourceManager.manager.getResDir())
        cacheSizeTv.text = formatFileSize(totalCacheSize)

        findViewById<RelativeLayout>(R.id.setting_clear_cache).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                clearCache(
                    object : ActionCallback {
                        override fun onConfirm() {
                            findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.setting_cache_size).visibility =
                                View.INVISIBLE
                        }

                        override fun onCancel() {
                            findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility =
                                View.INVISIBLE
                            findViewById<TextView>(R.id.setting_cache_size).text = "0B"
                            findViewById<TextView>(R.id.setting_cache_size).visibility =
                                View.VISIBLE
                        }
                    }
                )
            }.attachToView(view)
        }
        findViewById<TextView>(R.id.setting_logout).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                // Logout runs only after ensureIdle reports true; if it returns false, the click
                // does nothing.
                if(LinkAlertManager.ensureIdle()) {
                    logout()
                }
            }.attachToView(view)
        }
        (findViewById<TextView>(R.id.setting_cancel)).apply {
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    if (LinkAlertManager.ensureIdle()) {
                        UserCancellationActivity.Builder(this@SettingActivity).start()
                    }
                }.attachToView(view)
            }
        }

        findViewById<RelativeLayout>(R.id.setting_network_diagnosis).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                networkDiagnose()
            }.attachToView(view)
        }

        val versionTv = findViewById<TextView>(R.id.setting_version)
        val versionPrefix = AppContext.getString(com.galleza.localmeet.R.string.setting_current_app_version)
        // The version prefix is a format string, and the version name fills its placeholder.
        versionTv.text = String.format(versionPrefix, AppVersion.getVersionName(this))

    }

    /**
     * 退出登录
     */
    private fun logout() {
        // The local session is ended first, then the event is logged, and only then is the login
        // dialog shown with the CLICK_LOGOUT source.
        LoginManager.getInstance().logout()
        Logger2.log(buildLogMessage("new LogOutEvent(true)"))
        ServiceProvider.getService(LoginRouter::class.java).showLoginDialog(this, "CLICK_LOGOUT")
    }

    private fun networkDiagnose() {
        val updateParam = HostUpdateParam().apply {
            key = "network_diagnose_config_android_localmeet"
            // The config request goes to the current app host, so it follows any host change made
            // through HostConfig.
            requestUrl = HostConfig.getInstance().getAppHost() + "/api/appconfig/get_raw"
        }
        val response = GsonResponse(HostUpdateData::class.java)
        // Fallback configuration, used when the remote one cannot be loaded
        val config = JsonUtils.fromJsonClass(
            "{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.example/MTUzMzc4Nzg0NDAzNiMyNjkjbTRh.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://upload.example/client-log/log/1/1.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.example\"]}",
            NetworkDiagnoseConfig::class.java
        )

        ApiRequestSender.send(
            updateParam,
            response,
            null,
            0.toByte()
        )
            .doOnError {
                // If the request fails, the diagnosis still starts, using the fallback config.
                DiagnoseLauncher().start(this, config)
            }
            .doOnNext {
                // The config sits two levels deep in the response; if either level is null, the
                // fallback is used instead.
                var data = it?.data?.data
                if (data == null) {
                    data = config
                }
                DiagnoseLauncher().start(this, data)
            }
            .subscribe(DefaultSubscriber("网络监测失败。"))
    }


    /**
     * Starts SettingActivity from any context with a plain intent that carries no extras.
     */
    class Builder(val context: Context) {

        fun start() {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
