package app.im.task

import app.im.repo.ImRepository
import io.objectbox.BoxStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the write tasks of one repository in the order they were enqueued, on the repositories'
 * single IM thread.
 */
class ImTaskRunner(boxStore: BoxStore) {
    private var state = ImTaskState(boxStore)
    private val mutex = Mutex()

    fun enqueue(task: ImTask) {
        GlobalScope.launch(ImRepository.scope) {
            mutex.withLock {
                state = task.execute(state)
            }
        }
    }
}
