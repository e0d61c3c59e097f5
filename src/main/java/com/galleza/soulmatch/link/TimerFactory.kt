/*
 * Each call returns a new java.util.Timer with its own thread.
 */
package com.galleza.soulmatch.link

import java.util.Timer

object TimerFactory : () -> Timer {
    override fun invoke(): Timer {
        return Timer()
    }

}
