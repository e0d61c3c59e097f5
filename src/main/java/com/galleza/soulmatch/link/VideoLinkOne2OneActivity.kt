package com.galleza.soulmatch.link

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import app.click.ClickGuard
import app.global.ToastUtil
import app.login.UserManager
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.model.CallingRespCode
import com.galleza.soulmatch.link.model.LinkChargeMessage
import com.galleza.soulmatch.link.model.LinkFeeDeductionMessage
import com.galleza.soulmatch.link.model.VideoCallLinkMessage
import com.galleza.soulmatch.link.model.VideoLinkOne2OneModel
import com.galleza.soulmatch.link.track.LinkFinishTrack
import com.galleza.soulmatch.link.view.BeautySettingView
import com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.player.AsyncVideoPlayer
import com.galleza.soulmatch.presenter.PGiftWall
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.utilities.SDKToolkit
import i.f.c.link.LinkConstants
import i.f.c.link.api.CallingApi
import lib.app.main.link.track.sendTrack
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * The one-to-one video call screen: type 1 calls userId, type 2 answers userId's call. Once linked
 * it sends my camera and plays the other's stream. Hanging up stops (or refuses) the call and
 * closes the screen. isInCall holds while the screen is open.
 */
class VideoLinkOne2OneActivity : BaseActivity() {

    private val peerId get() = intent.getIntExtra(EXTRA_UID, 0)
    private val type get() = intent.getIntExtra(EXTRA_TYPE, 1)

    /** The local camera with beauty; null once the screen is destroyed. */
    var videoManager: VideoManager? = null
    /** The other's stream, played once the call links; null before and once the screen is destroyed. */
    var player: AsyncVideoPlayer? = null
    private var otherSurface: Surface? = null

    val model by lazy { VideoLinkOne2OneModel(this, peerId, type) }
    val beautySettingViewModel: BeautySettingViewModel by ViewModelLazy(BeautySettingViewModel::class,
        BeautySettingStoreProvider(this), BeautySettingFactoryProvider)
    val otherUserId get() = peerId
    val isFromMatch get() = intent.getBooleanExtra(EXTRA_FROM_MATCH, false)
    /** Seconds since the call linked; a matched call may last matchTimeoutSeconds, then maxCount more. */
    var elapsedSeconds = 0
    var matchTimeoutSeconds = 0
    val maxCount = 3
    var isMatchTimeout = false
    /** Height to width of the peer's video, set by its first size report. */
    var scale = 0f
    /** My video group is in front (to see the beauty), the other's behind. */
    var isGroupSwapped = false
    var giftWall: PGiftWall? = null
    private val timer = Timer()
    /** Hangs up a call the other side has not answered yet; user actions restart its countdown. */
    val autoHangupTask = Runnable { if (!model.connected) findViewById<View>(R.id.link_hangup).performClick() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_link_one2one)
        isInCall = true
        UserModelRepositoryGlue.getInstance(peerId).getUser()?.let {
            findViewById<TextView>(R.id.link_other_nick).text = it.nick
        }
        videoManager = VideoManager(application).apply {
            setBeautyMode(1)
            setCameraFacing(VideoManager.CAMERA_FACING_FRONT)
            setFrontMirror(true)
            enableBeauty(true)
        }
        // my camera previews on my video, the other's stream plays on theirs
        findViewById<TextureView>(R.id.link_me).surfaceTextureListener = VideoSurfaceListener(true)
        findViewById<TextureView>(R.id.link_other).surfaceTextureListener = VideoSurfaceListener(false)
        // the beauty panel: its sliders set the camera's beauty and face reshape
        findViewById<View>(R.id.beautySetting).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            it.post(BeautySettingRunnable(this))
        }
        findViewById<View>(R.id.link_hangup).setOnClickListener(HangupClickListener(this))
        findViewById<View>(R.id.link_switch_camera).setOnClickListener(SwitchCameraClickListener(this))
        findViewById<View>(R.id.link_switch_media_linking).setOnClickListener(MediaToggleClickListener(this))
        findViewById<View>(R.id.tvBeautySetting).setOnClickListener(BeautyToggleClickListener(this))
        findViewById<View>(R.id.tvSettingBeauty).setOnClickListener(BeautyHideClickListener(this))
        findViewById<View>(R.id.link_other).setOnClickListener(BeautyClickListener(this))
        findViewById<View>(R.id.link_me).setOnClickListener(ActionClickListener(this))
        SDKToolkit.setLogListener(SdkLogListener)
        beautySettingViewModel.userBeautyConfig.observe(this) {
            findViewById<BeautySettingView>(R.id.beautySettingView).applyConfig(beautySettingViewModel.settings, it, videoManager)
        }
        beautySettingViewModel.reqConfig()
        model.subscribeMessages { msg ->
            when (msg) {
                is VideoCallLinkMessage -> onLinked(msg)
                // a charge keeps the call; a matched call's time goes on by what the server grants
                is LinkFeeDeductionMessage -> {}
                is LinkChargeMessage -> matchTimeoutSeconds = elapsedSeconds + msg.timer
                else -> finish()
            }
        }
        if (savedInstanceState == null) {
            if (type == 2) {
                CallingApi.respCall(CallingRespCode.ACCEPT.ordinal, VIDEO_CALL_TYPE)
            } else {
                // a matched call goes on the video match call
                CallingApi.call(peerId, if (isFromMatch) 3 else VIDEO_CALL_TYPE).observeOnce { result ->
                    if (result.success && result.data?.isSuccess() == true) return@observeOnce
                    ToastUtil.show(if (!result.success) result.message ?: getString(R.string.net_tips)
                        else result.data?.failMsg ?: "发起邀请失败")
                    finish()
                }
                findViewById<View>(R.id.link_hangup).postDelayed(autoHangupTask, 15000L)
            }
        }
    }

    /**
     * The call linked: the clock starts (a matched call counts down its time). As a voice link, the
     * link room is entered and beaten (a 2609 answer ends the call), my camera goes out through the
     * video filter on my link and the other's link is played.
     */
    private fun onLinked(msg: VideoCallLinkMessage) {
        if (model.connected) return
        model.connected = true
        model.liveId = msg.live
        LinkConstants.defaultText = msg.live
        model.slot = msg.slot
        matchTimeoutSeconds = msg.timer
        timer.schedule(CallTimerTask(this), 1000L, 1000L)
        model.startSending()
        model.sendMessage()
        timer.schedule(timerTask { runOnUiThread(model::heartbeat) }, 0L, 10000L)
        model.showNotification()
        for (link in msg.users) {
            if (link.uid == UserManager.ins().uid) videoManager?.run {
                enableLinkMode(true, true)
                startSend(link.mix, false)
            } else player = AsyncVideoPlayer(this).apply {
                setEventListener(VideoEventLogger)
                setVideoSizeChangedListener(VideoSizeChangedHandler(link, this@VideoLinkOne2OneActivity))
                otherSurface?.let { setDisplay(it) }
                setStreamUrl(link.draw, false)
                start()
            }
        }
    }

    /** My video previews the camera, the other's shows the played stream. */
    private inner class VideoSurfaceListener(private val mine: Boolean) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            val surface = Surface(texture)
            if (mine) videoManager?.run { initView(surface, width, height); startPreview(null) }
            else { otherSurface = surface; player?.setDisplay(surface) }
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    fun runActionTask(view: View) = swapVideoGroups()

    fun swapVideoGroups() {
        isGroupSwapped = !isGroupSwapped
        findViewById<View>(if (isGroupSwapped) R.id.link_me_group else R.id.link_other_group).bringToFront()
    }

    fun swapBtnGroup() = swapVideoGroups()

    fun showLinkingState() {
        findViewById<View>(R.id.link_linking_message).isVisible = true
    }

    fun showBeautySetting() = findViewById<BeautySettingView>(R.id.beautySettingView).show()

    fun trackFinish(initiative: Boolean) {
        sendTrack(LinkFinishTrack(peerId, model.liveId, 1, VIDEO_CALL_TYPE,
            if (initiative && !isMatchTimeout) LinkFinishTrack.REASON_INITIATIVE else LinkFinishTrack.REASON_TIMEOUT))
    }

    override fun onDestroy() {
        timer.cancel()
        // the end of a linked call: the link room is left, the send and the play stop
        if (model.connected) {
            model.endLink()
            model.stopSending()
            model.cancelNotification()
        }
        player?.release()
        player = null
        model.release()
        SDKToolkit.setLogListener(null)
        videoManager?.finalRelease()
        videoManager?.release()
        videoManager = null
        isInCall = false
        super.onDestroy()
    }

    /**
     * Opens the call screen. type 1: call userId; type 2: answer userId's call. fromMatch: the call
     * comes from video matching.
     */
    class LinkLauncher @JvmOverloads constructor(
        private val activity: Activity,
        private val userId: Int,
        private val type: Int,
        private val fromMatch: Boolean = false
    ) {
        fun launch() {
            if (!LinkAlertManager.ensureIdle()) {
                return
            }
            activity.startActivity(Intent(activity, VideoLinkOne2OneActivity::class.java)
                .putExtra(EXTRA_UID, userId)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_FROM_MATCH, fromMatch))
        }
    }

    companion object {
        private const val EXTRA_UID = "uid"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_FROM_MATCH = "from_match"
        private const val VIDEO_CALL_TYPE = 1

        @JvmStatic
        fun getVideoManagerOf(activity: VideoLinkOne2OneActivity): VideoManager? = activity.videoManager

        /** A video call screen is open. */
        @JvmStatic
        var isInCall = false
            private set
    }
}
