/*
 * Each invocation returns a new HandlerThread that has already been started.
 */
package com.galleza.soulmatch

import android.os.HandlerThread

object WorkerThreadFactory : () -> HandlerThread {
    override fun invoke(): HandlerThread = HandlerThread("AudioPlayerRecorder-Thread").apply {
        start()
    }
}
