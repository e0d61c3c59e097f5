/*
 * Starts voice recording on click once the microphone permission is held. The main-thread
 * onClickAction first checks whether a rationale is due, then whether the permission is granted.
 * If either check asks for the permission, the click ends there and this click does not start
 * recording.
 */
package com.galleza.soulmatch.voice

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.global.ToastUtil
import com.galleza.localmeet.R
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecordButtonClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            onClickAction(view)
        }.attachToView(view)
    }

    private suspend fun onClickAction(view: View) {
        // The rationale check runs first, so a request that was refused before shows the toast
        // before the permission is asked for again.
        if (checkRecordingRationale(activity, view)) return
        if (checkRecordingPermission(activity, view)) return
        activity.startRecorder()
    }
}

/** True (and the microphone asked for again, with the reason shown) when it was refused before. */
fun checkRecordingRationale(activity: VoiceCardCreateActivity, view: View): Boolean {
    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) return false
    ToastUtil.show(view.context.getString(R.string.please_open_voice_require_permission))
    // Both checks use request code 1, so the activity gets the result under that code.
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
    return true
}

/** True (and the microphone asked for, the answer handled by onRequestPermissionsResult) when not granted. */
fun checkRecordingPermission(activity: VoiceCardCreateActivity, view: View): Boolean {
    if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) return false
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
    return true
}
