/*
 * Shows a live front-camera preview with beauty filtering and lets the user adjust and save beauty
 * settings. On create it configures the video SDK's context, log listener, environment and UID. It
 * then builds a beauty-enabled VideoManager and installs a TextureView listener that starts the
 * preview once a surface exists. Config from the view model goes to settingView together with the
 * VideoManager, so panel changes reach the running preview. SDK log lines are parsed off the main
 * thread and forwarded as tracking data, and onDestroy releases the manager and removes the log
 * listener set up at start.
 */
package com.galleza.soulmatch.link

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.galleza.soulmatch.link.track.SDKLogEntity
import com.galleza.soulmatch.link.view.BeautySettingView
import com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel
import com.galleza.soulmatch.util.getGson
import com.google.gson.JsonParser
import com.quavatro.cyvozo.mechanism.track.Trackers
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.utilities.SDKToolkit
import kotlinx.android.synthetic.main.activity_beauty_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToOwner
import app.cache.attachToView
import i.f.c.link.size.ImageSizeUtil
import lib.app.common.link.track.toSdkLogTrack
import app.click.ClickGuard
import app.log.Logger2
import app.channel.ChannelUtil
import app.login.UserManager

class UserBeautySettingActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserBeautySettingActivity::class.java))
        }
    }

    /**
     * The factory ignores modelClass and always builds a BeautySettingViewModel with an unchecked
     * cast to T, which holds because viewModels only ever asks for that class here.
     */
    private val viewModel: BeautySettingViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return BeautySettingViewModel() as T
            }
        }
    }
    /**
     * Set in preparePreview and cleared in onDestroy; texture callbacks and applyConfig read it,
     * so it can be null once the activity is destroyed.
     */
    private var videoManager: VideoManager? = null

    override fun isStatusBarColorTransparent(): Boolean = true
    override fun isDarkFont(): Boolean = false

    /**
     * The SDK is given its context, log listener, environment and UID before preparePreview
     * constructs the VideoManager.
     */
    private fun prepare() {
        prepareSdk()
        preparePreview()
    }

    private fun prepareSdk() {
        Logger2.d(buildLogMessage("prepareSDK():${ChannelUtil.isTestEnvironment()}"))
        SDKToolkit.setApplicationContext(application)
        SDKToolkit.setLogListener(object : SDKToolkit.LogListener {
            override fun onSDKLog(s: String?) {
                Logger2.d(buildLogMessage("onSDKLog():$s"))
                processLog(s)
            }
        })
        // Test channels pass 1 and all others pass 0.
        SDKToolkit.setKrnsEnv(if (ChannelUtil.isTestEnvironment()) 1 else 0)
        SDKToolkit.setUID(UserManager.ins().uid.toString())

        VideoManager.startSDKLog()
    }

    /**
     * Skips null or blank input, then on an IO coroutine parses the line as JSON, reads "keyname",
     * maps the "value" object to SDKLogEntity and sends it to Trackers. A line that is not a JSON
     * object, or that lacks keyname or value, throws inside the try and is dropped silently.
     */
    private fun processLog(logContent: String?) {
        if (logContent.isNullOrBlank()) return

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val jsonObject = JsonParser().parse(logContent).asJsonObject
                if (jsonObject != null) {
                    val keyName = jsonObject.get("keyname").asString
                    // The prefix test ignores case, so a key such as "multimediasendbitrate_audio"
                    // is skipped as well.
                    if (!keyName.isNullOrBlank() && !keyName.startsWith("MultimediaSendBitrate", true)) {
                        val valueObj = jsonObject.get("value").asJsonObject
                        if (valueObj != null) {
                            val sdkLogEntity = getGson().fromJson<SDKLogEntity>(valueObj, SDKLogEntity::class.java)

                            Trackers.sendTrackData(sdkLogEntity.toSdkLogTrack())
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // completion step on the main thread, nothing to do there
            GlobalScope.launch(Dispatchers.Main) {
            }
        }.attachToOwner(this)
    }

    /**
     * A stateless singleton that only logs event codes, so it holds no reference to the activity.
     */
    private object VideoEventLogger : VideoEvent.EventListener {
        override fun onVideoEvent(event: Int) {
            Logger2.d(buildLogMessage("setting.onVideoEvent():$event"))
        }
    }

    private fun preparePreview() {
        Logger2.d(buildLogMessage("preparePreview()"))

        // init then prepare beauty engine
        val videoManager = VideoManager(application)
        // Every setting is applied before the instance is stored in the field, and the texture
        // listener is installed afterwards, so surface callbacks only ever see a configured
        // manager.
        videoManager.initAdapt(null)
        videoManager.setBeautyMode(1)
        videoManager.setCameraFacing(1)
        videoManager.setFrontMirror(true)
        videoManager.enableBeauty(true)
        videoManager.setEventListener(VideoEventLogger)
        this.videoManager = videoManager

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            // Remembers the texture the preview runs on, so a size change can tell a replaced
            // surface from the same one.
            private var previewTexture: SurfaceTexture? = null

            override fun onSurfaceTextureAvailable(texture: SurfaceTexture?, width: Int, height: Int) {
                if (texture == null) return
                this@UserBeautySettingActivity.videoManager?.let {
                    // The camera size is fitted into the view with its smaller side passed as
                    // width and its larger side as height. For example, a 1280x720 preview in a
                    // 1080x1920 view becomes fitSize(1080, 1920, 720, 1280). With no preview size,
                    // the view's own size is used.
                    val previewWh = it.getPreviewWH(it.cameraFacing)
                    val sizeWidthText = "setting_sizewidth==" + previewWh?.get(0)
                    val sizeHeightText = "setting_sizeheight==" + previewWh?.get(1)
                    if (previewWh != null) {
                        val newSize = ImageSizeUtil.fitSize(
                            width,
                            height,
                            Math.min(previewWh[0], previewWh[1]),
                            Math.max(previewWh[0], previewWh[1])
                        )
                        val newWidthText = "setting_newSize.first==" + newSize.first
                        val newHeightText = "setting_newSize.second==" + newSize.second
                        it.initView(Surface(texture), newSize.first, newSize.second)
                    } else {
                        it.initView(Surface(texture), width, height)
                    }
                    it.startPreview(null)
                }
                // Recorded even when videoManager is null, which lets later size changes go
                // through.
                this.previewTexture = texture
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int, height: Int) {
                if (texture == null) return
                // A different texture gets a fresh Surface handed to the manager, while the same
                // texture only resizes. Nothing happens until onSurfaceTextureAvailable has
                // recorded a texture.
                if (previewTexture != null && previewTexture != texture) {
                    this@UserBeautySettingActivity.videoManager?.setNewSurface(Surface(texture))
                    previewTexture = texture
                }

                if (previewTexture != null) {
                    this@UserBeautySettingActivity.videoManager?.setNewScWH(width, height)
                }
            }

            // Returning true lets TextureView release the SurfaceTexture. Clearing previewTexture
            // makes later size changes no-ops until a new texture becomes available.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                this@UserBeautySettingActivity.videoManager?.stopPreview()
                this@UserBeautySettingActivity.videoManager?.mGLSurface?.release()
                previewTexture = null
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {

            }
        }
    }

    /**
     * initView wires the click handlers and prepare creates videoManager before the observer is
     * registered, so the first config emission is applied with the manager already set. reqConfig
     * runs last, after the observer exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beauty_setting)
        initView()

        prepare()

        viewModel.userBeautyConfig.observe(this, object : Observer<UserBeautyConfigBean> {
            override fun onChanged(data: UserBeautyConfigBean?) {
                settingView.applyConfig(viewModel.settings, data, videoManager)
            }
        })
        viewModel.reqConfig()
    }

    /**
     * Tears down in the order finalRelease, stopPreview, release, destroySurfaceView. It then
     * drops the reference so later texture callbacks do nothing, and undoes the SDK logging
     * started in prepareSdk.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.videoManager?.let {
            it.finalRelease()
            it.stopPreview()
            it.release()
            it.destroySurfaceView()
        }
        this.videoManager = null
        VideoManager.stopSDKLog()
        SDKToolkit.setLogListener(null)
    }

    /**
     * Each handler returns early on a fast repeat click and then runs on the main thread. tvFinish
     * leaves without committing, ivBack commits the panel through the view model and then leaves,
     * and tvSettingBeauty opens the panel.
     */
    private fun initView() {
        tvFinish.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                finish()
            }.attachToView(v)
        }

        ivBack.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                settingView.commitAndHide(viewModel)
                finish()
            }.attachToView(v)
        }

        tvSettingBeauty.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                settingView.show()
            }.attachToView(v)
        }

        // Tapping the preview commits and hides the panel but stays on the screen.
        textureView.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                settingView.commitAndHide(viewModel)
            }.attachToView(v)
        }
    }

    /**
     * Back also commits the settings, after super has started finishing the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        settingView.commitAndHide(viewModel)
    }
}
