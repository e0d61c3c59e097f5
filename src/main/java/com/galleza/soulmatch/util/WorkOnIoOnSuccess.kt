/*
 * Stateless singleton callback that discards its argument and returns Unit.
 */
package com.galleza.soulmatch.util

object WorkOnIoOnSuccess : (Any?) -> Unit {

    override fun invoke(p1: Any?) = Unit
}
