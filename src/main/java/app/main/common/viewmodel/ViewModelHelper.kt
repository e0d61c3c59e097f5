package app.main.common.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import arch.viewmodel.SharedViewModels

/**
 * ViewModel providers for an activity, or for the whole application (SharedViewModels' one
 * store for the process).
 */
class ViewModelHelper {
    companion object {
        fun of(activity: FragmentActivity): ViewModelProvider = ViewModelProvider(activity)

        fun of(application: Application): ViewModelProvider =
            SharedViewModels.factory.createForApplication(application)
    }
}
