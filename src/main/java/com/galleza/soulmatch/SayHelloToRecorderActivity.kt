/*
 * Hosts a screen for recording a voice greeting. onCreate loads the layout, sets a spacer to the
 * status bar height, and sets up the back button and the record area, each of which ignores rapid
 * repeat taps. A tap on the record area runs setupRecorder on the main thread. setupRecorder puts
 * a new progress view into its container and builds a SayHelloVoiceRecord with the user id, a
 * logging callback, that view, the tapped layout and the permission check. RecordCallback only
 * writes start, cancel and finish events to the log.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.cache.attachToView
import app.login.UserManager
import app.log.Logger2
import app.click.ClickGuard
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.persent.SayHelloVoiceRecord
import com.galleza.soulmatch.view.ProgressMediaDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.global.util.StatusBarUtil

class SayHelloToRecorderActivity : BaseActivity() {
    private var progressDialog: ProgressMediaDialog? = null
    /**
     * These are getters, so every access calls findViewById again instead of caching the view, and
     * they only work after setContentView.
     */
    private val llRecorderProgress: LinearLayout get() = findViewById(com.galleza.localmeet.R.id.llRecorderProgress)
    private val llClickRecorder: LinearLayout get() = findViewById(com.galleza.localmeet.R.id.llClickRecorder)
    private val titleGuideline: View get() = findViewById(com.galleza.localmeet.R.id.titleGuideline)
    private val back: View get() = findViewById(com.galleza.localmeet.R.id.back)

    /**
     * Observer that ignores every value it receives.
     */
    object NoopIntObserver : Observer<Int> {
        override fun onChanged(t: Int?) {}
    }

    inner class RecordCallback : SayHelloVoiceRecord.RecordStateListener {
        override fun onStart() {
            Logger2.log(buildLogMessage("onStartRecord()"))
        }

        override fun onCancel() {
            Logger2.log(buildLogMessage("onCancelRecord()"))
        }

        /**
         * Only logs the duration and path of the finished recording.
         */
        override fun onFinish(path: String, duration: Float) {
            Logger2.log(buildLogMessage("onFinishRecord(): $duration, $path"))
        }

        /**
         * Progress updates are ignored.
         */
        override fun onProgress(duration: Float) {
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. If it is missing and onRequire is
     * true, it also asks for it with request code 1 but still returns false, because the user
     * answers later.
     */
    private fun hasRecordPermission(onRequire: Boolean): Boolean {
        if (ContextCompat.checkSelfPermission(this@SayHelloToRecorderActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (onRequire) {
                ActivityCompat.requestPermissions(this@SayHelloToRecorderActivity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }
            return false
        }
        return true
    }

    private fun setupRecorder() {
        // Clearing the container first means a second tap replaces the old progress view rather
        // than adding another one.
        llRecorderProgress.removeAllViews()
        progressDialog = ProgressMediaDialog.createDialog(this, null, "系统合成中...")
        llRecorderProgress.addView(progressDialog)

        // The instance is not kept in a field. hasRecordPermission is passed to it as a function
        // reference.
        SayHelloVoiceRecord(
                UserManager.ins().uid,
                RecordCallback(),
                progressDialog!!,
                llClickRecorder,
                ::hasRecordPermission
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.galleza.localmeet.R.layout.activity_recorder_sayhello_activity)
        run {
            // Sets the spacer's height to the status bar height.
            titleGuideline.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this)
            )
            back.setOnClickListener { view ->
                // Skip repeated clicks
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // onBackPressed runs in a coroutine on the main dispatcher, and the job is
                // attached to the tapped view.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    onBackPressed()
                }
                job.attachToView(view)
            }

            initView()
            initData()
        }
    }

    private fun initData() {
    }

    private fun initView() {
        // Registered with observeForever, so stateLiveData stays observed whatever the lifecycle
        // state.
        stateLiveData.observeForever(NoopIntObserver)
        llClickRecorder.setOnClickListener { view ->
            // Skip repeated clicks
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // setupRecorder changes views, so it is launched on the main dispatcher.
            val job = GlobalScope.launch(Dispatchers.Main) {
                setupRecorder()
            }
            job.attachToView(view)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
