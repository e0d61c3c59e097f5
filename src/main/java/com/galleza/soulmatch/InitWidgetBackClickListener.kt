/*
 * Handles the back button on the edit screen. It either closes the whole host activity or steps
 * back one destination in navigation, based on the view model's actionId.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitWidgetBackClickListener(private val fragment: UserInfoEditFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Only actionId 1 finishes the activity; every other value calls navigateUp on the
            // fragment's nav controller.
            if (fragment.viewModel.actionId == 1) {
                fragment.requireActivity().finish()
            } else {
                NavHostFragment.findNavController(fragment).navigateUp()
            }
        }.attachToView(view)
    }
}
