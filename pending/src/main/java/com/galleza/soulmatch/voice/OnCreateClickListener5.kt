package com.galleza.soulmatch.voice

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnCreateClickListener(private val activity: VoiceCardCreateActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            onClickAction(view)
        }.attachToView(view)
    }

    private suspend fun onClickAction(view: View) {
        // Recording starts only when neither check returns true; the rationale check runs first,
        // and a true from either one ends the click.
        if (checkRecordingRationale(activity, view)) return
        if (checkRecordingPermission(activity, view)) return
        activity.dispatchStartRecording(view)
    }
}
