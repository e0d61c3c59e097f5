package app.main.common.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * ViewModel providers for an activity, or for the whole application (one store for the
 * process).
 */
class ViewModelHelper {
    companion object {
        private val applicationStore = ViewModelStore()

        fun of(activity: FragmentActivity): ViewModelProvider = ViewModelProvider(activity)

        fun of(application: Application): ViewModelProvider =
            ViewModelProvider(applicationStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
    }
}
