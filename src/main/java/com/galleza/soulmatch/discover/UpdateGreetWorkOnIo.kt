/*
 * Sends a chat-click track for user.id. Only when code is 0, it also sends a sayHello report with
 * the passed id, position, token and expr. Both calls share one try that drops any exception, so a
 * failed track also skips sayHello.
 */
package com.galleza.soulmatch.discover

import pelvoRio.sayHello
import app.tabs.DiscoverTrackerKt.sendDiscoverTrack
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun updateGreetWorkOnIo(
    scope: CoroutineScope,
    helloUserId: String,
    helloPosition: Int,
    helloToken: String,
    helloExpr: String,
    user: UserRecommendBean,
    code: Int
) {
    try {
        sendDiscoverTrack(DiscoverItemChatClickTrack(user.id.toString(), 0))
        if (0 == code) {
            DiscoveryBehaviorWrapper.sayHello(
                "discRec",
                helloUserId, helloPosition,
                helloToken, helloExpr
            )
        }
    } catch (e: Exception) {
    }

    scope.launch(Dispatchers.Main) {
    }
}
