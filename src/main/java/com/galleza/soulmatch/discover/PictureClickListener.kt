/*
 * Handles a tap on a discover-list picture. After a fast-click check, it opens the user profile
 * screen on the main thread, passing a MiddleGroundParam with source "discNear" built from the
 * holder's fields. A nested IO coroutine then sends a picture-click track and a view behavior
 * report, both using values captured when the tap arrived.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.UserInfoActivity
import android.view.View
import app.cache.attachToView
import pelvoRio.view
import app.tabs.DiscoverTrackerKt.sendDiscoverTrack
import app.click.ClickGuard
import com.galleza.soulmatch.MiddleGroundParam
import android.content.Intent
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PictureClickListener(private val holder: DiscoverNearByFragment.DiscoverItemHolder, private val itemView: View) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap that the guard rejects opens no profile and sends no tracking.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        val userId = holder.userId.toString()
        val position = holder.adapterPosition
        val token = holder.token
        val expr = holder.expr
        GlobalScope.launch(Dispatchers.Main) {
            // Unlike the snapshots above, these arguments reread the holder when the coroutine
            // runs, so a holder rebound in between may pass different values than the tracking
            // gets.
            UserInfoActivity.Builder(
                itemView.context,
                holder.userId,
                param = MiddleGroundParam(
                    "discNear",
                    holder.userId.toString(),
                    holder.adapterPosition,
                    holder.token,
                    holder.expr,
                ),
            ).start()
            // Tracking runs on IO; failures are ignored and the main-thread step always follows
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The track is sent before the view report inside one try, so if it throws,
                    // the view report is skipped as well.
                    sendDiscoverTrack(DiscoverItemPictureClickTrack(userId, 1))
                    // Holder fields are read at tap time on the main thread.
                    DiscoveryBehaviorWrapper.view(
                        "discNear", userId,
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
