/*
 * A callback that ignores the boolean outcome, for callers that need no result.
 */
package com.galleza.soulmatch

object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) = Unit
}
