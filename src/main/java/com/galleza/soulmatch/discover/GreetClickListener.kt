/*
 * Handles a tap on a discover-list greet button. After a fast-click check, it captures the
 * holder's user id, adapter position, token and expr, then opens the message list for the bean's
 * id on the main thread. A nested IO coroutine reports a goChat behavior with the captured values,
 * and the outer job is passed to attachToView with the tapped view.
 */
package com.galleza.soulmatch.discover

import android.view.View
import app.cache.attachToView
import pelvoRio.goChat
import app.click.ClickGuard
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GreetClickListener(private val holder: DiscoverNearByFragment.DiscoverItemHolder, private val bean: UserRecommendBean) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap that the guard rejects starts neither the chat screen nor the tracking call.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        val userId = holder.userId.toString()
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed or
        // rebound, and it is passed on unchanged.
        val position = holder.adapterPosition
        val token = holder.token
        val expr = holder.expr
        GlobalScope.launch(Dispatchers.Main) {
            // The chat opens for the bean's id, while tracking reports holder.userId, so the two
            // ids come from different objects.
            IMMessageListActivity.MessageListLauncher(
                view.context,
                bean.id
            ).start()
            // Tracking runs on IO; failures are ignored and the main-thread step always follows
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Holder fields are read at tap time on the main thread.
                    DiscoveryBehaviorWrapper.goChat(
                        "discNear",
                        userId,
                        position,
                        token,
                        expr
                    )
                } catch (e: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }.attachToView(view)

    }
}
