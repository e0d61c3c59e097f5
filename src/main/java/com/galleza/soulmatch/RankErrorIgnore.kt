/*
 * An exception handler that discards every exception it receives.
 */
package com.galleza.soulmatch

object RankErrorIgnore : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // ignore
    }
}
