/*
 * Kotlin extension giving an Int's decimal text, as toString does.
 */
package app.base.kit.util.common

fun Int.toStr(): String = toString()
