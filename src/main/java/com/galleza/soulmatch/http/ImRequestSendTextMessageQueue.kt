/*
 * Queues request factories in an unlimited channel, and one IO coroutine started at construction
 * runs each and joins its Job before the next. Adding goes through runBlocking and send.
 */
package com.galleza.soulmatch.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ImRequestSendTextMessageQueue {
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
        // Blocks the caller only until send returns, which is immediate for an unlimited channel.
        runBlocking {
            requests.send(request)
        }
    }
}
