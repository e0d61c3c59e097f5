package app.im.task

import app.im.repo.ImRepository
import io.objectbox.BoxStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs the write tasks of one repository in the order they were enqueued, on the repositories'
 * single IM thread.
 */
class ImTaskRunner(boxStore: BoxStore) {
    private var state = ImTaskState(boxStore)

    fun enqueue(task: ImTask) {
        GlobalScope.launch(ImRepository.scope) {
            state = task.execute(state)
        }
    }
}
