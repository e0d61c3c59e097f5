/*
 * Turns a split key/value pair into a result: liveid maps to its numeric value, or -1 when missing
 * or unparsable; other keys give null.
 */
package com.galleza.soulmatch.view_holder

internal object LiveIdQueryMap : (List<String>) -> Pair<String, Any>? {
    override fun invoke(keyValue: List<String>): Pair<String, Any>? {
        return when (keyValue[0]) {
            "liveid" -> keyValue[0] to try {
                keyValue[1].toLong()
            } catch (e: Exception) {
                -1
            }
            else-> null
        }
    }
}
