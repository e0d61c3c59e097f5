/*
 * Shows one voice greeting in a centered dialog, lets the user play or pause it, and confirm or
 * cancel. inflateContent binds the bean, builds the views, and creates the player and the worker
 * handler. A tap on the play area sends the bean through playAsync onto the worker thread. There
 * startPlayback decides whether to start, pause, resume or switch, and onVideoEvent swaps the item
 * between its playing and idle look. A selection event of 1 stops and releases the player, and
 * onDestroyView quits the worker thread only if it was ever started.
 */
package com.galleza.soulmatch

import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.log.Logger2
import app.click.ClickGuard
import app.voice.util.VoiceRecorderPlayer
import app.cache.attachToView
import app.floatwindow.SelectionListener
import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.RecorderSayHelloBean
import com.galleza.soulmatch.view.CenterBaseDialog
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Any non-null content is cast to RecorderSayHelloBean in inflateContent, so a content of another
 * type throws ClassCastException there.
 */
class SendVoiceRecorderDialog<T> (activity: BaseActivity, private val content: T ? ,private val onConfirm: (()->Unit) ?) : CenterBaseDialog(activity), VideoEvent.EventListener {

    private var message: RecorderSayHelloBean?=null
    private var timeText: TextView ?= null
    private var nameText: TextView ?= null
    private var recorderIcon: ImageView ?= null
    private var pointIcon: ImageView ?= null
    private var playLayout: RelativeLayout ?= null

    private var mediaPlayer: VoiceRecorderPlayer?=null

    private var confirmButton: TextView ?=null
    private var cancelButton: TextView ?=null
    private var itemBg: RelativeLayout ?=null

    /**
     * It is set in inflateContent and cleared by release(). playAsync checks it, so taps after
     * release() are ignored.
     */
    private var workerHandler: Handler? = null

    /**
     * The thread is lazy and only starts when workerOut is first read. That lets onDestroyView use
     * isInitialized() instead of creating a thread just to quit it.
     */
    private val threadHolder = lazy {
        HandlerThread("AudioPlayerRecorderSendVoice-Thread").also { it.start() }
    }

    private val workerHandlerHolder = lazy {
        Handler(thread.looper)
    }

    private val thread: HandlerThread
        get() = threadHolder.value

    private val workerOut: Handler
        get() = workerHandlerHolder.value

    private val confirm: TextView by lazy {
        parent.findViewById<TextView>(R.id.wheelPickerConfirm)
    }

    private val picker: WheelPicker by lazy {
        parent.findViewById<WheelPicker>(R.id.wheelPicker)
    }

    private fun bindMessage(){
        message?.let {
            timeText?.text="${it.duration} | 15.0"
            nameText?.text=it.name
        }

    }

    private var rootView:View?=null
    fun playAsync(message: RecorderSayHelloBean) {
        workerHandler?.let { _ ->
            // Playback work runs on the worker thread's handler
            Observable.just(message)
                    .subscribeOn(Schedulers.from {
                        workerHandler?.post(it)
                    })
                    .doOnNext {
                       startPlayback(it)

                    }
                    .subscribe(DefaultSubscriber<RecorderSayHelloBean>("SayHelloRecorderIViewHolder.playOrPauseAsync() error."))
        }
    }

    fun release(){
        mediaPlayer?.release()
        mediaPlayer=null
        workerHandler?.removeCallbacksAndMessages(null)
        workerHandler=null

    }
    /**
     * It acts only when the player holds this message's url. Clearing the listener stops later
     * player events from repainting this dialog.
     */
    fun stopIfPlaying(message: RecorderSayHelloBean){
        val url = message.mediaUrl
        if (mediaPlayer?.url==url){
            if (mediaPlayer?.isPlaying==true){
                onVideoEvent(18)
                mediaPlayer?.stop()
            }
            mediaPlayer?.setEventListener(null)
        }
    }

    /**
     * It does nothing once release() has nulled the player. A blank url stops playback and shows
     * idle. The same url pauses if playing and resumes otherwise. A new url stops any current
     * audio and loads it. For example, with url A the first tap loads and starts A, the second
     * pauses it, and the third resumes it.
     */
    fun startPlayback(message: RecorderSayHelloBean) {
        if (mediaPlayer != null) {
            val url = message.mediaUrl
            if (url.isBlank()) {
                onVideoEvent(18)
                mediaPlayer?.stop()
                return
            }
            // The listener is attached before any start, so events the player raises reach
            // onVideoEvent.
            mediaPlayer?.setEventListener(this)
            if (mediaPlayer?.url == url){
                if (mediaPlayer?.isPlaying == true) {
                    onVideoEvent(18)
                    mediaPlayer?.pause()
                } else {
                    onVideoEvent(603)
                    mediaPlayer?.startPlayback(false)
                }
            } else {
                if (mediaPlayer?.isPlaying == true) {
                    onVideoEvent(18)
                    mediaPlayer?.stop()
                }
                mediaPlayer?.setUrl(url)
                onVideoEvent(603)
                mediaPlayer?.startPlayback(false)
            }
        }
    }

    /**
     * Codes other than 603 and 18 are ignored. context!! throws if the dialog has no context when
     * an event arrives.
     */
    override fun onVideoEvent(event: Int) {
        // 603 shows the playing state, 18 restores the idle state
        if (event == 603){
            recorderIcon?.setBackgroundResource(R.mipmap.recorder_ing)
            itemBg?.setBackgroundResource(R.drawable.shape_recorder_item_selected)
            pointIcon?.setBackgroundResource(R.mipmap.select_point_bg)
            timeText?.setTextColor(context?.resources!!.getColor(R.color.black))
        }else if (event == 18){
            recorderIcon?.setBackgroundResource(R.mipmap.recorder_start)
            itemBg?.setBackgroundResource(R.drawable.shape_recorder_item_default)
            pointIcon?.setBackgroundResource(R.mipmap.default_point_bg)
            timeText?.setTextColor(context?.resources!!.getColor(R.color.color_666666))
        }
    }

    var cachedViews:HashMap<Any, Any?>?=null


    /**
     * Fields are filled before any click listener is attached, so a tap can never reach a null
     * player or handler.
     */
    override fun inflateContent(parent: FrameLayout) {
        if (content != null) {
            message = content as RecorderSayHelloBean
        }
        rootView =View.inflate(context, R.layout.dialog_sendrecorder_voice_dialog, parent)
        mediaPlayer= VoiceRecorderPlayer()
        // Reading workerOut here creates and starts the HandlerThread and its Handler.
        workerHandler = workerOut
        val tv_title = rootView?.findViewById<View>(R.id.tv_title) as TextView
        itemBg=rootView?.findViewById(R.id.reItemBg)
        cancelButton=rootView?.findViewById<View>(R.id.btn_cancel) as TextView
        cancelButton!!.setOnClickListener { view ->
            // Ignore rapid repeated clicks; the launched job is bound to the view
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.attachToView(view)
        }
        confirmButton=rootView?.findViewById<View>(R.id.btn_confirm) as TextView
        confirmButton!!.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // The callback runs before dismiss(), on the main dispatcher, and only after the
            // fast-click guard passes.
            val job = GlobalScope.launch(Dispatchers.Main) {
                onConfirm?.invoke()
                dismiss()
            }
            job.attachToView(view)
        }

        playLayout=rootView?.findViewById<View>(R.id.re_play) as RelativeLayout
        pointIcon=rootView?.findViewById<View>(R.id.ivPoint) as ImageView
        recorderIcon=rootView?.findViewById<View>(R.id.ivRecorder) as ImageView
        timeText=rootView?.findViewById<View>(R.id.tvTime) as TextView
        nameText=rootView?.findViewById<View>(R.id.tvName) as TextView
        bindMessage()
        playLayout?.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                if (content != null && content is RecorderSayHelloBean) {
                    playAsync(content as RecorderSayHelloBean)
                }
            }
            job.attachToView(view)
        }

        // Only event 1 is handled. It stops playback when the player holds the message's url and
        // then releases both player and handler. Nothing happens when message is null.
        callback = object : SelectionListener{
            override fun onSelected(event: Int) {
                if (event==1){
                    Logger2.log("dev","SendVoiceRecorderDialog===关闭当前正在播放的语音=="+message)
                    message?.let {
                        stopIfPlaying(it)
                        // After this call, mediaPlayer and workerHandler stay null, so later taps
                        // on the play area do nothing unless inflateContent runs again.
                        release()
                    }

                }
            }

        }
    }

    fun clearViewCache() {
        cachedViews?.clear()
    }

    /**
     * quitSafely lets messages already due finish before the looper ends, and the guard avoids
     * starting a thread that was never used.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (threadHolder.isInitialized()) {
            thread.quitSafely()
        }
        clearViewCache()
    }

}
