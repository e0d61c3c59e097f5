/*
 * Handles a watch request's outcome: it always dismisses the loading dialog, and only when the
 * outcome is true does it call watchUser on viewModel.me with the fragment's userId.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkLoadingDialog

class WatchResultObserver<T>(
        private val dialog: IkLoadingDialog,
        private val click: FollowClickListener
) : Observer<Boolean> {

    override fun onChanged(state: Boolean?) {
        dialog.dismiss()
        when (state) {
            // Null and false do nothing beyond the dismissal above.
            null -> {
            }
            false -> {
            }
            true -> {
                click.fragment.let {
                    it.viewModel.me.watchUser(it.viewModel.userId)
                }
            }
        }
    }
}
