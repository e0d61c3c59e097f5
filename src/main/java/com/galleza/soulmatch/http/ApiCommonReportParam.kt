/*
 * Report request naming a relate_uid and a reason; the uid defaults to UserManager's uid, read
 * when the object is built.
 */
package com.galleza.soulmatch.http

import app.login.UserManager
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiCommonReportParam(
    @SerializedName("relate_uid") val relateUid: Int,
    val reason: String,
    val uid: Int = UserManager.ins().uid
) : ProguardKeep
