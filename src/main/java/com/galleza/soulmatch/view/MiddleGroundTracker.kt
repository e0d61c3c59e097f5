/*
 * Sends an unfollow behavior call built from the param's fields, catching any exception, then
 * launches a main-thread coroutine in the receiver scope.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import pelvoRio.unfollow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.trackMiddleGround(p: MiddleGroundParam) {
    // Any Exception becomes null, so a failing call does not reach the caller.
    val result = try {
        DiscoveryBehaviorWrapper.unfollow(p.sceneId, p.itemId, p.position, p.token, p.expr)
        Unit
    } catch (e: Exception) {
        null
    }
    launch(Dispatchers.Main) {
        // Nothing is done with the result on the main thread
        result
    }
}
