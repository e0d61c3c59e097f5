/*
 * Opens the message list for the user shown in a UserInfoFragment, then reports the chat action
 * through DiscoveryBehaviorWrapper.goChat on the IO dispatcher. The main-thread job is handed to
 * attachToView for the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import pelvoRio.goChat
import app.click.ClickGuard
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val context = fragment.requireContext()
            val userId = fragment.viewModel.userId
            IMMessageListActivity.MessageListLauncher(context, userId).start()
            // The activity has already been started at this point, so a missing param only skips
            // the report, not the navigation.
            val param = fragment.viewModel.param ?: return@launch
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Runs off the main thread, and any Exception it throws is swallowed.
                    DiscoveryBehaviorWrapper.goChat(param.sceneId, param.itemId, param.position, param.token, param.expr)
                } catch (e: Exception) {
                    // reporting failures are ignored
                }
                // switch back to the main thread once reporting is done
                GlobalScope.launch(Dispatchers.Main) { }
            }
        }
        job.attachToView(view)
    }
}
