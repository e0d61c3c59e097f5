/*
 * Runs added request factories strictly one at a time: a single IO coroutine, launched at
 * construction, calls each factory and joins its Job before taking the next one.
 */
package com.galleza.soulmatch.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ImRequestQueue {

    private val requests = Channel<(() -> Job)>(Channel.UNLIMITED)

    init {
        // Runs queued requests one after another, waiting for each to finish
        GlobalScope.launch(Dispatchers.IO) {
            for (request in requests) {
                request().join()
            }
        }
    }

    fun addRequest(request: () -> Job) {
        // Does not suspend because the channel is unlimited.
        requests.trySend(request)
    }
}
