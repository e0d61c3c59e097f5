/*
 * Implements press-and-hold voice recording on a trigger view. Pressing starts an AudioRecorder
 * writing to a new file in a per-dirId cache folder, sliding the finger up far enough marks the
 * take as canceled, and lifting stops it. The recorder reports back through RecordCallback, which
 * shows and updates a VoiceGuideLayer inside voiceLayerGroup. RecordCallback also stops the take
 * automatically at 60 and decides whether recordStateListener hears it as finished or canceled.
 * isRecording, read and written under the instance lock on the start and stop paths, keeps
 * repeated down and up events from starting or stopping twice.
 */
package com.galleza.soulmatch.present

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.cache.AppFileUtil
import app.ui.click.noCheckPermission
import app.feature.common.record.recorder.AudioRecorder
import app.feature.common.record.recorder.RecorderListener
import app.global.ToastUtil
import com.galleza.localmeet.R
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.view.VoiceGuideLayer
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import java.io.File
import webview.HashUtil

class PVoiceRecord(dirId: Int,
                   val recordStateListener: PVoiceRecord.RecordStateListener,
                   private val voiceLayerGroup: ViewGroup,
                   voiceButton: View,
                   private val checkPermission: (Boolean) -> Boolean = ::noCheckPermission
) {
    var isRecording: Boolean = false
    private val recorder: AudioRecorder = AudioRecorder(RecordCallback())
    /**
     * One subfolder per dirId, created by the init block below if it is absent.
     */
    private val fileDir: File = AppFileUtil.getCacheFile(GlobalContext.getAppContext(), File.separator + dirId + File.separator)
    /**
     * Y position of the last ACTION_DOWN, used as the reference for the upward-swipe check.
     */
    private var startY: Float = 0.toFloat()

    // upward swipe distance beyond which the recording counts as canceled
    private val recordMaxLength: Int = 60.dpToPxInt()

    init {
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
    }

    private val voiceGuideLayer = run {
        val c = voiceLayerGroup.context
        VoiceGuideLayer(c).apply {
            setMaxVoiceLength(60000L)
            setBackgroundResource(R.color.base_background)
        }
    }

    /**
     * Its initializer writes the field directly. Every later assignment also tells voiceGuideLayer
     * to show or clear its canceling state.
     */
    private var canceled: Boolean = false
        set(isCanceled) {
            field = isCanceled
            voiceGuideLayer.setIsCanceling(isCanceled)
        }

    /**
     * Declared after voiceGuideLayer, so touch events, which update canceled and through it the
     * layer, can only arrive once the layer exists.
     */
    init {
        setTriggerView(voiceButton)
    }

    private fun onTouchDown(ev: MotionEvent) {
        // Nothing starts while LinkAlertManager reports that it is not idle.
        if (!LinkAlertManager.ensureIdle()) {
            return
        }
        startY = ev.y
        canceled = false
        startRecorder()
        // Notifies only when recording is on after the attempt, so a failed permission check
        // produces no onRecordStart. A press while already recording does notify again.
        if (isRecording) {
            recordStateListener.onRecordStart()
        }
    }

    private fun onTouchMove(ev: MotionEvent) {
        // Re-evaluated on every move, so sliding back down clears the cancel. Example: with startY
        // 500 and a threshold of 180 px, y 300 gives 200 > 180 and marks the take canceled, while
        // y 400 gives 100 and clears it.
        canceled = startY - ev.y > recordMaxLength
    }

    @Synchronized
    private fun actionUp() {
        Logger2.log("PVoiceRecord.actionUp():$isRecording")
        stopRecorder()
    }

    /**
     * Each read builds a new name from the current time, so two reads return different paths
     * unless they fall in the same millisecond.
     */
    val filePath: String
        get() = File(fileDir, newFileName()).absolutePath

    private fun newFileName(): String {
        return "${HashUtil.hash(System.currentTimeMillis().toString())}.m4a"
    }

    @Synchronized
    fun destroy() {
        stopRecorder()
        releaseRecorder()
    }

    @Synchronized
    fun releaseRecorder() {
        Logger2.log("PVoiceRecord.release():$isRecording")
        recorder.close()
    }

    private fun setTriggerView(btn: View) {
        btn.setOnTouchListener(::touchAction)
    }

    @Synchronized
    private fun startRecorder() {
        Logger2.log("PVoiceRecord.startRecorder():$isRecording")
        // A false checkPermission result leaves isRecording false, and nothing is recorded.
        if (!isRecording && checkPermission(true)) {
            if (!recorder.isOpened())
                recorder.open()
            isRecording = true
            recorder.start(filePath)
        }
    }

    @Synchronized
    private fun stopRecorder() {
        Logger2.log("PVoiceRecord.stopRecorder():$isRecording")
        // Repeated stops return here. For example, after the automatic stop at 60 the later
        // ACTION_UP does nothing.
        if (!isRecording)
            return
        recorder.stop()
        isRecording = false
    }

    /**
     * Returns true for every event so the view keeps receiving the move and up events of the
     * gesture. ACTION_CANCEL is handled like a lift, keeping whatever canceled value the last move
     * set.
     */
    private fun touchAction(v: View, event: MotionEvent): Boolean {
        val action = event.action
        val msg = "onTouchEvent: action=$action"
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                v.isPressed = true
                onTouchDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onTouchMove(event)
            }
            MotionEvent.ACTION_UP -> {
                actionUp()
                v.isPressed = false
            }
            MotionEvent.ACTION_CANCEL -> {
                actionUp()
                v.isPressed = false
            }
        }
        return true
    }

    private inner class RecordCallback : RecorderListener {
        override fun onRecordStart(pathName: String) {
            val lp = LinearLayout.LayoutParams(-1, -2).apply {
                gravity = Gravity.BOTTOM
            }
            voiceGuideLayer.show(voiceLayerGroup, lp)
            voiceGuideLayer.updateTimeTips(0)
        }

        override fun onRecordProgress(pathName: String, duration: Float) {
            // Truncated, so 59.9 still counts as 59, and only 60 or more triggers the automatic
            // stop.
            val dur = duration.toInt()
            if (dur >= 60) {
                stopRecorder()
            }
            voiceGuideLayer.updateTimeTips(dur)
        }

        override fun onRecordStop(pathName: String, duration: Float) {
            voiceGuideLayer.hide()

            // The too-short check comes before canceled, so a take under 1 always ends as a cancel
            // with the toast, whatever the swipe.
            if (duration < 1) {
                ToastUtil.show(GlobalContext.getString(R.string.chat_audio_record_short))
                recordStateListener.onRecordCancel()
                return
            }
            if (!canceled) {
                recordStateListener.onRecordFinish(pathName, duration)
            } else {
                recordStateListener.onRecordCancel()
            }
        }
    }

    /**
     * onRecordFinish receives the file path and duration that the recorder reported for a kept
     * take.
     */
    interface RecordStateListener {
        fun onRecordStart()
        fun onRecordFinish(rp: String, du: Float)
        fun onRecordCancel()
    }
}
