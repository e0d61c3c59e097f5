/*
 * Lets any value, null included, be written as value.toLogString(), passing it to
 * RxHooks.toLogString.
 */
package app.util2

fun Any?.toLogString(): String = RxHooks.toLogString(this)
