package com.galleza.soulmatch.link.model

// Wraps the request so that each retry invokes it with the lambda's own receiver
fun <T> loopRetryBlock(
    reqAction: suspend Any?.() -> T
): suspend Any?.() -> T = {
    reqAction(this)
}
