/*
 * Receives exceptions from the upload request and does nothing with them.
 */
package com.galleza.soulmatch.discovery

object ReportAsyncErrorHandler : (Exception) -> Unit {
    override fun invoke(p: Exception) {
    }
}
