/*
 * Fetches the recorder list for UserManager's current uid, passing the fixed argument 2.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.service.UploadLoadRecorderService
import app.login.UserManager

internal suspend fun UploadLoadRecorderService.loadRecorderList(): Any? {
    return fetchRecorderList(UserManager.ins().uid, 2)
}
