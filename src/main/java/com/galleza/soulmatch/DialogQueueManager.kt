/*
 * Shows queued dialogs one at a time. Beans wait in a priority queue, and each showNext call takes
 * the head, builds its dialog off the main thread and shows it on the main thread. The dialog's
 * confirm listener calls showNext again, so the chain continues until the queue is empty and idle
 * is set back to true.
 */
package com.galleza.soulmatch

import app.log.Logger2
import app.floatwindow.QueueDialogBean
import java.util.PriorityQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object DialogQueueManager {
    private const val WAIT_TIME: Long = 3000
    /**
     * Ascending order: the bean with the smaller priority number is polled first, so a bean with
     * priority 1 is shown before one with priority 5.
     */
    private val priorityComparator          = Comparator<QueueDialogBean> { first, second -> first.priority - second.priority }

    private val dialogQueue                 = PriorityQueue<QueueDialogBean>(11, priorityComparator)
    /**
     * True only while no showNext chain is running. enqueue starts a chain only from this state,
     * so a bean added during a chain just waits in the queue.
     */
    private var idle: Boolean           = true


    @Synchronized
    fun enqueue(queueDialogBean: QueueDialogBean) {
        dialogQueue.add(queueDialogBean)
        if (idle) {
            idle = false
            showNext()
        }
    }

     @Synchronized
     fun showNext() {
        if (dialogQueue.isEmpty()) {
            Logger2.log(buildLogMessage("queue Empty"))
            idle = true
            return
        } else {
            Logger2.log(buildLogMessage("showNext"))
        }
        val action = dialogQueue.poll().createDialogAction
        @Suppress("EXPERIMENTAL_API_USAGE")
        GlobalScope.launch(Dispatchers.Default){
            try {
                val topActivity  = getTopActivity()
                // When the top activity is a LauncherActivity, this bean is dropped and the next
                // one is tried.
                if(topActivity is LauncherActivity) {
                    showNext()
                    return@launch
                }
                val queueDialog = withTimeoutOrNull(WAIT_TIME) {
                    action(topActivity!!, this).await()
                }
                Logger2.log(buildLogMessage("queueDialog: $queueDialog"))
                // A timed-out dialog is null here and goes the NPE path below
                queueDialog!!.setOnConfirmListener(::showNext)
                launch(Dispatchers.Main) { queueDialog.show() }
            } catch (ignore: NullPointerException) {
                Logger2.log("throw NPE")
                showNext()
            }
        }
    }
}
