/*
 * Shows a user's voice signature card: a play/pause icon, the clip length and a like counter, or a
 * record prompt before any data arrives. setUserUid resets the card to the record state and hides
 * it. setLikeAndSignature then renders the like counter, loads the clip into a lazily built
 * AudioPlayer and shows the card. The status icon's selected state tracks whether playback is
 * taken to be running, and togglePlayback, the lifecycle callbacks and player events all update
 * it. Both private setters skip work when given a bean equal to the one they last applied.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galleza.localmeet.R
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.UserLikeBean
import com.galleza.soulmatch.http.UserSignatureBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.formatCount
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.quavatro.meelivevideo.VideoEvent
import app.cache.attachToView
import app.cache.CoroutineExtensionsKt.getLifecycleScope
import app.floatwindow.audio.AudioPlayer
import app.base.core.ui.widget.span.IconSpan
import app.global.ToastUtil
import app.http.api.UserApi
import app.login.UserManager
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * As a LifecycleObserver, onViewPause and onViewResume run only once this view is added as an
 * observer of some Lifecycle.
 */
class VoiceSignatureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), LifecycleObserver {

    private lateinit var status: ImageView
    private val record: TextView
    private val duration: TextView
    private val likes: TextView
    /**
     * Last applied like bean; setLike compares against it to skip rebuilding the same text and
     * listeners.
     */
    private var like: UserLikeBean? = null
    /**
     * Built on first access, so the event listener is attached once; every event is logged, and
     * only type 19 changes the icon.
     */
    private val player by lazy {
        AudioPlayer().apply {
            setEventListener(object : VideoEvent.EventListener {
                override fun onVideoEvent(type: Int) {
                    Logger2.log(buildLogMessage("play voice event.$type"))
                    when (type) {
                        // event 19 clears the playing state
                        19 -> status.isSelected = false
                    }
                }
            })
        }
    }
    /**
     * Never reassigned here, so every start(autoPlay) call passes false.
     */
    private var autoPlay = false
    /**
     * Set by setUserUid and compared with the logged-in uid in both setters to choose width and
     * click behaviour.
     */
    var uid: Int = 0
    /**
     * Last applied signature; onViewResume replays its URL.
     */
    private var signature: UserSignatureBean? = null

    init {
        inflate(context, R.layout.view_voice_signature, this)
        setBackgroundResource(R.drawable.shape_voice_signature)
        status = findViewById(R.id.status)
        record = findViewById(R.id.record)
        duration = findViewById(R.id.duration)
        likes = findViewById(R.id.likes)
        Lifecycle.State.INITIALIZED
    }

    /**
     * liked is captured when the text is built, so each render's click listener reflects the
     * status at that moment.
     */
    private fun setLike(bean: UserLikeBean) {
        if (like == bean) {
            return
        }
        like = bean
        val status = bean.status
        val liked = status == 1
        val total = formatCount(bean.total)
        val text = SpannableStringBuilder()
            .append(
                "点赞", IconSpan(
                    context,
                    if (liked) R.drawable.ic_voice_signature_like
                    else R.drawable.ic_voice_signature_dislike
                ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            .append(" $total")
        likes.text = text
        likes.visibility = View.VISIBLE
        likes.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                if (!liked) RetrofitManager.request(
                    UserApi::class.java,
                    { api -> suspendApi<ApiResult<*>> { c -> api.likeUser(uid, c) } },
                    { setLike(UserLikeBean(1, bean.total + 1)) })
                else {
                    ToastUtil.show("你今天已经赞过啦，明天再来点赞吧~")
                }
            }.attachToView(v)
        }
        duration.visibility = View.VISIBLE
        // Tapping the duration forwards to the like handler through performClick, so it likes
        // rather than plays.
        duration.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                likes.performClick()
            }.attachToView(v)
        }
        // Hides the record prompt shown by setUserUid.
        record.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun setSignature(bean: UserSignatureBean) {
        if (signature == bean) {
            return
        }
        signature = bean
        // The length is rounded to whole seconds, e.g. 4.6 shows as 5''.
        duration.text = bean.duration.roundToInt().toString() + "''"
        status.setImageResource(R.drawable.selector_voice_signature_status)
        // The same URL only restarts if idle; a different URL stops current playback before
        // switching sources.
        if (player.url == bean.url) {
            if (!player.isPlaying()) {
                player.start(autoPlay)
            }
        } else {
            if (player.isPlaying()) {
                player.stop()
            }
            player.setUrl(bean.url)
            player.start(autoPlay)
        }
        // The icon is marked as playing straight away, without waiting for a player event.
        status.isSelected = true
        status.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                togglePlayback(bean.url)
            }.attachToView(v)
        }
    }

    /**
     * Pauses if playing; otherwise starts url, changing the player's source only when it differs
     * from the loaded one.
     */
    fun togglePlayback(url: String) {
        if (player.isPlaying()) {
            player.pause()
            status.isSelected = false
        } else {
            if (player.url == url) {
                if (!player.isPlaying()) {
                    player.start(autoPlay)
                }
            } else {
                if (player.isPlaying()) {
                    player.pause()
                }
                player.setUrl(url)
                player.start(autoPlay)
            }
            status.isSelected = true
        }
    }

    override fun onDetachedFromWindow() {
        Logger2.log(buildLogMessage("voice signature detached."))
        Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
        // Release runs on an IO coroutine after detaching; reading player here builds it if it
        // never was.
        GlobalScope.launch(Dispatchers.IO) {
            player.release()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        Lifecycle.State.CREATED
        // The stop runs on the main thread, and the icon is cleared right after it.
        getLifecycleScope(this).launch(Dispatchers.Main.immediate) {
            if (player.isPlaying()) {
                player.stop()
            }
        }
        status.isSelected = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        Lifecycle.State.RESUMED
        // Only acts once a signature has been applied. It reloads the URL and starts regardless of
        // whether the clip was playing before the pause.
        signature?.run {
            player.setUrl(url)
            player.start(false)
            status.isSelected = true
        }
    }

    /**
     * uid should already be set through setUserUid. layoutParams is written without a null check,
     * so the view must already have layout params.
     */
    fun setLikeAndSignature(like: UserLikeBean, signature: UserSignatureBean) {
        setLike(like)
        setSignature(signature)
        visibility = View.VISIBLE
        if (uid != UserManager.ins().uid) {
            layoutParams.width = dpToPxInt(85)
        }
        // For the logged-in user this removes the record listener that setUserUid installed.
        if (uid == UserManager.ins().uid) {
            setOnClickListener(null)
        }
    }

    /**
     * Resets to the record state and hides the card until setLikeAndSignature shows it again.
     */
    fun setUserUid(uid: Int) {
        this.uid = uid
        visibility = View.GONE
        record.visibility = View.VISIBLE
        status.visibility = View.VISIBLE
        status.setImageResource(R.drawable.ic_voice_signature_record)
        status.isSelected = false
        duration.visibility = View.GONE
        likes.visibility = View.GONE
        isEnabled = false
        // Other users get a 103dp invite card, while the logged-in user gets an 85dp record card
        // that opens via VoiceCardClickListener.
        if (uid != UserManager.ins().uid) {
            layoutParams.width = dpToPxInt(103)
            record.text = "邀请录制"
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                }.attachToView(v)
            }
        } else {
            layoutParams.width = dpToPxInt(85)
            record.text = "录制"
            setOnClickListener(VoiceCardClickListener())
        }
    }
}
