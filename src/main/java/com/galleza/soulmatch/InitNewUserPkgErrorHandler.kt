/*
 * Swallows any exception passed to it, doing nothing with it.
 */
package com.galleza.soulmatch

object InitNewUserPkgErrorHandler : (Exception) -> Unit {

    override fun invoke(it: Exception) {
        // 忽略异常
    }
}
