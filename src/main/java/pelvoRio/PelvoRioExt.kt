/*
 * Each function forwards its receiver as the first argument, followed by the other five arguments
 * unchanged, to the PelvoRioKt function of the same name, and returns whatever that function
 * returns. They hold no state and add no checks, so the behaviour of each report lies wholly in
 * PelvoRioKt.
 */
package pelvoRio

import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper

// Extension forms of the behaviour reports in PelvoRioKt, as the Kotlin callers write them.

fun DiscoveryBehaviorWrapper.view(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.view(this, sceneId, itemId, index, token, expr)

/**
 * Every function below takes sceneId, itemId, index, token and expr in that order; a positional
 * caller that swaps two of these Strings still compiles.
 */
fun DiscoveryBehaviorWrapper.show(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.show(this, sceneId, itemId, index, token, expr)

/**
 * follow and unfollow are separate forwards, and nothing here pairs them or stops both being sent
 * for one item.
 */
fun DiscoveryBehaviorWrapper.follow(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.follow(this, sceneId, itemId, index, token, expr)

fun DiscoveryBehaviorWrapper.unfollow(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.unfollow(this, sceneId, itemId, index, token, expr)

fun DiscoveryBehaviorWrapper.sendGift(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.sendGift(this, sceneId, itemId, index, token, expr)

fun DiscoveryBehaviorWrapper.sayHello(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.sayHello(this, sceneId, itemId, index, token, expr)

fun DiscoveryBehaviorWrapper.goAudioLink(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.goAudioLink(this, sceneId, itemId, index, token, expr)

fun DiscoveryBehaviorWrapper.goVideoLink(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.goVideoLink(this, sceneId, itemId, index, token, expr)

fun DiscoveryBehaviorWrapper.goChat(sceneId: String, itemId: String, index: Int, token: String, expr: String) =
        PelvoRioKt.goChat(this, sceneId, itemId, index, token, expr)
