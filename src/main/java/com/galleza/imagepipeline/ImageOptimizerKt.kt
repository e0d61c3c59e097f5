/*
 * Runs whenTry and passes any Exception to whenCatch; whenFinally runs in every case, and Errors
 * are not caught.
 */
@file:JvmName("ImageOptimizerKt")

package com.galleza.imagepipeline

fun safeInvoke(
    whenCatch: (Exception) -> Unit = {},
    whenFinally: () -> Unit = {},
    whenTry: () -> Unit
) {
    try {
        whenTry()
    } catch (e: Exception) {
        whenCatch(e)
    } finally {
        whenFinally()
    }
}
