/*
 * Reports exposure of a batch of nearby users. Each user is added to one DiscoverItemShowTrack and
 * passed to show with its 1-based position. The whole batch is then sent in a single
 * sendDiscoverTrack call.
 */
package com.galleza.soulmatch.discover

import app.tabs.DiscoverTrackerKt.sendDiscoverTrack
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.UserRecommendBean
import pelvoRio.PelvoRioKt.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun reportItemShow(
    scope: CoroutineScope,
    data: List<UserRecommendBean>,
    first: Int
) {
    //上报曝光数据
    try {
        val discoverItemShowTrack = DiscoverItemShowTrack()
        // Positions are 1-based and offset by first, so with first 10 the second user is reported
        // at 12.
        data.forEachIndexed { index, user ->
            discoverItemShowTrack.infos.add(
                DiscoverItemData(
                    user.id.toString(),
                    (index + first + 1).toString()
                )
            )
            show(
                DiscoveryBehaviorWrapper,
                "discNear",
                user.id.toString(),
                index + first + 1,
                user.token,
                user.expr
            )
        }
        // Sent once after the loop; an exception anywhere in the block silently drops the
        // remaining reports.
        sendDiscoverTrack(discoverItemShowTrack)
    } catch (e: Exception) {
        // reporting failures are ignored
    }
    // hand back to the main thread once reporting is done
    scope.launch(Dispatchers.Main) {
    }
}
