/*
 * Applies actions to a held state on a shared coroutine scope and bumps a version whenever the
 * state changes. If an action throws, the error is logged and reported, and the state stays as it
 * was.
 */
package com.cynorex.message.repo.base

import app.im.repo.ImRepository
import app.im.core.repo.action.Action
import app.im.core.repo.action.Stateful
import app.log.Logger2
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class Reducer<T, E : Stateful<T>> {
    abstract var state: E
    var version: Long = 0L

    /**
     * The lock only covers launching the job, and the coroutine body runs later, outside the lock.
     */
    @Synchronized
    fun reduce(action: Action<T, E>): Job {
        return GlobalScope.launch(ImRepository.getSharedScope()) {
            val newState = try {
                action.perform(state)
            } catch (e: Exception) {
                Logger2.d(e.toString())
                CrashReport.postCatchedException(Exception("私信库异常", e))
                state
            }
            if (newState != state) {
                state = newState
                // The version is pre-incremented, so the first change stamps 1.
                state.applyVersion(++version)
            }

            state
        }
    }
}
