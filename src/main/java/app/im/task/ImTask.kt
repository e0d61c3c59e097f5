package app.im.task

/**
 * One queued write on the IM store. ImTaskRunner runs the tasks one at a time, each with the state
 * the one before it returned.
 */
abstract class ImTask {
    abstract suspend fun execute(state: ImTaskState): ImTaskState
}
