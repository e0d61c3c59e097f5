/*
 * Reports item exposure. It builds one DiscoverItemShowTrack holding an id and position for each
 * item, calls DiscoveryBehaviorWrapper.show for each item, then sends the track.
 */
package com.galleza.soulmatch.discover

import pelvoRio.show
import app.tabs.DiscoverTrackerKt.sendDiscoverTrack
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 上报列表条目的曝光，完成后切回主线程
 */
internal fun CoroutineScope.reportItemShowWork(scope: CoroutineScope, data: List<UserRecommendBean>, first: Int) {
    // Any exception is swallowed, so reporting does not fail its caller.
    try {
        val event = DiscoverItemShowTrack()
        // Positions are 1-based from first: with first 4, the items get 5, 6 and 7.
        data.forEachIndexed { index, u ->
            event.infos.add(DiscoverItemData("${u.id}", "${index + first.inc()}"))
            DiscoveryBehaviorWrapper.show(
                "discRec",
                "${u.id}",
                index + first.inc(),
                u.token,
                u.expr
            )
        }
        sendDiscoverTrack(event)
    } catch (ignore: Exception) {
    }
    scope.launch(Dispatchers.Main) { }
}
