/*
 * Completion handler that runs destroy on the given LifecycleJob, whatever the cause.
 */
package com.galleza.soulmatch.util

import kotlinx.coroutines.CompletionHandler

class LifecycleJobDestroyHandler(private val job: LifecycleJob) : CompletionHandler {
    override fun invoke(cause: Throwable?) {
        job.destroy()
    }
}
