/*
 * Shows a bottom sheet for recording a voice greeting. A click on the record area creates an
 * in-place progress view and a SayHelloVoiceRecord wired to RecordListenerImpl, once per dialog.
 * That listener logs recorder events, relays them to the caller's RecordListener as type codes,
 * toggles the tip and keeps the time label current. Permission checks are handed to the recorder
 * as a function reference.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import app.login.UserManager
import com.galleza.localmeet.R
import com.galleza.soulmatch.persent.SayHelloVoiceRecord
import com.galleza.soulmatch.view.BottomCustomDialog
import com.galleza.soulmatch.view.ProgressMediaDialog
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SayHelloRecorderDialog(activity: FragmentActivity) : BottomCustomDialog(activity) {

    private var recorderProgressLayout: LinearLayout? = null
    private var clickRecorderLayout: LinearLayout? = null
    private var containerLayout: LinearLayout? = null
    private var tipView: TextView? = null
    private var timesView: TextView? = null

    private var progressDialog: ProgressMediaDialog? = null
    /**
     * Null until the record area is first clicked. Callers can read it but only showProgress sets
     * it.
     */
    var voiceRecord: SayHelloVoiceRecord? = null
        private set
    /**
     * When unset, recorder callbacks only log and update the time label. The tip visibility is
     * never changed.
     */
    private var listener: RecordListener? = null

    interface RecordListener{
        /**
         * Type 1 means recording started. Type 2 means finished (with path and duration) or
         * cancelled (defaults "" and 0f).
         */
        fun clickRecorder(type : Int, path: String = "", duration: Float = 0f)
    }

    override fun initContent(content: FrameLayout) {
        val view = View.inflate(act,R.layout.layout_sayhello_dialog,content)
        initView(view)
        onContentInflated()
    }

    /**
     * Returns true only when RECORD_AUDIO is granted. If it is not and showTip is true, it asks
     * for it with request code 1 and still returns false, so recording can only go ahead on a
     * later check. The activity and its application context must be non-null.
     */
    private fun hasRecordPermission(showTip: Boolean): Boolean{
        val applicationContext = activity?.applicationContext
        val permission = ContextCompat.checkSelfPermission(
                applicationContext!!, Manifest.permission.RECORD_AUDIO)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (showTip){
                ActivityCompat.requestPermissions(
                    activity as FragmentActivity,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1
                )
            }
            return false
        } else return true
    }

    private var viewCache12: HashMap<Any, Any>? = null

    private fun initView(view : View){
        recorderProgressLayout = view.findViewById(R.id.llRecorderProgress)
        containerLayout = view.findViewById(R.id.llContain)
        clickRecorderLayout = view.findViewById(R.id.llClickRecorder)
        tipView = view.findViewById(R.id.tvTip)
        timesView = view.findViewById(R.id.tvTimes)
        val reName = view.findViewById<RelativeLayout>(R.id.reName)
        val etRecord = view.findViewById<EditText>(R.id.etRecord)
        // Debounced. The recorder setup runs on the main thread in a job tied to the clicked view.
        clickRecorderLayout!!.setOnClickListener(View.OnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@OnClickListener
            GlobalScope.launch(Dispatchers.Main) { showProgress(view) }.attachToView(v)
        })
        // Consumes clicks on the content area without further action
        containerLayout!!.setOnClickListener(View.OnClickListener { v ->
            if (!ClickGuard.isFastClick(v)) {
                GlobalScope.launch(Dispatchers.Main) {
                }.attachToView(v)
            }
        })
    }

    fun setRecordListener(r: RecordListener) {
        listener = r
    }

    private fun showProgress(view: View?){
        // Reset on every click, even when the recorder already exists.
        SayHelloVoiceRecord.recordingActive = false
        // Creating the view once also means it is added to recorderProgressLayout once. Adding it
        // again would fail because it would already have a parent.
        if (progressDialog == null) {
            progressDialog = ProgressMediaDialog.createDialog(context, null, "系统合成中...")
            progressDialog!!.setMhasStart(true)
            recorderProgressLayout!!.addView(progressDialog)
        }
        if (voiceRecord == null){
            val uid = UserManager.ins().getUid()
            voiceRecord = SayHelloVoiceRecord(uid, RecordListenerImpl(), progressDialog!!,progressDialog!!,::hasRecordPermission)
        }

    }

    /**
     * Inner, so it can reach the dialog's listener, views and dismiss.
     */
    inner class RecordListenerImpl : SayHelloVoiceRecord.RecordStateListener{

        /**
         * Keeps one decimal, e.g. 3.27 becomes "3.3" and 0.04 becomes "0.0".
         */
        private val decimalFormat = DecimalFormat("##0.0")

        override fun onStart() {
            Logger2.log(buildLogMessage("onStartRecord()"))
            // The tip is hidden only when a listener is present.
            listener?.apply {
                clickRecorder(1)
                tipView?.isVisible = false
            }
        }

        override fun onFinish(path: String, recordDuration: Float) {
            Logger2.log(buildLogMessage("onFinishRecord(): $recordDuration, $path"))

            // Reset before the length check, so short takes also clear the label.
            timesView?.text = "0.0 | 15.0"

            // Takes shorter than 6, e.g. 5.9, stop here: no callback, the dialog stays open and
            // the tip stays hidden.
            if (recordDuration<6) return

            listener?.apply {
                clickRecorder(2,path, recordDuration)
                // Resolves to the dialog's dismiss, since RecordListener declares none.
                dismiss()
                tipView?.isVisible = true
            }
        }

        override fun onCancel() {
            Logger2.log(buildLogMessage("onCancelRecord()"))
            timesView?.text = "0.0 | 15.0"
            listener?.apply {
                // Same type code as finish, with an empty path and 0 duration.
                clickRecorder(2)
                tipView?.isVisible = true
            }
        }

        override fun onProgress(recordDuration: Float) {
            // Any formatting or view error is swallowed, so a failed update just leaves the label
            // as it was.
            try {
                val durationStr = decimalFormat.format(recordDuration.toDouble())
                timesView?.text = "$durationStr | 15.0"
                timesView?.isVisible = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Empty hook that initContent calls after the views are bound.
     */
    fun onContentInflated() {
    }

    override fun clearViewCache() {
        viewCache12?.clear()
    }

    /**
     * Parent cleanup runs first, then the view cache is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
