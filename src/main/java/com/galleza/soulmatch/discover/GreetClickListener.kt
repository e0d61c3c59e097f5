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
        // Taps the guard flags as too fast are dropped, so a burst of taps opens one chat screen.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The chat target comes from bean.id, while the goChat report below uses
            // holder.userId.
            IMMessageListActivity.MessageListLauncher(
                view.context,
                bean.id
            ).start()
            // Tracking runs on IO; failures are ignored and the main-thread step always follows
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Holder fields are read when this runs on IO, after the chat screen start
                    // call.
                    DiscoveryBehaviorWrapper.goChat(
                        "discNear",
                        holder.userId.toString(),
                        holder.adapterPosition,
                        holder.token,
                        holder.expr
                    )
                } catch (e: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }.attachToView(view)

    }
}
