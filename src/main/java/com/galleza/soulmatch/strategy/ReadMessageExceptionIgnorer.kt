/*
 * Accepts an exception and returns Unit, so the exception is silently discarded.
 */
package com.galleza.soulmatch.strategy

internal object ReadMessageExceptionIgnorer : (Exception) -> Unit {
    override fun invoke(it: Exception) = Unit
}
