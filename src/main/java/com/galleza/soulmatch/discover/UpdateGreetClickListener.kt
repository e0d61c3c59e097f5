/*
 * Handles the chat button on a discover item. After a fast-click check it opens the message list
 * for bean.id on the main thread, then reports a goChat event from an IO coroutine. The outer job
 * is passed to attachToView with the clicked view.
 */
package com.galleza.soulmatch.discover

import android.view.View
import app.click.ClickGuard
import pelvoRio.goChat
import app.cache.attachToView
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateGreetClickListener(
    private val holder: DiscoverListFragment.DiscoverItemHolder,
    private val bean: UserRecommendBean
) : View.OnClickListener {
    /**
     * The chat opens for bean.id, while the goChat report uses holder.userId and the holder's
     * position, token and expr.
     */
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        // These four values are copied before any coroutine starts, so the report keeps the holder
        // state from click time even if the holder is rebound later.
        val userId = holder.userId.toString()
        val position = holder.adapterPosition
        val token = holder.token
        val expr = holder.expr
        GlobalScope.launch(Dispatchers.Main) {
            view.context.let {
                IMMessageListActivity.MessageListLauncher(it, bean.id).start()
            }
            // 在 IO 线程上报，完成后切回主线程
            GlobalScope.launch(Dispatchers.IO) {
                // An exception from the report is caught and dropped, so it never reaches the
                // click handler.
                try {
                    DiscoveryBehaviorWrapper.goChat(
                        "discRec", userId,
                        position, token, expr
                    )
                } catch (e: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }.attachToView(view)
    }
}
