/*
 * A handler that accepts any Exception and does nothing with it.
 */
package com.galleza.soulmatch.link

object IgnoreExceptionHandler : (Exception) -> Unit {
    override fun invoke(ex: Exception) {
    }
}
