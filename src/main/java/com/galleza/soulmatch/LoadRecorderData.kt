/*
 * Fetches the current user's recorder list, passing 0 as the second argument.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.service.UploadLoadRecorderService
import app.login.UserManager

suspend fun UploadLoadRecorderService.loadRecorderData() =
    fetchRecorderList(UserManager.ins().getUid(), 0)
