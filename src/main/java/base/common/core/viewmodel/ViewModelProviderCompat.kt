/*
 * Hands out ViewModelProvider instances bound to an activity's ViewModelStore, so the ViewModels
 * they give live as long as that activity does.
 */
package base.common.core.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel providers scoped to an activity.
 */
object ViewModelProviderCompat {
    @JvmStatic
    fun createForActivity(activity: FragmentActivity): ViewModelProvider = ViewModelProvider(activity)
}
