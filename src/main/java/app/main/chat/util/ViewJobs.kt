package app.main.chat.util

import android.view.View
import kotlinx.coroutines.Job

/**
 * Ties a coroutine job to a view: the job is cancelled when the view leaves its window.
 */
object ViewJobs {
    fun bindToView(job: Job, view: View) {
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                job.cancel()
            }
        }
        view.addOnAttachStateChangeListener(listener)
        job.invokeOnCompletion { view.post { view.removeOnAttachStateChangeListener(listener) } }
    }
}
