/*
 * Opens the profile of the tapped discover item's user on the main thread, then reports the tap
 * from an IO coroutine as a picture-click track and a DiscoveryBehaviorWrapper.view call. The
 * holder's id, position, token and expr are copied before launching, and only the report uses
 * those copies.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.UserInfoActivity
import android.view.View
import app.click.ClickGuard
import pelvoRio.view
import app.cache.attachToView
import app.tabs.DiscoverTrackerKt.sendDiscoverTrack
import com.galleza.soulmatch.MiddleGroundParam
import android.content.Intent
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 发现列表条目的点击监听器：打开用户资料页并上报点击
 */
class DiscoverItemClickListener(
    private val holder: DiscoverListFragment.DiscoverItemHolder,
    private val itemView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A click flagged by ClickGuard returns before anything launches.
        if (ClickGuard.isFastClick(v)) return
        val clickUserId = holder.userId
        val clickPosition = holder.adapterPosition
        val clickToken = holder.token
        val clickExpr = holder.expr
        GlobalScope.launch(Dispatchers.Main) {
            itemView.context.let { context ->
                val userId = holder.userId
                // The profile reads the holder fields again when this coroutine runs, so it can
                // differ from the click-time copies if the holder is rebound first.
                UserInfoActivity.Builder(
                    context,
                    userId,
                    param = MiddleGroundParam(
                        "discRec",
                        userId.toString(),
                        holder.adapterPosition,
                        holder.token,
                        holder.expr
                    )
                ).start()
            }
            // 在 IO 线程上报，完成后切回主线程
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // One try covers both reports, so an exception from the track skips the view
                    // call and is dropped. The id goes out as its decimal string, for example 42
                    // as "42".
                    sendDiscoverTrack(
                        DiscoverItemPictureClickTrack(
                            clickUserId.toString(),
                            0
                        )
                    )
                    // Holder fields are read at click time, not when this runs on IO.
                    DiscoveryBehaviorWrapper.view(
                        "discRec",
                        clickUserId.toString(),
                        clickPosition,
                        clickToken,
                        clickExpr
                    )
                } catch (e: Exception) {
                }

                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }.attachToView(v)
    }
}
