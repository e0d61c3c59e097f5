/*
 * Builds a fresh SharedPrefs named "FirstChatLimit" on every invoke call.
 */
package com.galleza.soulmatch

import app.cache.SharedPrefs

object FirstChatLimitPrefs: () -> SharedPrefs {

    override fun invoke(): SharedPrefs {
        return SharedPrefs("FirstChatLimit")
    }
}
