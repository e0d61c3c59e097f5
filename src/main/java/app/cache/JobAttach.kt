package app.cache

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.galleza.soulmatch.util.OwnerLifecycleJob
import com.galleza.soulmatch.util.ViewLifecycleJob
import kotlinx.coroutines.Job

/**
 * Cancels this job when view detaches from its window (at once if it is not attached).
 */
infix fun Job.attachToView(view: View): ViewLifecycleJob = ViewLifecycleJob(view, this)

/**
 * Cancels this job when owner is destroyed (at once if it is not yet created or already destroyed).
 */
infix fun Job.attachToOwner(owner: LifecycleOwner): OwnerLifecycleJob = OwnerLifecycleJob(owner, this)
