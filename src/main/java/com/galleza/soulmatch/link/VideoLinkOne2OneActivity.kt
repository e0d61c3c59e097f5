package com.galleza.soulmatch.link

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.model.CallingRespCode
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.meelivevideo.VideoManager
import i.f.c.link.api.CallingApi

/**
 * The one-to-one video call screen: type 1 calls userId, type 2 answers userId's call. Hanging up
 * stops (or refuses) the call and closes the screen. isInCall holds while the screen is open.
 */
class VideoLinkOne2OneActivity : BaseActivity() {

    private val peerId get() = intent.getIntExtra(EXTRA_UID, 0)
    private val type get() = intent.getIntExtra(EXTRA_TYPE, 1)

    /** The local camera with beauty; null once the screen is destroyed. */
    var videoManager: VideoManager? = null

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
        // the beauty panel: its sliders set the camera's beauty and face reshape
        findViewById<View>(R.id.beautySetting).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            it.post(BeautySettingRunnable(this))
        }
        findViewById<View>(R.id.link_hangup).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            hangUp()
        }
        if (savedInstanceState == null) {
            if (type == 2) {
                CallingApi.respCall(CallingRespCode.ACCEPT.ordinal, VIDEO_CALL_TYPE)
            } else {
                CallingApi.call(peerId, VIDEO_CALL_TYPE)
            }
        }
    }

    private fun hangUp() {
        if (type == 2) {
            CallingApi.respCall(CallingRespCode.REFUSE.ordinal, VIDEO_CALL_TYPE)
        } else {
            CallingApi.stopCall(VIDEO_CALL_TYPE)
        }
        finish()
    }

    override fun onDestroy() {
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
