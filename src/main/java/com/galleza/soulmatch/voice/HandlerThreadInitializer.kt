/*
 * Each call creates and starts a new HandlerThread named VideoEditor-Thread and returns it.
 */
package com.galleza.soulmatch.voice

import android.os.HandlerThread

object HandlerThreadInitializer : () -> HandlerThread {
    override fun invoke(): HandlerThread {
        val thread = HandlerThread("VideoEditor-Thread")
        thread.start()
        return thread
    }
}
