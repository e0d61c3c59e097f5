package app.im.core.util

/**
 * True when both lists hold equal elements in the same order.
 */
fun <T> List<T>.contentEquals(other: List<T>): Boolean {
    if (size != other.size) return false
    return indices.all { this[it] == other[it] }
}
