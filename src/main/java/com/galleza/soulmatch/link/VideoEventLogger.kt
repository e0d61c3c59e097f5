/*
 * Singleton that logs each video event's type code through Logger2 with the prefix
 * "Drawer.onVideoEvent():".
 */
package com.galleza.soulmatch.link

import app.log.Logger2
import com.galleza.soulmatch.buildLogMessage
import com.quavatro.meelivevideo.VideoEvent

object VideoEventLogger : VideoEvent.EventListener {
    override fun onVideoEvent(eventType: Int) {
        Logger2.log(buildLogMessage("Drawer.onVideoEvent():$eventType"))
    }
}
