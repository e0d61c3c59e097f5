/*
 * Records a voice clip into a per-room cache folder. Construction wires the trigger view and
 * starts recording at once, and each later click toggles between starting and stopping.
 * RecorderCallback turns recorder events into progress updates and listener calls: recording stops
 * itself once the reported duration reaches 15, and clips under 6 end in onCancel instead of
 * onFinish. The companion's recordingActive flag, shared by all instances, decides whether a stop
 * also closes the recorder and whether the short-clip toast appears.
 */
package com.galleza.soulmatch.persent

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.feature.common.record.recorder.AudioRecorder
import app.feature.common.record.recorder.RecorderListener
import app.cache.FileUtils
import app.ui.click.ClickListener
import app.ui.click.noCheckPermission
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.view.ProgressMediaDialog
import app.base.core.common.context.GlobalContext
import app.global.ToastUtil
import app.log.Logger2
import webview.HashUtil
import java.io.File
import java.text.DecimalFormat

class SayHelloVoiceRecord(roomId: Int,
                          val recordStateListener: RecordStateListener,
                          private val voiceLayerGroup: ProgressMediaDialog,
                          voiceButton: View,
                          private val checkPermission: ((Boolean) -> Boolean) = ::noCheckPermission
) {

    companion object {
        var recordingActive = false
    }

    private val recorder: AudioRecorder
    val fileDir: File

    fun requestStart() {
        // Nothing starts while LinkAlertManager does not report idle.
        if (!LinkAlertManager.ensureIdle()){
            return
        }


        startRecorder()
        // onStart fires only if startRecorder got past its permission and already-recording
        // checks.
        if (recording) recordStateListener.onStart()
    }

    @Synchronized
    fun stopRecorder() {

        Logger2.info("PVoiceRecord.stopRecorder():" + recording)
        // Makes repeated stops, such as the auto-stop at 15 followed by a click, do nothing.
        if (!recording)
            return

        recorder.stop()
        recording = false

    }

    @Synchronized
    fun onActionUp( recordingActive: Boolean) {
        Logger2.info("PVoiceRecord.actionUp():" + recording)
        // The parameter shadows the companion field, so the companion is named explicitly.
        Companion.recordingActive = recordingActive
        stopRecorder()
        // The recorder is closed only when the caller passed true; otherwise it stays open for the
        // next start.
        if (SayHelloVoiceRecord.recordingActive)
            stopAndRelease()
    }

    @Synchronized
    fun stopAndRelease() {
        stopRecorder()
        release()
    }

    @Synchronized
    fun release() {
        Logger2.info("PVoiceRecord.release():" + recording)
        recorder.close()
    }

    inner class RecorderCallback : RecorderListener {

        val decimalFormat = DecimalFormat("##0.0")

        override fun onRecordStart(path: String) {
            var progressLp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            progressLp.gravity = Gravity.BOTTOM
            progressView.setProgress(0f)

        }

        override fun onRecordProgress(path: String, duration: Float) {
            Logger2.debug("jdoe","duration=="+duration);
            // Reaching 15 stops recording, but this last value still reaches the progress view and
            // listener.
            if (duration >= 15) {
                stopRecorder()
            }
            progressView.setProgress(duration)
            recordStateListener.onProgress(duration)
        }

        override fun onRecordStop(path: String, duration: Float) {
            // For example, a duration of 4.2 resets the progress view and cancels; the toast is
            // skipped when recordingActive is true.
            if (duration < 6) {
                if (!SayHelloVoiceRecord.recordingActive) {
                    ToastUtil.show("录音时间低于6秒,请重新录制")
                }
                progressView?.run {
                    setProgress(0f)
                    setProgressText()
                }
                recordStateListener.onCancel()
            } else {
                if (!discarded)
                    recordStateListener.onFinish(path, duration)
                else
                    recordStateListener.onCancel()
            }
        }

    }

    private var discarded: Boolean = false

    private val progressView: ProgressMediaDialog

    var recording: Boolean = false

    // 录音API
    interface RecordStateListener {
        fun onStart()
        fun onCancel()
        fun onFinish(path: String, duration: Float)
        fun onProgress(progress: Float)
    }

    init {
        recorder = AudioRecorder(RecorderCallback())
        val appContext = GlobalContext.getAppContext()
        // The folder is named by roomId, so roomId 42 gives a "/42/" subfolder of the cache.
        fileDir = FileUtils.INSTANCE.getCacheFile(appContext, File.separator + roomId + File.separator, true)
        dpToPxInt(60)
        if (!fileDir.exists()) fileDir.mkdirs()

        progressView = voiceLayerGroup
        setTriggerView(voiceButton)
        // This comes last so that recorder, fileDir and progressView are all set before recording
        // can begin.
        requestStart()
    }

    val fileName: String
        get() = "${HashUtil.hash("${System.currentTimeMillis()}")}.m4a"

    val filePath: String
        get() = File(fileDir, fileName).absolutePath

    fun setTriggerView(btn: View) {
        btn.setOnClickListener(ClickListener(::touchClick))
    }

    @Synchronized
    fun startRecorder() {
        Logger2.info("PVoiceRecord.startRecorder():" + recording)
        // Returning here leaves recording false, which is what requestStart checks before calling
        // onStart.
        if (recording || !checkPermission(true)) return
        // The recorder is reopened here if release has closed it.
        if (!recorder.isOpened) recorder.open()
        recording = true
        recorder.start(filePath)
        return
    }

    private fun touchClick(view: View) {
        if (!recording) {
            requestStart()
        } else {
            // Passing false stops recording but keeps the recorder open for the next click.
            var recordingActive = false
            onActionUp(recordingActive)
        }
    }
}
