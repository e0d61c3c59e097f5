/*
 * Click action that does nothing, for places that need a non-null () -> Unit.
 */
package com.galleza.soulmatch

object NoOpClickAction : () -> Unit {
    override fun invoke() {
    }
}
