/*
 * Exception handler whose body is empty, so any exception passed in is ignored.
 */
package com.galleza.soulmatch.message

object CheckSelfFamilyErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
    }
}
