/*
 * Only writes an info log line when it is invoked; the StrategyStatus it receives is ignored.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.buildLogMessage
import app.log.Logger2

object OnResumeRefreshCallback : (StrategyStatus) -> Unit {
    override fun invoke(it: StrategyStatus) {
        Logger2.i(buildLogMessage("refresh from resume."))
    }
}
