package com.galleza.soulmatch

import com.galleza.soulmatch.track.PostChatClickTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Receives the result of the greeting IO work; the result is not used.
suspend fun Any?.updateGreetWorkOnIO() {
}

class UpdateGreetWorkOnIO(private val scope: CoroutineScope, private val activity: TimelinePostActivity) {
    fun run() {
        // Any exception while building or sending the track is swallowed, so run() always reaches
        // the main-thread launch.
        try {
            val track = PostChatClickTrack("dynaDetails")
            track.bind(activity.bridgeGetPost())
            track.setTap(2)
            track.send()
        } catch (e: Exception) {
            // ignore
        }
        // hand the (unused) result back to the main thread
        scope.launch(Dispatchers.Main) {
        }
    }
}
